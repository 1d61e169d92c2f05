// Stand-in for an ads-SDK internal: one ads flag with its default value.
package com.google.android.gms.internal.ads;

public final class i8 {
    public final Object a;

    public i8(Object defaultValue) { a = defaultValue; }
}
