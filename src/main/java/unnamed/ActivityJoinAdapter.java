/*
 * Lists ActivityInfo entries as ActivityItemView rows and checks the row whose activity title
 * equals the last-clicked entry that the caller stores through setLastClickData. Each row is kept
 * as its own tag. A recycled row is reused as it is when its activity id is empty or already
 * equals the item's id; otherwise a fresh row is built and bound. The checked state is worked out
 * only when a row is built, so a reused row keeps the state it had.
 */
package unnamed;

import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import com.zallarel.tiantian.http.beans.ActivityInfo;
import com.zallarel.tiantian.utils.LoggerUtil;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.publishphoto.ActivityItemView;

public class ActivityJoinAdapter extends CommonBaseAdapter<ActivityInfo>{
	private ActivityItemView lastClickView=null;
	private ActivityInfo lastClickData=null;
	
	public ActivityJoinAdapter(Context context){
		super(context);
	}

	@Override
	public View getView(int posotion, View conView, ViewGroup parent) {
		ActivityItemView itemView=null;
		if (conView == null) {
			conView = new ActivityItemView(mContext);
			itemView = (ActivityItemView) conView;
			itemView.setData(getItem(posotion));
			itemView.setChecked(false);
			if (lastClickData != null) {
				// Rows are matched by title, not by id, so any item with the same title as the
				// stored entry is checked. getActivity_title() must be non-null.
				if (getItem(posotion).getActivity_title()
						.equals(lastClickData.getActivity_title())) {
					LoggerUtil.i("JoinActivityAdapter", "equals:"+getItem(posotion)+" -----------:"+lastClickData);
					itemView.setChecked(true);
				}
			}
			conView.setTag(itemView);
		} else {

			itemView = (ActivityItemView) conView.getTag();
			// With an empty activity id, the recycled row is returned without setData or a new
			// checked state.
			if (TextUtils.isEmpty(itemView.getActivityId())) {

			} else {
				// When the ids match, the row already shows this item, so its data and checked
				// state are left as they are.
				if (itemView.getActivityId().equals(getItem(posotion).getId())) {

				} else {
					conView = new ActivityItemView(mContext);
					itemView = (ActivityItemView) conView;
					((ActivityItemView) conView).setData(getItem(posotion));
					itemView.setChecked(false);
					if (lastClickData != null) {
						if (getItem(posotion).getActivity_title().equals(
								lastClickData.getActivity_title())) {
							LoggerUtil.i("JoinActivityAdapter", "equals:"
									+ getItem(posotion) + " -----------:"
									+ lastClickData);
							itemView.setChecked(true);
						}
					}
					
					conView.setTag(itemView);
				}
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
		LoggerUtil.i("test","setLastClickData lastClickData: "+this.lastClickData);
		this.lastClickData = lastClickData;
	}


}
