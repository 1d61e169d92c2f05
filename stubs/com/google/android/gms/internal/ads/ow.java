// Stand-in for an ads-SDK internal: the output receiving flushed samples.
package com.google.android.gms.internal.ads;

public interface ow {
    void i(long timeUs, Uq data);
}
