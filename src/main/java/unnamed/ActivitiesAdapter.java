/*
 * Shows each ActivityInfo through an ActivitiesItemView row, building a row only when none is
 * recycled, and calls setData on every bind.
 */
package unnamed;

import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import com.zallarel.tiantian.http.beans.ActivityInfo;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.search.ActivitiesItemView;

public class ActivitiesAdapter extends CommonBaseAdapter<ActivityInfo>{

	public ActivitiesAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled view is cast without a check, so only ActivitiesItemView rows may be passed
		// back.
		ActivitiesItemView itemView = (ActivitiesItemView) (convertView == null ? new ActivitiesItemView(
				mContext) : convertView);
		itemView.setData(getItem(position));

		return itemView;
	}

}
