/*
 * Lists friend rows that each show either a follow button or an invite button, chosen by the row's
 * "created" flag. Rows with an account bind the follow button to "member_id" and "relationship";
 * the rest bind the invite button to "open_id" and "invited". The adapter registers itself as the
 * listener on every button it creates. When a button reports a new state, the matching row maps
 * are rewritten with the new code and the list is refreshed, so recycled rows draw the current
 * state.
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
import com.zallarel.tiantian.ui.widget.InviteButton;
import com.zallarel.tiantian.ui.widget.InviteButton.InviteState;

import java.util.List;
import java.util.Map;

public class WeiboFriendsAdapter extends BaseAdapter implements FollowButton.StateChangedLinstener,com.zallarel.tiantian.ui.widget.InviteButton.StateChangedLinstener{

	private static final String TAG = "WeiboFriends";
	private List<Map<String, Object>> mData;
	private Context mContext;
	   
	public WeiboFriendsAdapter(Context context) {
	   mContext = context;
	}
	   
	@Override
	public int getCount() {
	   return mData == null ? 0 : mData.size();
	}
	
	@Override
	public Object getItem(int position) {
	   // Unlike getItemId, which always returns 0, this returns the row's map.
	   return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
	   return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	   // Only new views get a holder and listeners; bindView then rebinds every row, recycled or
	   // new.
	   if (convertView == null) {
	       convertView = createView(mContext, position, parent);
	   }
	   
	   bindView(mContext, convertView, position);
	   
	   return convertView;
	}
	   
	protected View createView(Context context, int position, ViewGroup parent) {
	   ViewGroup viewGroup = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.row_weibo_friend, null);
	   RecommendHolder holder = new RecommendHolder();
	   
	   holder.avatar = (IgImageView)viewGroup.findViewById(R.id.iv_avatar);
	   holder.name = (TextView)viewGroup.findViewById(R.id.tv_name);
	   holder.followBtn = (FollowButton)viewGroup.findViewById(R.id.btn_follow);
	   holder.inviteBtn = (InviteButton)viewGroup.findViewById(R.id.btn_invite);
	   // Every button sends its state changes to this adapter, which lands in one of the two
	   // onStateChanged overloads.
	   holder.inviteBtn.setStateChangeLinstener(this);
	   holder.followBtn.setStateChangeLinstener(this);
	   viewGroup.setTag(holder);
	   
	   return viewGroup;
	}
	   
	protected void bindView(Context mContext, View view, int position) {
	   RecommendHolder holder = (RecommendHolder)view.getTag();
	   
	   Map<String,Object> item = mData.get(position);
	   
	   Log.d(TAG,String.valueOf(item.get("avatar")));
	   holder.avatar.setUrl((String)item.get("avatar"));
	   holder.name.setText((String)item.get("login_name"));
	   
	   // "created" must be present as a Boolean, because unboxing a missing value throws.
	   if ((Boolean)item.get("created")) {    
	       holder.followBtn.setVisibility(View.VISIBLE);
	       // INVISIBLE rather than GONE keeps the hidden button's space, so both row kinds keep
	       // the same layout.
	       holder.inviteBtn.setVisibility(View.INVISIBLE);
	       
	       holder.followBtn.bindMemberId((String)item.get("member_id"));
	       
	       // "relationship" is required on these rows, because unboxing a missing value throws.
	       int relation = (Integer) item.get("relationship");
	       
		   // Uses the same code mapping as the follow callback; an unknown code leaves the
		   // recycled button's previous state.
		   switch (relation) {
			case 0:
				holder.followBtn.setState(FollowState.FOLLOW);
				break;
			case 1:
				holder.followBtn.setState(FollowState.BOTH_FOLLOW);
				break;
			case 2:
				holder.followBtn.setState(FollowState.FOLLOWING);
				break;
			case 3:
				holder.followBtn.setState(FollowState.FOLLOW);
				break;
			default:
				break;
			}
	   } 
	   else {
	       holder.inviteBtn.setVisibility(View.VISIBLE);
	       holder.followBtn.setVisibility(View.INVISIBLE);	       
	       holder.inviteBtn.bindMember(2,(String)item.get("open_id"), (String)item.get("login_name"));
	       
	       int state = (Integer) item.get("invited");
	       
	       // Only 0 shows INVITE; any other code, including 2 written for REQUESTED, shows
	       // INVITED.
	       if(state == 0){
	    	   holder.inviteBtn.setState(InviteButton.InviteState.INVITE);
	       }else{
	    	   holder.inviteBtn.setState(InviteButton.InviteState.INVITED);
	       }
	       
	   }
	}
	   
	/**
	 * Stores the list without notifying, so callers refresh the view themselves.
	 */
	public void setData(List<Map<String, Object>> data) {
	   mData = data;
	   
	}
	
	private class RecommendHolder
	{
	   IgImageView avatar;
	   TextView name;
	   FollowButton followBtn;
	   InviteButton inviteBtn;
	}

	@Override
	public void onStateChanged(String memberid, InviteState state) {
		for(int i = 0 ;i<mData.size();i++){
			Map<String,Object> map = mData.get(i);
			// Rows without an "open_id" are skipped; the loop carries on after a match, so
			// duplicate ids are all updated.
			if(!map.containsKey("open_id")){
				continue;
			}
			if(map.get("open_id").equals(memberid))	{
				// Maps INVITE to 0, INVITED to 1 and REQUESTED to 2; any other state falls back to
				// 0.
				int current_state = 0;
				if(state == InviteState.INVITE){
					current_state = 0;
				}else if(state == InviteState.INVITED){
					current_state = 1;
				}else if(state == InviteState.REQUESTED){
					current_state = 2;
				}
				
				int last_invited = (Integer) map.get("invited");
				// The list is redrawn only when the stored code actually changes, so a callback
				// that repeats the current state costs nothing.
				if(last_invited != current_state){
					map.put("invited", current_state);
					// The map has already been changed in place, so this writes back the same
					// object.
					mData.set(i, map);
					notifyDataSetChanged();
				}
				
			}
		}
	}

	@Override
	public void onStateChanged(String memberid, FollowState state) {
		Log.d("follow","state changed:" + memberid+":"+state);
		for(int i = 0 ;i<mData.size();i++){
			Map<String,Object> map = mData.get(i);
			if(!map.containsKey("member_id")){
				continue;
			}
			if(map.get("member_id").equals(memberid))	{
				int current_state = 0;
				if(state == FollowState.FOLLOW){
					current_state = 0;
				}else if(state == FollowState.BOTH_FOLLOW){
					current_state = 1;
				}else if(state == FollowState.FOLLOWING){
					current_state = 2;
				}
				
				int last_relation = (Integer) map.get("relationship");
				if(last_relation != current_state){
					map.put("relationship", current_state);
					mData.set(i, map);
					notifyDataSetChanged();
				}
				
			}
		}
		
	}
	  

}
