/*
 * Keeps the shared set of photos awaiting upload or share, keyed by a local id in insertion order.
 * The sharing service looks photos up by id, removes each one after it is shared, and stops when
 * none remain.
 */
package com.zallarel.tiantian.ui.share;

import android.util.Log;

import com.google.inject.Singleton;

import java.util.LinkedHashMap;

@Singleton
public class SharingPhotosStore {

	private LinkedHashMap<String, SharingPhoto> mPhotosMap = new LinkedHashMap<String, SharingPhoto>();

	public void addSharingPhoto(String localSharingPhotoId, SharingPhoto sharingPhoto) {
		Log.e("DAILIJUN", "addSharingPhoto " + localSharingPhotoId);
		mPhotosMap.put(localSharingPhotoId, sharingPhoto);
	}

	public SharingPhoto getSharingPhoto(String localSharingPhotoId) {
		return mPhotosMap.get(localSharingPhotoId);
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public LinkedHashMap<String, SharingPhoto> getSharingPhotos() {
		return mPhotosMap;
	}

	public void removeSharingPhoto(String localSharingPhotoId) {
		Log.e("DAILIJUN", "removeSharingPhoto " + localSharingPhotoId);
		mPhotosMap.remove(localSharingPhotoId);
	}
}
