/*
 * Holds one filter choice: a name and a GPUImageFilter, plus either a resource id or image paths
 * with intro text and a star flag. The first constructor fills only the resource id, and the
 * second fills the image fields and marks the entry as a blend filter. The star flag and intro
 * image can still be changed after construction.
 */
package com.zallarel.tiantian.ui.widget;

import com.gpuimage.GPUImageFilter;

public class IgFilter {

	private String mName;
	private int mResId;
	private String mFilterImage,mImage,mIntroduction,mIntroImage;
	private GPUImageFilter mFilter;
	/**
	 * True only for entries built with the second constructor. Entries from the first constructor
	 * keep null image strings, and entries from the second keep mResId at 0.
	 */
	private boolean isBlendFilter = false;
	private boolean isStar=false;
	
	public IgFilter(String name, int resId, GPUImageFilter filter) {
		super();
		this.mName = name;
		this.mResId = resId;
		this.mFilter = filter;
	}
	public IgFilter(String name,String image,String filter_image,String intro_image, String introduction, boolean isStar, GPUImageFilter filter) {
		super();
		this.mName = name;
		this.mImage=image;
		this.mFilterImage = filter_image;
		setIntroImage(intro_image);
		this.mFilter = filter;
		this.isBlendFilter = true;
		this.mIntroduction=introduction;
		this.setStar(isStar);
	}

	public boolean isBlend() {
		return isBlendFilter;
	}

	public GPUImageFilter getFilter() {
		return mFilter;
	}

	public String getName() {
		return mName;
	}

	public int getResId() {
		return mResId;
	}
	public String getImage(){
		return mImage;
	}

	public String getFilterImage(){
		return mFilterImage;
	}


	public String getIntroduction(){
		return mIntroduction;
	}

	public String getIntroImage() {
		return mIntroImage;
	}

	public void setIntroImage(String introImage) {
		this.mIntroImage = introImage;
	}

	public boolean isStar() {
		return isStar;
	}

	public void setStar(boolean isStar) {
		this.isStar = isStar;
	}
}
