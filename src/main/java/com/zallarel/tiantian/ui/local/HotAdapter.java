/*
 * Backs a fixed three-row list: most liked, most commented and most visited. Each row is a title
 * plus up to three images taken from a list of maps that hold "image_url" and "share_id". setData
 * supplies the lists and getView binds them. Tapping an image opens FeedGalleryHostActivity with
 * just that item's id as the only page.
 */
package com.zallarel.tiantian.ui.local;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.gallery.FeedGalleryHostActivity;
import com.zallarel.tiantian.ui.widget.IgImageView;

import java.util.List;
import java.util.Map;

public class HotAdapter extends BaseAdapter {
	
	private List most_comment_list;
	private List most_like_list;
	private List most_visit_list;
	private Context mContext;
	
	/**
	 * Parameters come in like, comment, visit order, matching rows 0, 1 and 2. Nothing is redrawn
	 * here; the caller must call notifyDataSetChanged.
	 */
	public void setData(List most_like_list,List most_comment_list,List most_visit_list){
		this.most_like_list = most_like_list;
		this.most_comment_list = most_comment_list;
		this.most_visit_list = most_visit_list;
	}

	public HotAdapter (Context context){
		mContext = context;
	}
	
	@Override
	public int getCount() {
		// Always three rows, whatever the lists hold.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole list behind a row, or null for any position outside 0 to 2.
		List my_list = null;
		
		switch (position){
		case 0:
			my_list = most_like_list;
			break;
		case 1:
			my_list = most_comment_list;
			break;
		case 2:
			my_list = most_visit_list;
		}
		
		return my_list;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotHolder viewHolder = null;
		
		getItemViewType(position);
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		
		// Inflates and builds the holder only for a new row; recycled rows reuse the holder stored
		// in the tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.row_zone_brief, null);
			viewHolder = new HotHolder();
			viewHolder.mZoneNameTextView = (TextView) convertView.findViewById(R.id.zone_name);
			viewHolder.mImageView1 = (IgImageView) convertView.findViewById(R.id.imageview1);
			viewHolder.mImageView2 = (IgImageView) convertView.findViewById(R.id.imageview2);
			viewHolder.mImageView3 = (IgImageView) convertView.findViewById(R.id.imageview3);
			
			convertView.setTag(viewHolder);
		}
		
		
		HotHolder tempHolder = (HotHolder) convertView.getTag();
		
		List my_list = null;
		String hot_title = "";
		
		// The position picks both the list and the fixed Chinese row title, and both switches use
		// the same order.
		switch(position){
		case 0:
			my_list = most_like_list;
			hot_title = "最赞";
			break;
		case 1:
			my_list = most_comment_list;
			hot_title = "最多评论";
			break;
		case 2:
			my_list = most_visit_list;
			hot_title = "最多点击";
			break;
		}
		
		tempHolder.mZoneNameTextView.setText(hot_title);
		// A list shorter than three hides the images it lacks, so they take no clicks. A null list
		// throws NullPointerException.
		IgImageView[] images = {tempHolder.mImageView1, tempHolder.mImageView2, tempHolder.mImageView3};
		for (int i = 0; i < images.length; i++) {
			images[i].setVisibility(i < my_list.size() ? View.VISIBLE : View.INVISIBLE);
			if (i < my_list.size())
				images[i].setUrl((String) ((Map)my_list.get(i)).get("image_url"));
		}
		
		// Final copy so the click listeners below can capture the row's list.
		final List my_list_temp = my_list;
		
		// Each listener reads its own fixed index, 0, 1 or 2, when clicked, so the list must still
		// hold that entry. The gallery gets a one-element id array, so it shows "(1/1)".
		tempHolder.mImageView1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String id = (String) ((Map)my_list_temp.get(0)).get("share_id");
				
				Intent intent = new Intent(mContext, FeedGalleryHostActivity.class);
				intent.putExtra(FeedGalleryHostActivity.KEY_FEED, id);
				intent.putExtra(FeedGalleryHostActivity.KEY_FEED_LIST, new String[]{id});
				
				mContext.startActivity(intent);
			}
		});
		
		tempHolder.mImageView2.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				String id = (String) ((Map)my_list_temp.get(1)).get("share_id");
				
				Intent intent = new Intent(mContext, FeedGalleryHostActivity.class);
				intent.putExtra(FeedGalleryHostActivity.KEY_FEED, id);
				intent.putExtra(FeedGalleryHostActivity.KEY_FEED_LIST, new String[]{id});
				
				mContext.startActivity(intent);
			}
		});
		
		tempHolder.mImageView3.setOnClickListener(new View.OnClickListener() {	 		
			@Override
			public void onClick(View v) {
				String id = (String) ((Map)my_list_temp.get(2)).get("share_id");
				
				Intent intent = new Intent(mContext, FeedGalleryHostActivity.class);
				intent.putExtra(FeedGalleryHostActivity.KEY_FEED, id);
				intent.putExtra(FeedGalleryHostActivity.KEY_FEED_LIST, new String[]{id});
				
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches the row's title view and three image views so recycled rows skip findViewById.
	 */
	private class HotHolder{
		public TextView mZoneNameTextView;
		public IgImageView mImageView1;
		public IgImageView mImageView2;
		public IgImageView mImageView3;
		
	}

}
