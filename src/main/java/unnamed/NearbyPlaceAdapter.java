/*
 * Lays out a fixed twelve-position list in three groups of four, holding nearby, same-city and
 * national hot places from one MarkPlaceWapper. Each group has a header text row at position % 4
 * == 0, followed by up to three MarkPlaceItemView rows taken from index position % 4 - 1 of that
 * group's list. Whether the nearby header and the nearby rows show depends on whether the app's
 * current city id matches the selected city held statically by NewNearByFragmentNew. Every call
 * builds a new view; conView is never reused.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.MarkPlaceWapper;
import com.zallarel.tiantian.http.beans.MarkPlace;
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
import com.zallarel.tiantian.newui.fragment.NewNearByFragmentNew;
import com.zallarel.tiantian.views.nearby.MarkPlaceItemView;

public class NearbyPlaceAdapter extends BaseAdapter {
	
	private Context context;
	private MarkPlaceWapper placeData;

	public NearbyPlaceAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Three groups of four positions: a header at position % 4 == 0, then up to three places.
		// Positions past the end of a shorter group show an empty view.
		return placeData == null ? 0 : 12;
	}

	@Override
	public Object getItem(int position) {
		// The group is position / 4 and the index within it is position % 4 - 1. Example: position
		// 6 gives group 1 and index 1, the second same-city place.
		MarkPlace place = null;
		int i = position % 4 - 1;
		switch (position / 4) {
		case 0:
			place = placeData.getNearby_hot_marks().get(i);
			break;
		case 1:
			place = placeData.getCity_hot_marks().get(i);
			break;
		case 2:
			place = placeData.getCountry_hot_marks().get(i);
			break;
		default:
			break;
		}
		return place;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		View itemView;
		// Header row: 28dp tall, gray background and 10dp left padding, with text and size chosen
		// per group below.
		if (position % 4 == 0) {// 每组的标题
			TextView textView = new TextView(context);
			itemView = textView;
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 
					ScreenUtils.dip2px(context, 28f));
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setBackgroundColor(context.getResources().getColor(R.color.color_background_gray));
			textView.setPadding(ScreenUtils.dip2px(context, 10f), 0, 0, 0);
			textView.setTextColor(context.getResources().getColor(R.color.color_text_less_dark_gray));
			switch (position / 4) {
			case 0:
				textView.setText("附近");
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.667f);
				// The nearby header shows at 14dp when a city id is known and equals the selected
				// city's id. It shows at 10.667dp when a city id is known but no city is selected.
				// Otherwise it is collapsed to zero size and GONE. Both ids are compared as
				// strings built with "" +.
				if (!TextUtils.isEmpty(TTApplication.getInstance().getmCityId()) && NewNearByFragmentNew.mSelectedCity!=null) {
					if((""+TTApplication.getInstance().getmCityId()).equals((""+NewNearByFragmentNew.mSelectedCity.getId()))){
						textView.setVisibility(View.VISIBLE);
						textView.setText("附近");
						textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
						params = new AbsListView.LayoutParams(
								AbsListView.LayoutParams.MATCH_PARENT, 
								ScreenUtils.dip2px(context, 28f));
					}else{
						params = new AbsListView.LayoutParams(0, 0);
						textView.setTextSize(0);
						textView.setVisibility(View.GONE);
					}
				}else if (!TextUtils.isEmpty(TTApplication.getInstance().getmCityId()) && NewNearByFragmentNew.mSelectedCity==null) {
					textView.setVisibility(View.VISIBLE);
					textView.setText("附近");
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.667f);
					params = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, 
							ScreenUtils.dip2px(context, 28f));
				}else{
					params = new AbsListView.LayoutParams(0, 0);
					textView.setTextSize(0);
					textView.setVisibility(View.GONE);
				}
				break;
			case 1:
				textView.setText("同城最热");
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.667f);
				break;
			case 2:
				textView.setText("全国最热");
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.667f);
				break;
			default:
				break;
			}
			// Applied after the switch so that the size chosen in the nearby branches is the one
			// used.
			textView.setLayoutParams(params);
		} else {
			// Size of the group this position falls in; any group index other than 0 or 1 is
			// treated as the national group.
			int groupSize = position / 4 == 0 ? placeData.getNearby_hot_marks().size()
					: position / 4 == 1 ? placeData.getCity_hot_marks().size()
					: placeData.getCountry_hot_marks().size();
			// Example: with two same-city places, position 7 gives index 7 % 4 - 1 = 2, which is
			// not below 2, so the row is the empty view.
			if (position % 4 - 1 >= groupSize) {
				// A position past the end of a short group gets an empty view that takes no space.
				View emptyView = new View(context);
				emptyView.setLayoutParams(new AbsListView.LayoutParams(0, 0));
				emptyView.setVisibility(View.GONE);
				return emptyView;
			}
			MarkPlaceItemView view = new MarkPlaceItemView(context);
			itemView = view;
			int index = position % 4 - 1;
			switch (position / 4) {
			case 0:
				view.setData(placeData.getNearby_hot_marks().get(index));
				/* 当获取到mSelectedCity并且为当前定位城市时，view显示在附近，否则不显示 */
				if (!TextUtils.isEmpty(TTApplication.getInstance().getmCityId()) && NewNearByFragmentNew.mSelectedCity!=null) {
					if((""+TTApplication.getInstance().getmCityId()).equals((""+NewNearByFragmentNew.mSelectedCity.getId()))){
						view.setIsVisibility(true);
					}else{
						view.setIsVisibility(false);
					}
				}else if (!TextUtils.isEmpty(TTApplication.getInstance().getmCityId()) && NewNearByFragmentNew.mSelectedCity==null) {//并且mSelectedCity为空时，就认为当前所在城市就是定位城市，保持显示在附近。
					view.setIsVisibility(true);
				}else{
					view.setIsVisibility(false);
				}
				break;
			case 1:
				view.setData(placeData.getCity_hot_marks().get(index));
				break;
			case 2:
				view.setData(placeData.getCountry_hot_marks().get(index));
				break;
			default:
				break;
			}
		}
		return itemView;
	}

	public MarkPlaceWapper getData() {
		return placeData;
	}

	/**
	 * Replacing the data redraws all twelve positions; passing null makes the count 0.
	 */
	public void setData(MarkPlaceWapper data) {
		this.placeData = data;
		notifyDataSetChanged();
	}

}
