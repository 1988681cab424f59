package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable.Creator of ObjectHolder: rebuilds one through its Parcel constructor. */
final class ObjectHolderCreator implements Parcelable.Creator<ObjectHolder> {

	@Override
	public ObjectHolder createFromParcel(Parcel source) {
		return new ObjectHolder(source);
	}

	@Override
	public ObjectHolder[] newArray(int size) {
		return new ObjectHolder[size];
	}
}
