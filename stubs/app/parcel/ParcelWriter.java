// Stand-in for Play services' field-tagged parcel writer.
package app.parcel;

import android.os.Parcel;

public final class ParcelWriter {
    public static void writeHeader(Parcel p, int id, int size) {
        if (size >= 0xffff) {
            p.writeInt(id | 0xffff0000);
            p.writeInt(size);
        } else {
            p.writeInt(id | (size << 16));
        }
    }

    public static int beginObject(Parcel p, int id) {
        p.writeInt(id | 0xffff0000);
        p.writeInt(0);
        return p.dataPosition();
    }

    public static void finishObject(Parcel p, int start) {
        int end = p.dataPosition();
        p.setDataPosition(start - 4);
        p.writeInt(end - start);
        p.setDataPosition(end);
    }

    public static void writeString(Parcel p, int id, String value) {
        // A null value is always skipped; Play services' writer can instead write an empty field
        // when asked.
        if (value == null) {
            return;
        }
        int start = beginObject(p, id);
        p.writeString(value);
        finishObject(p, start);
    }
}
