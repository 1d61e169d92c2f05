// Stand-in for an ads-SDK internal: one time-ordered queue entry of samples.
package com.google.android.gms.internal.ads;

import java.util.ArrayList;

public final class Kw implements Comparable<Kw> {
    public final ArrayList<Uq> h = new ArrayList<>();
    public long i;

    public int compareTo(Kw o) { return Long.compare(i, o.i); }
}
