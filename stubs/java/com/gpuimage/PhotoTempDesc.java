// Stand-in for the app's GPUImage fork: what the editor keeps for one photo (its layer view, saved path,
// publish info and chosen filter).
package com.gpuimage;

import android.view.View;

import unnamed.FilterItem;
import com.zallarel.tiantian.http.beans.PublishPhotoInfo;

public class PhotoTempDesc {
	private View view;
	private String url;
	private PublishPhotoInfo info;
	private FilterItem filter;

	public View getView() { return view; }
	public void setView(View view) { this.view = view; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public PublishPhotoInfo getInfo() { return info; }
	public void setInfo(PublishPhotoInfo info) { this.info = info; }
	public FilterItem getFilter() { return filter; }
	public void setFilter(FilterItem filter) { this.filter = filter; }
}
