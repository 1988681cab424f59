/*
 * Adapts a list of area maps to rows that show one name and up to three hot-share thumbnails. Each
 * entry must hold an "area_name" string and a "hot_shares" list whose maps supply "image_url" and
 * "id". Tapping a thumbnail opens FeedGalleryHostActivity on that share alone. setData only swaps
 * the list reference, so callers must call notifyDataSetChanged afterwards, as ZonesFragment does.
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

public class ZonesAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Area entries shown; getCount and getItem treat null as an empty list.
	 */
	private List nearby_area_list;
	public void setData(List nearby_area_list){
		this.nearby_area_list = nearby_area_list;
	}

	public ZonesAdapter(Context context) {
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return nearby_area_list!=null ? nearby_area_list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return nearby_area_list!=null ? nearby_area_list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they do not stay attached to an area across setData calls.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {

		getItemViewType(position);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		// New rows store their four child views in a ZoneHolder tag; recycled rows reuse that
		// holder instead of searching the layout again.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.row_zone_brief, null);

			ZoneHolder holder = new ZoneHolder();
			holder.mZoneNameTextView = (TextView) convertView.findViewById(R.id.zone_name);			
			holder.mImageView1 = (IgImageView) convertView.findViewById(R.id.imageview1);
			holder.mImageView2 = (IgImageView) convertView.findViewById(R.id.imageview2);
			holder.mImageView3 = (IgImageView) convertView.findViewById(R.id.imageview3);
			convertView.setTag(holder);
		}
		ZoneHolder holder = (ZoneHolder) convertView.getTag();
		holder.mZoneNameTextView.setText(((String) ((Map)this.nearby_area_list.get(position)).get("area_name")));
		
		// The share count decides how many thumbnails show: one share shows only the first, and
		// three or more show all three. Each branch also sets visibility, because a recycled row
		// still carries the previous area's thumbnails.
		if(((List)((Map)this.nearby_area_list.get(position)).get("hot_shares")).size() >0 ){
			holder.mImageView1.setVisibility(View.VISIBLE);
			holder.mImageView1.setUrl(((String)((Map)((List)((Map)this.nearby_area_list.get(position)).get("hot_shares")).get(0)).get("image_url")));
			// The listener reads the list at click time with the captured position, so after
			// setData it opens the share now at that position. The feed id is sent both as
			// EXTRA_FEED and as a one-element EXTRA_FEED_LIST.
			holder.mImageView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String feed_id = (String) ((Map)((List)((Map)nearby_area_list.get(position)).get("hot_shares")).get(0)).get("id");
					Intent intent = new Intent(mContext,FeedGalleryHostActivity.class);
					intent.putExtra("EXTRA_FEED", feed_id);
					intent.putExtra("EXTRA_FEED_LIST", new String[]{feed_id});
					mContext.startActivity(intent);
				}
			});
		}else{
			holder.mImageView1.setVisibility(View.GONE);
		}
		
		if(((List)((Map)this.nearby_area_list.get(position)).get("hot_shares")).size() >1 ){
			holder.mImageView2.setVisibility(View.VISIBLE);
			holder.mImageView2.setUrl(((String)((Map)((List)((Map)this.nearby_area_list.get(position)).get("hot_shares")).get(1)).get("image_url")));
			holder.mImageView2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String feed_id = (String) ((Map)((List)((Map)nearby_area_list.get(position)).get("hot_shares")).get(1)).get("id");
					Intent intent = new Intent(mContext,FeedGalleryHostActivity.class);
					intent.putExtra("EXTRA_FEED", feed_id);
					intent.putExtra("EXTRA_FEED_LIST", new String[]{feed_id});
					mContext.startActivity(intent);
				}
			});
		}else{
			holder.mImageView2.setVisibility(View.GONE);
		}
		if(((List)((Map)this.nearby_area_list.get(position)).get("hot_shares")).size() >2 ){
			holder.mImageView3.setVisibility(View.VISIBLE);
			holder.mImageView3.setUrl(((String)((Map)((List)((Map)this.nearby_area_list.get(position)).get("hot_shares")).get(2)).get("image_url")));
			holder.mImageView3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String feed_id = (String) ((Map)((List)((Map)nearby_area_list.get(position)).get("hot_shares")).get(2)).get("id");
					Intent intent = new Intent(mContext,FeedGalleryHostActivity.class);
					intent.putExtra("EXTRA_FEED", feed_id);
					intent.putExtra("EXTRA_FEED_LIST", new String[]{feed_id});
					mContext.startActivity(intent);
				}
			});
		}else{
			holder.mImageView3.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ZoneHolder {
		public TextView mZoneNameTextView;
		public IgImageView mImageView1;
		public IgImageView mImageView2;
		public IgImageView mImageView3;
	}

	
}
