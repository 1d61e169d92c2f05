// Stand-in for an ads-SDK internal: the ads flag definitions.
package com.google.android.gms.internal.ads;

public final class o8 {
    public static final i8 td = new i8(false), ud = new i8(false);
}
