/*
 * Feeds a list with rows of three filter thumbnails, split into two sections that each start with
 * a title row. Filters whose effect_type is "1" go to the normal section, and all others go to the
 * limited section, which comes first. The constructor sorts the filters into the two sections
 * once. getCount, getItemViewType and getView then work everything out from the two section row
 * counts, so a row position maps to a section and a start index without any stored row table.
 * Thumbnails are decoded from PNG files named by filter id under the TianTian/filters folder of
 * external storage.
 */
package com.zallarel.tiantian.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.model.BlendFilter;
import com.zallarel.tiantian.ui.widget.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class EffectAdapter extends BaseAdapter {
	private static final String TAG = "effecta";
	private Context mContext;
	private LayoutInflater mInflater; // 布局装载器对象
	private int mLinePhotos; // 每行显示的图片数量
	private int mTab = -100;
	/**
	 * Zero width with weight 1 makes the three cells of a row share its width equally.
	 */
	private LinearLayout.LayoutParams mphotoParams = new LinearLayout.LayoutParams(
			0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
	/**
	 * Same sizing, plus the 6 pixel top margin set in the constructor.
	 */
	private LinearLayout.LayoutParams mphotoHeadParams = new LinearLayout.LayoutParams(
			0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
	/**
	 * Both section lists are built once in the constructor, so later changes to the passed list do
	 * not move filters between sections.
	 */
	private List<BlendFilter> noraml_filters;
	private List<BlendFilter> limited_filters;
	private List<BlendFilter> listEntity;
	
	public EffectAdapter(Context ctx, List<BlendFilter> entities) {
		mContext = ctx;
		mInflater = LayoutInflater.from(ctx);
		mLinePhotos = 3;
		mphotoHeadParams.setMargins(0, 6, 0, 0);
		listEntity = entities;
		noraml_filters = new ArrayList<BlendFilter>();
		limited_filters = new ArrayList<BlendFilter>();
		// Each filter's effect_type must be non-null. The comparison ignores case, and input order
		// is kept inside each section.
		for (int i=0;i<listEntity.size();i++){
			BlendFilter filter = listEntity.get(i);
			if(filter.effect_type.equalsIgnoreCase("1")){
				noraml_filters.add(filter);
			}else{
				limited_filters.add(filter);
			}
		}
	}

	public void setTab(int tab){
		mTab = tab;
	}

	@Override
	public int getCount() {
		Log.d(TAG, "limit count:" + this.getLimitedCount());
		Log.d(TAG, "normal count:" + this.getNormalCount());
		Log.d(TAG, "count:" + (this.getLimitedCount() + this.getNormalCount()));
		// Total rows of both sections, titles included. For example, 4 limited and 7 normal
		// filters give 3 + 4 = 7 rows.
		return (this.getLimitedCount() + this.getNormalCount());
	}
	
	// Rows of limited filters plus one title row
	public int getLimitedCount() {
		int count = 0;
		if (limited_filters != null && limited_filters.size() > 0) {

			// Ceiling of size over three: 4 filters give 4 / 3 = 1, the remainder bumps it to 2,
			// and the title row makes 3.
			count = limited_filters.size() / 3;
			if ((limited_filters.size() % 3) > 0) {
				count = count + 1;
			}
			count += 1;
		}
		return count;
	}
	
	// Rows of normal filters plus one title row
	public int getNormalCount() {
		int count = 0;
		if (noraml_filters != null && noraml_filters.size() > 0) {
			count = noraml_filters.size() / 3;
			if ((noraml_filters.size() % 3) > 0) {
				count = count + 1;
			}
			count += 1;
		}
		return count;
	}
	@Override
	public Object getItem(int position) {
		// Indexes the full constructor list directly by the given position and gives null past its
		// end.
		if(position < listEntity.size()){
			return listEntity.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() { // 两种样式
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		int result = 0;
		// When limited filters exist, position 0 is their title.
		if(position == 0 && this.getLimitedCount() > 0) {
			result = 1;
		}
		
		// The normal title sits right after the limited rows. With 4 limited filters it is
		// position 3; with none, getLimitedCount is 0 and it moves to position 0.
		if(position == this.getLimitedCount() && this.getNormalCount() > 0){
			result = 1;
		}
		return result;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final int type = getItemViewType(position);
		Log.d(TAG, "position:" + position + " type:" + type);
		ViewHolder holder = null; // Item布局样式1
		TextViewHolder tholder = null; // Item布局样式2
		
		switch (type) {
		case 0:
			// The tag check keeps a recycled title row from being reused as a thumbnail row.
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				
				holder = new ViewHolder();
				final List<FrameLayout> layouts = new ArrayList<FrameLayout>();
				final List<SquareImageView> imgs = new ArrayList<SquareImageView>();
				final List<TextView> names = new ArrayList<TextView>();
				
				convertView = mInflater.inflate(R.layout.row_effects, null);

				// Builds mLinePhotos equal-width cells, each holding one inflated item layout.
				for (int m = 0; m < mLinePhotos; m++) {
					FrameLayout layout = new FrameLayout(mContext);
					layouts.add(layout);
					layout.setLayoutParams(mphotoParams);
					layout.setPadding(5, 0, 5, 0);
					((LinearLayout) convertView).addView(layout);
					
					
					// With attachToRoot true the call returns the cell itself, so the lookups
					// below search only this cell.
					View photo_container = mInflater.inflate(R.layout.row_effect_item, layout, true);
					SquareImageView imageView = (SquareImageView) photo_container.findViewById(R.id.effect_image);
					// Binding later stores the shown filter as this image's tag for the shared
					// click listener.
					imageView.setOnClickListener(photoClickListener);
					imgs.add(imageView);
					
					TextView textView = (TextView)photo_container.findViewById(R.id.effect_name);
					names.add(textView);

				}
				holder.layouts = layouts;
				holder.imgs = imgs;
				holder.names = names;

				convertView.setTag(holder);
				

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			break;
		case 1:
			if (convertView == null || !(convertView.getTag() instanceof TextViewHolder)) {
				tholder = new TextViewHolder();
				convertView = mInflater.inflate(R.layout.row_effect_titile, null);
				tholder.title = (TextView)convertView.findViewById(R.id.effect_title);
				tholder.desc = (TextView)convertView.findViewById(R.id.effect_desc);
				convertView.setTag(tholder);
			} else {
				tholder = (TextViewHolder) convertView.getTag();
			}
			break;
		}
		switch (type) {
		case 0:
			if (listEntity != null) {
				convertView.setId(position);
				int start_index = 0;
				List<BlendFilter> filters = null;
				// Limited rows start at position 1, after their title, so position 1 starts at
				// filter 0 and position 2 at filter 3.
				if(this.getLimitedCount() > 0 && position < this.getLimitedCount()){
				  start_index = (position - 1) * mLinePhotos;
				  filters = limited_filters;
				  Log.d(TAG, "in limited:" + start_index);
				} else if( this.getNormalCount() > 0 && position < this.getCount() &&  position > this.getLimitedCount()) {
					start_index = (position - 1 - this.getLimitedCount()) * mLinePhotos;
					filters = noraml_filters;
					Log.d(TAG, "in normal:" + start_index);
				} else {
					Log.d(TAG, "error position");
					return convertView;
				}
				
				
				// Cell params are set on every bind because the row may have been recycled from
				// another position.
				for (int i = 0; i < mLinePhotos; i++) {
					if (position == 0)
						holder.layouts.get(i).setLayoutParams(mphotoHeadParams);
					else
						holder.layouts.get(i).setLayoutParams(mphotoParams);
				}
				for (int i = 0; i < mLinePhotos; i++) {
					// start_index begins at a multiple of mLinePhotos, so the modulo picks cells
					// 0, 1 and 2 in order.
					int entity_index = start_index % mLinePhotos;
					SquareImageView imageView = holder.imgs.get(entity_index);					
					TextView textView = holder.names.get(entity_index);

					// Cells past the section end are hidden and their names cleared, so a recycled
					// row shows no old filters. With 4 limited filters, the row at position 2
					// fills only its first cell. The cell frame keeps its weight, so the visible
					// image stays one column wide.
					if (start_index <= (filters.size() - 1)) {
						BlendFilter entity = filters.get(start_index);
						imageView.setVisibility(View.VISIBLE);
						String path = Environment.getExternalStorageDirectory() + "/TianTian/filters/" + entity.filter_id + ".png";
						Log.d(TAG, "path:" + path);
						// decodeFile returns null when the file is missing or cannot be decoded,
						// which leaves the image empty.
						imageView.setImageBitmap(BitmapFactory.decodeFile(path));
						imageView.setTag(entity);

						textView.setText(entity.title);
					} else {
						imageView.setVisibility(View.GONE);
						textView.setText("");
					}
					start_index++;
				}
			}
			break;
		case 1:
			// At most one of these checks holds, since a title row is either position 0 with
			// limited filters or position getLimitedCount.
			if (position == 0 && this.getLimitedCount() > 0) {
				tholder.title.setText(mContext.getString(R.string.limited_filter_title));
				tholder.desc.setText(mContext.getString(R.string.limited_filter_desc));
			}
			if (position == this.getLimitedCount() && this.getNormalCount() > 0) {
				tholder.title.setText(mContext.getString(R.string.normal_filter_title));
				tholder.desc.setText(mContext.getString(R.string.normal_filter_desc));
			}
			break;
		}
		return convertView;
	}

	/**
	 * Caches the cells of a thumbnail row; entry i of each list belongs to the same cell.
	 */
	private final class ViewHolder {
		public List<FrameLayout> layouts;
		public List<SquareImageView> imgs;
		public List<TextView> names;
	}
	
	private final class TextViewHolder {
		public TextView title;
		public TextView desc;
	}

	View.OnClickListener photoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
 
}
