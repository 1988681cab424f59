/*
 * Shows a horizontal strip of numbered link images in a RecyclerView and opens an activity detail
 * screen when a link of type 3 is tapped. The caller fills the adapter through setList, which
 * replaces the whole list and redraws it. Each holder's image is sized to the screen width, and
 * position 0 is made a little narrower. The stored context must be an Activity, because it is cast
 * to one to measure the screen.
 */
package com.zallarel.tiantian.newui.activity.newdiscovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.http.beans.newdiscovery.LinksItem;
import com.zallarel.tiantian.newui.activity.ActivityDetailActivity;
import unnamed.ScreenUtils;
import java.util.ArrayList;
import java.util.List;

public class LinksAdapter extends RecyclerView.Adapter<LinksAdapter.ViewHolder> {
	/**
	 * Created empty in the constructor, so it stays non-null; setList only changes its contents.
	 */
	private List<LinksItem> hot_users;
	private LayoutInflater mInflater;
	private Context usedContext;

	public LinksAdapter(Context context) {
		this.usedContext = context;
		mInflater = LayoutInflater.from(context);
		hot_users = new ArrayList<LinksItem>();
	}

	@Override
	public int getItemCount() {
		return hot_users == null ? 0 : hot_users.size();
	}

	/**
	 * Copies the given items into the internal list rather than keeping the caller's list. A null
	 * argument leaves the strip empty, and either way the whole RecyclerView is refreshed.
	 */
	public void setList(List<LinksItem> list) {
		hot_users.clear();
		if (list != null) {
			hot_users.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		View view = mInflater.inflate(R.layout.view_discovery_link, viewGroup,
				false);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.headImg = (ImageView) view.findViewById(R.id.headimg);
		viewHolder.number = (TextView) view.findViewById(R.id.number);
		RelativeLayout.LayoutParams p;
		// The width chosen here is only a starting value, because onBindViewHolder sets it again
		// for the actual row.
		if (position == 0) {
			p = new RelativeLayout.LayoutParams(
					ScreenUtils.getScreenWidth((Activity) usedContext) - 20,
					RelativeLayout.LayoutParams.MATCH_PARENT);
		} else {
			p = new RelativeLayout.LayoutParams(
					ScreenUtils.getScreenWidth((Activity) usedContext),
					RelativeLayout.LayoutParams.MATCH_PARENT);
		}
		viewHolder.headImg.setLayoutParams(p);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		// the first item is slightly narrower than the screen
		RelativeLayout.LayoutParams p;
		// A recycled holder may still carry the width from its previous row, so the width is set
		// again on every bind. For example, on a 1080-pixel screen row 0 gets 1060 and every other
		// row gets 1080.
		if (position == 0) {
			p = new RelativeLayout.LayoutParams(
					ScreenUtils.getScreenWidth((Activity) usedContext) - 20,
					RelativeLayout.LayoutParams.MATCH_PARENT);
		} else {
			p = new RelativeLayout.LayoutParams(
					ScreenUtils.getScreenWidth((Activity) usedContext),
					RelativeLayout.LayoutParams.MATCH_PARENT);
		}
		viewHolder.headImg.setLayoutParams(p);
		if (hot_users.get(position) != null) {
			// The label counts from 1, so row 0 shows "1".
			viewHolder.number.setText(("" + (position + 1)));
			ImageLoader.getInstance().displayImage(hot_users.get(position).getImage_url(),
					viewHolder.headImg, TTApplication.options);
			viewHolder.headImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The click reads the list when the tap happens, using the position captured
					// at bind time, not the item that was bound.
					if (hot_users.get(position) != null) {
						LinksItem link = hot_users.get(position);
						if (link != null) {
							// Only link type 3 does anything on tap. It opens the detail screen,
							// passing the activity id as a string extra, and only when the link
							// value and its id are present.
							switch (link.getLink_type()) {
							case 3:
								if (link.getLink_value() != null
										&& !TextUtils.isEmpty(link
												.getLink_value()
												.getActivity_id())) {
									Intent intent = new Intent(usedContext,ActivityDetailActivity.class);
									intent.putExtra("acitivity_id",""+link.getLink_value().getActivity_id());
									usedContext.startActivity(intent);
								}
								break;
							}
						}
					}
				}
			});
		}
	}

	/**
	 * The view fields are looked up once in onCreateViewHolder and reused on every later bind.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ViewHolder(View v) {
			super(v);
		}

		ImageView headImg;
		TextView number;
	}
}
