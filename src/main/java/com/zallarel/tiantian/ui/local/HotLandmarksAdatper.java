/*
 * Backs a fixed twelve-row list in three blocks of four: a title row at positions 0, 4 and 8, each
 * followed by three landmark rows. The blocks come from the nearby, city and countrywide lists of
 * maps holding "image_url", "name" and "image_count". getItemViewType and getViewTypeCount keep
 * the title and landmark layouts in separate recycling pools. Only the nearby block tolerates a
 * missing or short list; the other two index straight into theirs.
 */
package com.zallarel.tiantian.ui.local;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.widget.IgImageView;

import java.util.List;
import java.util.Map;

public class HotLandmarksAdatper extends BaseAdapter {
	/**
	 * View type ids. getViewTypeCount returns NUM_OF_TYPE, so each id must stay below it.
	 */
	private int TYPE_TITLE = 0;
	private int TYPE_LANDMARK = 1;
	private int NUM_OF_TYPE = 2;
	
	private List nearby_hot_list;
	private List city_hot_list;
	private List country_hot_list;
	
	private Context mContext;
	
	public HotLandmarksAdatper(Context context){
		mContext = context;
	}
	
	/**
	 * Stores the lists only; the caller must call notifyDataSetChanged.
	 */
	public void setData(List nearby_hot_list,List city_hot_list,List country_hot_list) {
		this.nearby_hot_list = nearby_hot_list;
		this.city_hot_list = city_hot_list;
		this.country_hot_list = country_hot_list;
	}

	@Override
	public int getCount() {
		// Always twelve rows: three titles plus three landmarks per block.
		return 12;
	}

	@Override
	public Object getItem(int position) {
		Object my_object = null;
		
		// Title positions (0, 4, 8) return null.
		if (position % 4 == 0){
		}else if(position>0 && position<4){
			// A nearby list shorter than the position yields null. With two entries, position 3
			// gives null and positions 1 and 2 give entries 0 and 1.
			if(nearby_hot_list != null && nearby_hot_list.size()>=position){
				my_object = nearby_hot_list.get(position-1);
			}
		}else if (position > 4 && position < 8){
			// Positions 5 to 7 read city entries 0 to 2, with no bounds check.
			my_object = city_hot_list.get(position-5);
		}else if (position>8){
			// Positions 9 to 11 read countrywide entries 0 to 2.
			my_object = country_hot_list.get(position-9);
		}
		
		return my_object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		
		int type = getItemViewType(position);
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		
		if(type == TYPE_TITLE){
			if(convertView == null){
				convertView = inflater.inflate(R.layout.row_landmark_title, null);
			}
			
			// position / 4 picks the block title: 0 is nearby, 1 is local hot, 2 is countrywide
			// hot.
			if(position/4 == 0){
				((TextView) convertView.findViewById(R.id.hot_landmark_type)).setText(R.string.near);
			}else if(position/4 == 1){
				((TextView) convertView.findViewById(R.id.hot_landmark_type)).setText(R.string.local_hot);
			}else if(position/4 == 2){
				((TextView) convertView.findViewById(R.id.hot_landmark_type)).setText(R.string.countrywide_hot);
			}
			
			view = convertView;
		}else if (type == TYPE_LANDMARK){
			LandmarkHolder viewHolder = null;			
			// The holder is built only when inflating. Each branch below reads it back from the
			// tag, which also covers recycled views.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.row_landmark_brief, null);
				viewHolder = new LandmarkHolder();
				viewHolder.mImageView = (IgImageView) convertView.findViewById(R.id.row_zone_imageview);
				viewHolder.mTitleTextView = (TextView) convertView.findViewById(R.id.landmark_name);
				viewHolder.mInfoTextView = (TextView) convertView.findViewById(R.id.landmark_pic_info);
				
				convertView.setTag(viewHolder);
			}
			
			if(position >0 && position<4){// 获取附近地点
				viewHolder = (LandmarkHolder) convertView.getTag();
				
				// A null or short nearby list shows the placeholder text instead of a landmark.
				if(nearby_hot_list == null || nearby_hot_list.size() < position){
					viewHolder.mTitleTextView.setText("附近未发现热门地标");
					viewHolder.mInfoTextView.setText(">_<");
				}else{
					viewHolder.mImageView.setUrl((String) ((Map)nearby_hot_list.get(position-1)).get("image_url"));

					viewHolder.mTitleTextView.setText((String) ((Map)nearby_hot_list.get(position-1)).get("name"));
					
					// A missing "image_count" shows 0. A present value is cast to Integer for the
					// %d format.
					if(((Map)nearby_hot_list.get(position-1)).get("image_count")!=null){
						viewHolder.mInfoTextView.setText(String.format("%d 张图片产生于此",(Integer) ((Map)nearby_hot_list.get(position-1)).get("image_count")));
					}else{
						viewHolder.mInfoTextView.setText("0 张图片产生于此");
					}
				}

			}else if(position > 4 && position <8){
				viewHolder = (LandmarkHolder) convertView.getTag();
				viewHolder.mImageView.setUrl((String) ((Map)city_hot_list.get(position-5)).get("image_url"));
				viewHolder.mTitleTextView.setText((String) ((Map)city_hot_list.get(position-5)).get("name"));
				
				if(((Map)city_hot_list.get(position-5)).get("image_count")!=null){
					viewHolder.mInfoTextView.setText(String.format("%d 张图片产生于此",(Integer) ((Map)city_hot_list.get(position-5)).get("image_count")));
				}else{
					viewHolder.mInfoTextView.setText("0 张图片产生于此");
				}
			}else if(position>8){
				viewHolder = (LandmarkHolder) convertView.getTag();
				viewHolder.mImageView.setUrl((String) ((Map)country_hot_list.get(position-9)).get("image_url"));
				viewHolder.mTitleTextView.setText((String) ((Map)country_hot_list.get(position-9)).get("name"));
				
				if(((Map)country_hot_list.get(position-9)).get("image_count")!=null){
					viewHolder.mInfoTextView.setText(String.format("%d 张图片产生于此",(Integer) ((Map)country_hot_list.get(position-9)).get("image_count")));
				}else{
					viewHolder.mInfoTextView.setText("0 张图片产生于此");
				}
			}
			
			view = convertView;
		}
		
		return view;
	}
	
	private class LandmarkHolder{
		public IgImageView mImageView;
		public TextView mTitleTextView;
		public TextView mInfoTextView;
	}
	
	@Override
	public int getViewTypeCount() {
		return NUM_OF_TYPE;
	};
	
	/**
	 * Every fourth index is a title: 8 gives TYPE_TITLE and 9 gives TYPE_LANDMARK. This keeps a
	 * recycled title view from reaching the landmark branch, which needs a holder in its tag.
	 */
	@Override
	public int getItemViewType(int index) {
		if (index % 4 == 0){
			return TYPE_TITLE;
		}else{
			return TYPE_LANDMARK;
		}
	}

}
