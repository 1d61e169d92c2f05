// Stand-in for Play services' API call status (code and message).
package com.google.android.gms.common.api;

public class Status {
    public final int h;
    public final String i;

    public Status(int code, String message) {
        this.h = code;
        this.i = message;
    }
}
