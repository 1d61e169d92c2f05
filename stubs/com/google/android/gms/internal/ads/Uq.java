// Stand-in for an ads-SDK internal: a byte buffer holding one sample.
package com.google.android.gms.internal.ads;

public final class Uq {
    public byte[] a = new byte[0];
    public int b, c;

    public void g(int n) {
        if (a.length < n) a = new byte[n];
        b = 0;
        c = n;
    }

    public int s() { return c - b; }
}
