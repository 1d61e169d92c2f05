// Stand-in for an ads-SDK internal: the store of ads flag values.
package com.google.android.gms.ads.internal.client;

import com.google.android.gms.internal.ads.i8;
import java.util.HashMap;

public final class zzbd {
    private static final zzbd STORE = new zzbd();
    private final HashMap<i8, Object> values = new HashMap<>();

    public static zzbd zzc() { return STORE; }

    public Object a(i8 flag) { return values.getOrDefault(flag, flag.a); }

    /** null restores the default. */
    public void set(i8 flag, Object value) {
        if (value == null) values.remove(flag); else values.put(flag, value);
    }
}
