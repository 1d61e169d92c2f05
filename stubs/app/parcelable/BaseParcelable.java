// Stand-in for Play services' abstract safe-parcelable base class.
package app.parcelable;

import android.os.Parcelable;

public abstract class BaseParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
