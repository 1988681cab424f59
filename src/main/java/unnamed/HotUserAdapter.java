package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.newdiscovery.HotUserView;

public class HotUserAdapter extends BaseListAdapter<UserProfile> {

	public HotUserAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		HotUserView view = null;
		if (conView == null) {
			view = new HotUserView(context);
		} else {
			// The cast assumes recycled rows are HotUserView instances; data is rebound every
			// time.
			view = (HotUserView) conView;
		}
		view.setData(getItem(position));
		return view;
	}

}
