/*
 * Fills a fixed eight-row list of hot landmarks. Row 0 is the local title and rows 1–3 are
 * city_hot_list[0..2]. Row 4 is the countrywide title and rows 5–7 are country_hot_list[0..2].
 * getItemViewType marks every multiple of 4 as a title, so titles and landmarks use separate
 * layouts and the list recycles each only into its own type. setData has to supply both lists,
 * each with at least three entries, before the list asks for rows.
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

public class NonLocalHotLandmarksAdatper extends BaseAdapter {
	private int TYPE_TITLE = 0;
	private int TYPE_LANDMARK = 1;
	private int NUM_OF_TYPE = 2;

	private Context mContext;
	private List city_hot_list;
	private List country_hot_list;

	public NonLocalHotLandmarksAdatper(Context context) {
		mContext = context;
	}

	public void setData(final List city_hot_list, final List country_hot_list) {
		this.city_hot_list = city_hot_list;
		this.country_hot_list = country_hot_list;

	}

	@Override
	public int getCount() {
		// Always eight rows (two sections of four), no matter how long the supplied lists are.
		return 4 * 2;
	}

	@Override
	public Object getItem(int position) {
		// Title rows (positions 0 and 4) return null.
		Object object = null;

		if (position % 4 == 0) {
		} else if (position > 0 && position < 4) {
			object = city_hot_list.get(position - 1);
		} else if (position > 4 && position < 8) {
			object = country_hot_list.get(position - 5);
		}

		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;

		int itemType = getItemViewType(position);
		LayoutInflater inflater = LayoutInflater.from(mContext);

		if (itemType == TYPE_TITLE) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_landmark_title, null);
			}
			// position / 4 picks the section: 0 for the local title at row 0, 1 for the
			// countrywide title at row 4.
			if (position / 4 == 0) {
				((TextView) convertView.findViewById(R.id.hot_landmark_type))
						.setText(R.string.local_hot);
			} else if (position / 4 == 1) {
				((TextView) convertView.findViewById(R.id.hot_landmark_type))
						.setText(R.string.countrywide_hot);
			}
			rowView = convertView;
		} else if (itemType == TYPE_LANDMARK) {
			// The holder is created only when a row is inflated. Recycled rows keep theirs,
			// because title rows never come back as landmark rows.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_landmark_brief,
						null);
				LandmarkHolder holder = new LandmarkHolder();
				holder.mImageView = (IgImageView) convertView
						.findViewById(R.id.row_zone_imageview);
				holder.mTitleTextView = (TextView) convertView
						.findViewById(R.id.landmark_name);
				holder.mInfoTextView = (TextView) convertView
						.findViewById(R.id.landmark_pic_info);
				convertView.setTag(holder);
			}

			if (position > 0 && position < 4) {
				LandmarkHolder holder = (LandmarkHolder) convertView.getTag();
				holder.mImageView.setUrl((String) ((Map) city_hot_list
						.get(position - 1)).get("image_url"));
				holder.mTitleTextView.setText((String) ((Map) city_hot_list
						.get(position - 1)).get("name"));
				// Rows without an "image_count" show a count of 0, while present values are read
				// as Integer and formatted with %d.
				if (((Map) city_hot_list.get(position - 1)).get("image_count") != null) {
					holder.mInfoTextView.setText(String.format("%d 张图片产生于此", 
							(Integer) ((Map) city_hot_list
							.get(position - 1)).get("image_count")));
				} else {
					holder.mInfoTextView.setText("0 张图片产生于此");
				}
			} else if (position > 4 && position < 8) {
				LandmarkHolder holder = (LandmarkHolder) convertView.getTag();
				holder.mImageView.setUrl((String) ((Map) country_hot_list
						.get(position - 5)).get("image_url"));
				holder.mTitleTextView.setText((String) ((Map) country_hot_list
						.get(position - 5)).get("name"));
				if (((Map) country_hot_list.get(position - 5)).get("image_count") != null) {
					holder.mInfoTextView
						.setText(String.format(
								"%d 张图片产生于此", (Integer)((Map)country_hot_list
								.get(position - 5)).get("image_count")));
				} else {
					holder.mInfoTextView
					.setText("0 张图片产生于此");
				}
			}
			rowView = convertView;
		}

		return rowView;
	}

	@Override
	public int getViewTypeCount() {
		return NUM_OF_TYPE;
	}

	@Override
	public int getItemViewType(int position) {
		if (position % 4 == 0) {
			return TYPE_TITLE;
		} else {
			return TYPE_LANDMARK;
		}
	}

	/**
	 * Caches the three child views of a landmark row so rebinding does not call findViewById
	 * again.
	 */
	private class LandmarkHolder {
		public IgImageView mImageView;
		public TextView mTitleTextView;
		public TextView mInfoTextView;
	}
}
