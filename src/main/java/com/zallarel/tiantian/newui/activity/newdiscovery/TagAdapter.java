/*
 * Shows hot tags as a RecyclerView list of thumbnails, with each tag name prefixed by "#". Tapping
 * a row opens the tag photo screen for that tag name. The caller supplies the data through
 * setList, which replaces the whole list and redraws it. The layout file is the same one the user
 * adapter uses.
 */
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
import com.zallarel.tiantian.http.beans.newdiscovery.HotTag;
import com.zallarel.tiantian.newui.activity.PlaceTagPhotoActivity;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.ViewHolder> {
	/**
	 * Created empty in the constructor, so it stays non-null; setList only changes its contents.
	 */
	private List<HotTag> hot_users;
	private LayoutInflater mInflater;
	private Context usedContext;

	public TagAdapter(Context context) {
		this.usedContext = context;
		mInflater = LayoutInflater.from(context);
		hot_users = new ArrayList<HotTag>();
	}

	@Override
	public int getItemCount() {
		return hot_users == null ? 0 : hot_users.size();
	}

	/**
	 * Copies the given items in. A null argument clears the list, and the whole view is always
	 * refreshed.
	 */
	public void setList(List<HotTag> list) {
		hot_users.clear();
		if (list != null) {
			hot_users.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// The holder caches the image, the name text and the clickable root layout, so binding
		// does no view lookups.
		View view = mInflater.inflate(R.layout.view_discovery_user, viewGroup,
				false);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.headImg = (ImageView) view.findViewById(R.id.headimg);
		viewHolder.name = (EmojiconTextView) view.findViewById(R.id.name);
		viewHolder.allLaout = (RelativeLayout) view.findViewById(R.id.alllaout);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		if (hot_users.get(position) != null) {
			// A fixed suffix is added to every tag image URL before it is loaded with the shared
			// image options.
			ImageLoader.getInstance().displayImage(hot_users.get(position).getImage_url()
					+ "!150x150", viewHolder.headImg, TTApplication.options);
			viewHolder.name.setText("#" + hot_users.get(position).getName());
			viewHolder.allLaout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The name is read again when the tap happens. A tag with an empty or null
					// name does nothing on tap, so it never opens the screen.
					if (!TextUtils.isEmpty(hot_users.get(position).getName())) {
						Intent intent = new Intent(usedContext,
								PlaceTagPhotoActivity.class);
						intent.putExtra("tag_name", hot_users.get(position)
								.getName());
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
