/*
 * Binds each UserInfo to an AddFriendsItemView row, reusing the recycled row when given one and
 * calling setData on every call.
 */
package unnamed;

import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import com.zallarel.tiantian.http.beans.UserInfo;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.addfriends.AddFriendsItemView;

public class AddFriendsAdapter extends CommonBaseAdapter<UserInfo>{
	
	public AddFriendsAdapter(Context context){
		super(context);
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		// A recycled view is cast without a check, so it must be an AddFriendsItemView.
		AddFriendsItemView itemView =  (AddFriendsItemView) (conView == null ? new AddFriendsItemView(
				mContext) : conView);
		itemView.setData(getItem(position));
		return itemView;
	}

}
