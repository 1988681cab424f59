/*
 * Parcelable.Creator that rebuilds a ParcelItem through ParcelItem.readFromParcel and allocates
 * null-filled ParcelItem arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelItemCreator implements Parcelable.Creator<ParcelItem> {

	@Override
	public ParcelItem createFromParcel(Parcel source) {
		return ParcelItem.readFromParcel(source);
	}

	@Override
	public ParcelItem[] newArray(int size) {
		return new ParcelItem[size];
	}
}
