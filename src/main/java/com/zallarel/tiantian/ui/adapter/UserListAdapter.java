/*
 * Fills a list with one row per user, each showing an avatar, a login name and a follow button.
 * Rows come from maps handed in through setData, and each row keeps its user fields in a nested
 * map under "member". setUserId must be called before any row is drawn, because getView compares
 * every row's id against it. Row views are recycled through a UserHolder kept as the view's tag.
 */
package com.zallarel.tiantian.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.widget.FollowButton;
import com.zallarel.tiantian.ui.widget.FollowButton.FollowState;
import com.zallarel.tiantian.ui.widget.IgImageView;

import java.util.List;
import java.util.Map;

public class UserListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> mData;
	
	private String mUserId;
	
	public UserListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// Reports zero rows until setData has been given a list.
		return mData == null ? 0 : mData.size();
	}

	public List<Map<String, Object>> getData() {
		return mData;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row's map, so callers that need the data
		// read it through getData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setUserId(String uid){
		mUserId = uid;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		UserHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.row_user, null);
			holder = new UserHolder();
			holder.followButton = (FollowButton) convertView
					.findViewById(R.id.row_user_follow_button);
			holder.userImageview = (IgImageView) convertView
					.findViewById(R.id.row_user_imageview);
			holder.username = (TextView) convertView
					.findViewById(R.id.row_user_username);
			convertView.setTag(holder);
		} else {
			holder = (UserHolder) convertView.getTag();
		}

		// Each outer entry wraps the user's fields in a nested map stored under the "member" key.
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) mData.get(position)
				.get("member");

		Log.d("user","map:" +map);
		holder.userImageview.setUrl((String) map.get("avatar"));
		// A row without a "relationship" value keeps 0 and is shown in the FOLLOW state.
		int relation = 0;
		if(map.containsKey("relationship")){
			relation = (Integer) map.get("relationship");
		}
		holder.followButton.bindMemberId((String) map.get("id"));
		holder.followButton.setVisibility(View.VISIBLE);
		
		Log.d("user","user id:" + mUserId);
		Log.d("user","id:"+ (String) map.get("id"));
		// Hides the follow button on the row for the id given to setUserId, comparing
		// case-insensitively; mUserId must be non-null here.
		if(mUserId.equalsIgnoreCase((String) map.get("id"))){
			holder.followButton.setVisibility(View.GONE);
		}
		
		// Codes 0 and 3 both show FOLLOW, 1 shows BOTH_FOLLOW and 2 shows FOLLOWING; any other
		// code leaves whatever state the recycled button last had.
		switch (relation) {
		case 0:
			holder.followButton.setState(FollowState.FOLLOW);
			break;
		case 1:
			holder.followButton.setState(FollowState.BOTH_FOLLOW);
			break;
		case 2:
			holder.followButton.setState(FollowState.FOLLOWING);
			break;
		case 3:
			holder.followButton.setState(FollowState.FOLLOW);
			break;
		default:
			break;
		}
		holder.username.setText((String) map.get("login_name"));
		return convertView;
	}

	/**
	 * Only stores the reference; the caller must trigger a refresh itself.
	 */
	public void setData(List<Map<String, Object>> data) {
		this.mData = data;
	}

	public class UserHolder {
		IgImageView userImageview;
		FollowButton followButton;
		TextView username;

	}
}
