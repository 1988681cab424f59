/*
 * Holds a GPUImageFilter together with the name, images, text and id used to present it. The first
 * constructor takes image paths and intro text and marks the filter as a blend; the second takes
 * only a resource id. Both store the numeric id as a String.
 */
package com.zallarel.tiantian.views;

import com.gpuimage.GPUImageFilter;

public class IgFilter {

	private GPUImageFilter mFilter;
	private String mName;
	private String mImage;
	private String mFilterImage;
	private String mIntroImage;
	private int mResId;
	/**
	 * Set to true only by the first constructor; the second leaves it false.
	 */
	private boolean isBlendFilter = false;
	private String mIntroduction;
	private boolean isStar = false;
	private String filterId;


	/**
	 * The int filterId is stored as its decimal text, so 12 becomes "12".
	 */
	public IgFilter(String name, String image, String filterImage, String introImage, String introduction, boolean isStar,GPUImageFilter filter, int filterId) {
		this.mName = name;
		this.mImage = image;
		this.mFilterImage = filterImage;
		this.setIntroImage(introImage);
		this.mFilter = filter;
		this.isBlendFilter = true;
		this.mIntroduction = introduction;
		this.setStar(isStar);
		this.filterId = String.valueOf(filterId);
	}

	/**
	 * Leaves the image paths, intro text and intro image null, and isStar false.
	 */
	public IgFilter(String name, int resId,GPUImageFilter filter, int filterId) {
		this.mName = name;
		this.mResId = resId;
		this.mFilter = filter;
		this.filterId = String.valueOf(filterId);
	}

	public boolean isBlend(){
		return isBlendFilter;
	}

	public GPUImageFilter getFilter() {
		return mFilter;
	}
	public String getName() {
		return mName;
	}
	public int getResId(){
		return mResId;
	}
	
	public String getImage(){
		return mImage;
	}

	public String getFilterImage(){
		return mFilterImage ;
	}
	
	public String getIntroduction(){
		return mIntroduction;
	}

	public String getIntroImage() {
		return mIntroImage;
	}

	public void setIntroImage(String mIntroImage) {
		this.mIntroImage = mIntroImage;
	}

	public boolean isStar() {
		return isStar;
	}

	public void setStar(boolean isStar) {
		this.isStar = isStar;
	}

	@Override
	public String toString() {
		// Includes every field except filterId.
		return "IgFilter [mFilter=" + mFilter + ", mName=" + mName
				+ ", mImage=" + mImage + ", mFilterImage=" + mFilterImage
				+ ", mIntroImage=" + mIntroImage + ", mResId=" + mResId
				+ ", isBlendFilter=" + isBlendFilter + ", mIntroduction="
				+ mIntroduction + ", isStar=" + isStar + "]";
	}

	public String getFilterId() {
		return filterId;
	}

	/**
	 * Accepts any string, so the id does not have to be numeric after the constructor.
	 */
	public void setFilterId(String filterId) {
		this.filterId = filterId;
	}


}
