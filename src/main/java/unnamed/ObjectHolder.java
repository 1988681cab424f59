/*
 * Wraps any object as a Parcelable, but writeToParcel writes nothing, and fromParcel returns a new
 * empty holder that the Parcel constructor drops. As a result, a holder rebuilt from a Parcel has
 * a null object, and only the original instance keeps the reference.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ObjectHolder, 持有任意对象的 Parcelable; 对象本身不写入 Parcel
 */
public class ObjectHolder implements Parcelable {

	public static final Parcelable.Creator<ObjectHolder> CREATOR = new ObjectHolderCreator();
	private Object object;

	public ObjectHolder(Object obj) {
		this.object = obj;
	}

	public Object getObject() {
		return object;
	}

	public ObjectHolder() {
	}

	ObjectHolder(Parcel in) {
		fromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	ObjectHolder fromParcel(Parcel in) {
		return new ObjectHolder();
	}
}
