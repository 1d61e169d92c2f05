/*
 * Carries a name and a version across a Parcel as numbered fields, inside an object header that is
 * opened before the fields are written and finished after them.
 */
package app.ids;

import android.os.Parcel;
import android.os.Parcelable;

import app.creator.ParcelCreator;
import app.parcel.ParcelWriter;
import app.parcelable.BaseParcelable;

public final class IdParcel extends BaseParcelable {
    public static final Parcelable.Creator<IdParcel> CREATOR = new ParcelCreator(2);
    public final String name;
    public final int version;

    public IdParcel(String name, int version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, this.name);
        // Field 2 gets an explicit header declaring 4 bytes, so this size must stay in step with
        // the single int written on the next line.
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.version);
        ParcelWriter.finishObject(parcel, headerPosition);
    }
}
