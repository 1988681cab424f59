/*
 * Binds each UserInfo to a UserItemView row, reusing the recycled row when given one and calling
 * setData on every call.
 */
package unnamed;

import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import com.zallarel.tiantian.http.beans.UserInfo;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.UserItemView;

public class UserItemAdapter extends CommonBaseAdapter<UserInfo>{
	
	public UserItemAdapter(Context context){
		super(context);
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		// The recycled view is cast without a check, so it must be a UserItemView.
		UserItemView itemView = (UserItemView) (conView == null ? new UserItemView(
				mContext) : conView);
		itemView.setData(getItem(position));
		return itemView;
	}

}
