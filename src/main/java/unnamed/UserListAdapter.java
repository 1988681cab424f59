/*
 * Shows Like items as UserItemView rows, reusing a passed-in view when there is one. Only each
 * like's member is handed to the row, not the like itself.
 */
package unnamed;

import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.UserItemView;

public class UserListAdapter extends CommonBaseAdapter<Like> {

	public UserListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		UserItemView itemView = (UserItemView) 
				(conView != null ? conView : new UserItemView(mContext));
		itemView.setData(getItem(position).getMember());
		return itemView;
	}

}
