/*
 * Lists activities as ActivityItemView rows and checks the row whose activity title equals that of
 * the last clicked activity, which callers store through setLastClickData. The last clicked view
 * is only stored and returned here; no method of this adapter reads it.
 */
package unnamed;

import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import com.zallarel.tiantian.http.beans.ActivityInfo;
import com.zallarel.tiantian.utils.LoggerUtil;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.publishphoto.ActivityItemView;

public class JoinActivityAdapter extends CommonBaseAdapter<ActivityInfo> {

	private ActivityItemView lastClickView = null;
	private ActivityInfo lastClickData = null; 
	
	public JoinActivityAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int posotion, View conView, ViewGroup parent) {
		ActivityItemView itemView = (ActivityItemView) 
				(conView != null ? conView : new ActivityItemView(mContext));
		itemView.setData(getItem(posotion));
		// Reset on every bind because views are recycled; without it a reused row could keep an
		// earlier check mark.
		itemView.setChecked(false);
		if (lastClickData != null) {
			// Matching is by title only, so every activity sharing the clicked title shows as
			// checked.
			if (getItem(posotion).getActivity_title()
					.equals(lastClickData.getActivity_title())) {
				LoggerUtil.i("JoinActivityAdapter", "equals:" + getItem(posotion) + " -----------:" + lastClickData);
				itemView.setChecked(true);
			}
		}
		return itemView;
	}

	
	public ActivityItemView getLastClickView() {
		return lastClickView;
	}

	public void setLastClickView(ActivityItemView lastClickView) {
		this.lastClickView = lastClickView;
	}

	public ActivityInfo getLastClickData() {
		return lastClickData;
	}

	public void setLastClickData(ActivityInfo lastClickData) {
		LoggerUtil.i("test", "setLastClickData lastClickData: " + this.lastClickData);
		this.lastClickData = lastClickData;
	}

}
