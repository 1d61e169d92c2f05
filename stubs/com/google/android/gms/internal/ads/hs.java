// Stand-in for an ads-SDK internal: the sample queue's log tag.
package com.google.android.gms.internal.ads;

public final class hs {
    public static String a = "SampleQueue";
}
