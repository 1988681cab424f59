/*
 * Shows each HotUser item in a HotUserView, creating a view only when no recycled row is offered
 * and rebinding it with setData on every call.
 */
package unnamed;

import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import com.zallarel.tiantian.http.beans.newdiscovery.HotUser;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.newdiscovery.HotUserView;

public class HotUserAdapter extends CommonBaseAdapter<HotUser> {

	public HotUserAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		HotUserView view = null;
		if (conView == null) {
			view = new HotUserView(mContext);
		} else {
			// The unchecked cast assumes the list recycles only views this adapter made.
			view = (HotUserView) conView;
		}
		view.setData(getItem(position));
		return view;
	}

}
