/*
 * Shows recommended users as checkable RecommentFriendsView rows. It keeps the ids of the checked
 * users in one list, which tapping a row toggles and getSelectId returns.
 */
package unnamed;

import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import com.zallarel.tiantian.http.beans.UserInfo;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.login.RecommentFriendsView;

import java.util.ArrayList;

public class RecommendFriendsAdapter extends CommonBaseAdapter<UserInfo>{

	private ArrayList<String> selectedIds = new ArrayList<String>();
	
	public RecommendFriendsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommentFriendsView itemView = (RecommentFriendsView) (convertView == null ? new RecommentFriendsView(
				mContext) : convertView);
		final UserInfo userInfo = getItem(position);
		itemView.setData(userInfo);
		// The checked state is read from selectedIds on every bind, so a recycled row shows its
		// new user's state, not the previous one's.
		itemView.setChecked(selectedIds.contains(userInfo.getId()));
		setClickListener(itemView, userInfo);

		return itemView;
	}

	/**
	 * Each bind sets a new listener, which replaces the one the recycled view held for its
	 * previous user.
	 */
	private void setClickListener(final RecommentFriendsView view, final UserInfo userInfo){
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An id is added only when it is absent, so the list holds each id at most once.
				if (selectedIds.contains(userInfo.getId())){
					view.setChecked(false);
					selectedIds.remove(userInfo.getId());
				}
				else{
					view.setChecked(true);
					selectedIds.add(userInfo.getId());
				}
			}
		});
	}

	/**
	 * Returns the live list, not a copy, so changes made by the caller show in rows the next time
	 * they are bound.
	 */
	public ArrayList<String> getSelectId() {
		return selectedIds;
	}

}
