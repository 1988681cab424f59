/*
 * Shows PhotoInfo items in AttentionPhotoDetailView rows. Each row gets the same fixed tag string
 * and the adapter-wide toMap flag, which starts as false and is changed through setToMap.
 */
package unnamed;

import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.AttentionPhotoDetailView;

public class AttentionPhotoAdapter extends CommonBaseAdapter<PhotoInfo>{
	private boolean toMap=false;
	
	public AttentionPhotoAdapter(Context context){
		super(context);
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		AttentionPhotoDetailView itemView = (AttentionPhotoDetailView) (conView == null ? new AttentionPhotoDetailView(
				mContext) : conView);
		itemView.setTagStr("首页");
		// toMap is read on each bind, so a new value reaches rows already on screen only when they
		// are bound again.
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
