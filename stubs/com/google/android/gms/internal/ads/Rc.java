// Stand-in for an ads-SDK internal: argument and state checks.
package com.google.android.gms.internal.ads;

public final class Rc {
    public static void E(boolean ok) { if (!ok) throw new IllegalArgumentException(); }

    public static void L(boolean ok) { if (!ok) throw new IllegalStateException(); }
}
