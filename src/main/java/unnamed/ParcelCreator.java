/*
 * Rebuilds ParcelData2 objects from a Parcel through ParcelData2.readFromParcel and creates
 * ParcelData2 arrays of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelCreator implements Parcelable.Creator<ParcelData2> {
    @Override
    public ParcelData2 createFromParcel(Parcel source) {
        return ParcelData2.readFromParcel(source);
    }

    @Override
    public ParcelData2[] newArray(int size) {
        return new ParcelData2[size];
    }
}
