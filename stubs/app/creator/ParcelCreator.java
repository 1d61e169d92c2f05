// Stand-in for Play services' field-tagged parcel reader (creator).
package app.creator;

import android.os.Parcel;
import android.os.Parcelable;

import app.ids.IdParcel;

public class ParcelCreator implements Parcelable.Creator<IdParcel> {
    private final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    private void checkKind() {
        if (kind != 2) {
            throw new IllegalArgumentException("Unknown parcel kind " + kind);
        }
    }

    private static int size(Parcel p, int header) {
        return (header & 0xffff0000) == 0xffff0000 ? p.readInt() : header >>> 16;
    }

    @Override
    public IdParcel createFromParcel(Parcel p) {
        checkKind();
        int header = p.readInt();
        // A bad header gives IllegalArgumentException here, whereas Play services' reader throws
        // its own ParseException and also checks the size bounds.
        if ((header & 0xffff) != 20293) {
            throw new IllegalArgumentException("Expected object header, got 0x"
                    + Integer.toHexString(header));
        }
        int end = size(p, header) + p.dataPosition();
        String name = null;
        int version = 0;
        while (p.dataPosition() < end) {
            int field = p.readInt();
            int len = size(p, field);
            int start = p.dataPosition();
            switch (field & 0xffff) {
                case 1 -> name = p.readString();
                case 2 -> version = p.readInt();
                default -> { }
            }
            p.setDataPosition(start + len);
        }
        p.setDataPosition(end);
        return new IdParcel(name, version);
    }

    @Override
    public IdParcel[] newArray(int n) {
        checkKind();
        return new IdParcel[n];
    }
}
