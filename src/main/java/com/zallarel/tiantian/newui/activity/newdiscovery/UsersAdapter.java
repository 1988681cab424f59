package com.zallarel.tiantian.newui.activity.newdiscovery;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.http.beans.newdiscovery.HotUser;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows hot users as a RecyclerView list of avatars and names. Tapping a row opens that user's
 * profile screen by member id. The caller supplies the data through setList, which replaces the
 * whole list and redraws it. The layout and holder structure are the same as the tag adapter's,
 * but this adapter loads avatars with the head image options.
 */
public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.ViewHolder> {
	/**
	 * Created empty in the constructor, so it stays non-null; setList only changes its contents.
	 */
	private List<HotUser> hot_users;
	private LayoutInflater mInflater;
	private Context usedContext;

	public UsersAdapter(Context context) {
		this.usedContext = context;
		mInflater = LayoutInflater.from(context);
		hot_users = new ArrayList<HotUser>();
	}

	@Override
	public int getItemCount() {
		return hot_users == null ? 0 : hot_users.size();
	}

	/**
	 * Copies the given users in. A null argument clears the list, and the whole view is always
	 * refreshed.
	 */
	public void setList(List<HotUser> list) {
		hot_users.clear();
		if (list != null) {
			hot_users.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		 // The holder caches the avatar image, the name text and the clickable root layout for
		 // every later bind.
		 View view = mInflater.inflate(R.layout.view_discovery_user, viewGroup, false);

		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.headImg = (ImageView) view.findViewById(R.id.headimg);
		viewHolder.name = (EmojiconTextView) view.findViewById(R.id.name);
		viewHolder.allLaout = (RelativeLayout) view.findViewById(R.id.alllaout);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		if (hot_users.get(position) != null) {
			// A fixed suffix is added to each avatar URL, and the image is loaded with the head
			// image options rather than the general ones.
			ImageLoader.getInstance().displayImage(hot_users.get(position).getAvatar()
					+ "!150x150", viewHolder.headImg, TTApplication.optionsHead);
			viewHolder.name.setText(hot_users.get(position).getName());
			viewHolder.allLaout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The member id is read when the tap happens. An empty or null id means the
					// tap is ignored and no profile screen opens.
					if (!TextUtils.isEmpty(hot_users.get(position)
							.getMember_id())) {
						Intent intent = new Intent(usedContext,
								UserInfoActivity.class);
						intent.putExtra("member_id", hot_users.get(position)
								.getMember_id());
						usedContext.startActivity(intent);
					}

				}
			});
		}
	}

	/**
	 * The view fields are filled once in onCreateViewHolder.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ViewHolder(View v) {
			super(v);
		}

		ImageView headImg;
		EmojiconTextView name;
		RelativeLayout allLaout;
	}
}
