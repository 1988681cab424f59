/*
 * Shows PhotoInfo items in PhotoDetailView rows. Each row gets the tag string set through
 * setTagStr and the toMap flag set through setToMap; both are read on every bind.
 */
package unnamed;

import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.PhotoDetailView;

public class PhotoDetailAdapter extends CommonBaseAdapter<PhotoInfo>{
	private boolean toMap=false;
	private String tagStr;
	
	public PhotoDetailAdapter(Context context){
		super(context);
	}
	
	public String getTagStr() {
		return tagStr;
	}

	public void setTagStr(String tagStr) {
		this.tagStr = tagStr;
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		PhotoDetailView itemView = (PhotoDetailView) (conView == null ? new PhotoDetailView(
				mContext) : conView);
		// A null or empty tagStr falls back to the same fixed string that AttentionPhotoAdapter
		// uses. The tag is set on every bind, so recycled rows pick up changes.
		if (!TextUtils.isEmpty(tagStr)) {
			itemView.setTagStr(tagStr);
		} else {
			itemView.setTagStr("首页");
		}
		itemView.setPhotoInfo(getItem(position),toMap);
		return itemView;
	}

	public boolean isToMap() {
		return toMap;
	}

	public void setToMap(boolean isToMap) {
		this.toMap = isToMap;
	}

	
}
