/*
 * Binds each FeedShareItem to an ActiveDetailGridViewItemView cell, and builds a new cell only
 * when no recycled one is given.
 */
package unnamed;

import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.headpage.ActiveDetailGridViewItemView;

public class ActiveDetailGridAdapter extends CommonBaseAdapter<FeedShareItem>{
	
	public ActiveDetailGridAdapter(Context context) {
		super(context);
		// Because of this cast, the Context passed in must be an Activity, or construction fails
		// with a ClassCastException. The returned width is not stored.
		ScreenUtils.getScreenWidth((Activity)context);
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		ActiveDetailGridViewItemView itemView = (ActiveDetailGridViewItemView) (conView == null ? new ActiveDetailGridViewItemView(
				mContext) : conView);
		itemView.setShareInfo(getItem(position));
		return itemView;
	}

}
