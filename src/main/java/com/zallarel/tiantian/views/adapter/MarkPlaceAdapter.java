/*
 * Lays out a fixed twelve-cell list from one MarkPlaceWapper. It has three sections, for nearby,
 * city and country hot marks, and each section is a TextView header followed by up to three
 * MarkPlaceItemView cells. getView and getItem both split a position with / 4 to get the section
 * and % 4 - 1 to get the index into that section's list. Whether the nearby header and its places
 * are shown depends on TTApplication's city id and NewNearByFragmentNew.mSelectedCity. Every call
 * builds a new view, and convertView is never reused.
 */
package com.zallarel.tiantian.views.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.http.beans.MarkPlace;
import com.zallarel.tiantian.http.beans.MarkPlaceWapper;
import com.zallarel.tiantian.newui.fragment.NewNearByFragmentNew;
import unnamed.ScreenUtils;
import com.zallarel.tiantian.views.nearby.MarkPlaceItemView;

public class MarkPlaceAdapter extends BaseAdapter {

	private Context mContext;
	private MarkPlaceWapper data;

	public MarkPlaceAdapter(Context context) {
		mContext = context;
	}

	// Three sections of four cells each: a header followed by three places.
	@Override
	public int getCount() {
		// The count stays at zero until setData supplies a wrapper, so no cell reads a null one.
		return (data == null) ? 0 : 12;
	}

	@Override
	public Object getItem(int position) {

		// For example, position 6 falls in section 6 / 4 = 1 (city) at index 6 % 4 - 1 = 1, which
		// is the second city place.
		int pos = position % 4 - 1;
		MarkPlace place = null;

		switch (position / 4) {
		case 0:
			place = data.getNearby_hot_marks().get(pos);
			break;
		case 1:
			place = data.getCity_hot_marks().get(pos);
			break;
		case 2:
			place = data.getCountry_hot_marks().get(pos);
			break;
		default:
			break;
		}

		return place;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int postion, View conView, ViewGroup parent) {

		View view = null;

		// Positions 0, 4 and 8 are the section headers.
		if (postion % 4 == 0) {
			TextView tView = new TextView(mContext);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext,
							28));
			tView.setGravity(Gravity.CENTER_VERTICAL);
			tView.setBackgroundColor(mContext.getResources().getColor(
					R.color.color_background_gray));
			tView.setPadding(ScreenUtils.dip2px(mContext, 10),0, 0, 0);
			tView.setTextColor(mContext.getResources().getColor(
					R.color.color_text_less_dark_gray));
			
			switch (postion / 4) {
			case 0:
				tView.setText("附近");
				tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.667f);
				
				// The nearby header depends on the city state. With both a city id and a selected
				// city, it is shown at 14dip only when the two ids match and is collapsed
				// otherwise. With a city id but no selected city, it is shown at 10.667dip. With
				// no city id, it is collapsed.
				if (!TextUtils.isEmpty(TTApplication.getInstance().getmCityId()) 
						&& NewNearByFragmentNew.mSelectedCity != null) {
					// Both ids are turned into text by string concatenation before comparing, so
					// their types do not need to match.
					if (("" + TTApplication.getInstance().getmCityId()).equals("" + NewNearByFragmentNew.mSelectedCity.getId())) {
						tView.setVisibility(View.VISIBLE);
						tView.setText("附近");
						tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
						params = new AbsListView.LayoutParams(
								AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext,
										28));
					} else {
						// A zero-size layout combined with GONE visibility keeps the hidden header
						// from taking up any space.
						params = new AbsListView.LayoutParams(0, 0);
						tView.setTextSize(0);
						tView.setVisibility(View.GONE);
					}
				} else if (!TextUtils.isEmpty(TTApplication.getInstance().getmCityId()) 
						&& NewNearByFragmentNew.mSelectedCity == null) {
					tView.setVisibility(View.VISIBLE);
					tView.setText("附近");
					tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.667f);
					params = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext,
									28));
				} else {
					params = new AbsListView.LayoutParams(0, 0);
					tView.setTextSize(0);
					tView.setVisibility(View.GONE);
				}
				break;

			case 1:
				tView.setText("同城最热");
				tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.667f);
				break;

			case 2:
				tView.setText("全国最热");
				tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.667f);
				break;

			default:
				break;
			}

			// The params are applied after the switch so the nearby branches can replace them
			// first.
			tView.setLayoutParams(params);

			view = tView;
		} else {
			// This is the size of the list for this position's section; any section past 1 falls
			// through to the country list.
			int groupSize = postion / 4 == 0 ? data.getNearby_hot_marks().size()
					: postion / 4 == 1 ? data.getCity_hot_marks().size()
					: data.getCountry_hot_marks().size();
			if (postion % 4 - 1 >= groupSize) {
				// A position past the end of a short section gets an empty view that takes no space.
				View emptyView = new View(mContext);
				emptyView.setLayoutParams(new AbsListView.LayoutParams(0, 0));
				emptyView.setVisibility(View.GONE);
				return emptyView;
			}
			MarkPlaceItemView placeView = new MarkPlaceItemView(mContext);

			int pos = postion % 4 - 1;
			switch (postion / 4) {
			case 0:
				// Nearby places go through the same three-way city test as the nearby header, so
				// they are hidden in exactly the cases where the header is.
				placeView.setData(data.getNearby_hot_marks().get(pos));
				if (!TextUtils.isEmpty(TTApplication.getInstance().getmCityId()) 
						&& NewNearByFragmentNew.mSelectedCity != null) {
					if (("" + TTApplication.getInstance().getmCityId()).equals("" + NewNearByFragmentNew.mSelectedCity.getId())){
						placeView.setIsVisibility(true);
					} else {
						placeView.setIsVisibility(false);
					}
				} else if (!TextUtils.isEmpty(TTApplication.getInstance().getmCityId()) 
						&& NewNearByFragmentNew.mSelectedCity == null) {
					placeView.setIsVisibility(true);
				} else {
					placeView.setIsVisibility(false);
				}
				
				break;
			case 1:
				placeView.setData(data.getCity_hot_marks().get(pos));
				break;
			case 2:
				placeView.setData(data.getCountry_hot_marks().get(pos));
				break;
			default:
				break;
			}

			view = placeView;
		}

		return view;
	}

	public MarkPlaceWapper getData() {
		return data;
	}

	public void setData(MarkPlaceWapper data) {
		// Replacing the wrapper notifies the list, so the visible cells are rebound from the new
		// data.
		this.data = data;
		this.notifyDataSetChanged();
	}
}
