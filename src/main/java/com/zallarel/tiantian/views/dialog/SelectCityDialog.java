/*
 * Shows a two-column picker dialog for choosing a province and then one of its cities, with both
 * lists read from DataHelper. The constructor fills the province column. When that column stops
 * scrolling, getCityData reloads cityList and rebuilds the city column for the chosen province.
 * cityList is the state shared between that reload and the confirm button, which hands the city
 * under the city column's current value to the listener and then closes the dialog. Callers
 * register a listener with setOnSelectedCityListener and then call show().
 */
package com.zallarel.tiantian.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.db.DataHelper;
import unnamed.CityInfo;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.zallarel.tiantian.ui.widget.NumberPicker;

import java.util.List;

public class SelectCityDialog {

	public interface OnSelectedCityListener {
		void onSelectedCity(CityInfo city);
	}

	private static final String TAG = "SelectCityDialog";

	private Dialog mPickerDialog;
	private NumberPicker mProvincePicker;
	private NumberPicker mCityPicker;
	private Button mSureBtn;
	private Button mCacnleBtn;

	/**
	 * Index i of each list matches value i of its picker column, because both columns run from 0
	 * to size - 1.
	 */
	private List<CityInfo> provinceList;
	private List<CityInfo> cityList;

	private OnSelectedCityListener mOnSelectedCityListener;

	public SelectCityDialog(Context context) {
		mPickerDialog = new Dialog(context, R.style.PickerDialog);
		mPickerDialog.setContentView(R.layout.location_dialog);

		mCacnleBtn = (Button) mPickerDialog.findViewById(R.id.button1);
		mCacnleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPickerDialog.dismiss();
			}
		});

		mSureBtn = (Button) mPickerDialog.findViewById(R.id.button2);
		mProvincePicker = (NumberPicker) mPickerDialog
				.findViewById(R.id.province_picker);
		mCityPicker = (NumberPicker) mPickerDialog
				.findViewById(R.id.city_picker);
		provinceList = DataHelper.getInstance().getAllProvince();
		List<String> pNameList = CityInfo.getNameList(provinceList);
		LoggerUtil.i(TAG, "SelectCityDialog provinceList:" + provinceList);

		mProvincePicker.setMinValue(0);
		mProvincePicker.setMaxValue(provinceList.size() - 1);
		mProvincePicker.setDisplayedValues(pNameList.toArray(new String[pNameList.size()]));
		mProvincePicker
				.setOnScrollListener(new NumberPicker.OnScrollListener() {

					@Override
					public void onScrollStateChange(NumberPicker view, int scrollState) {
						// Scrolling has stopped
						if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
							// The picker value is used directly as an index into provinceList, and
							// the city column is rebuilt only once scrolling settles, not on every
							// step.
							int position = view.getValue();
							String pId = provinceList.get(position).getId();
							getCityData(pId);
						}
					}
				});

		// Preloads the cities of the first province so the city column is not empty before any
		// scroll. An empty province list makes get(0) throw IndexOutOfBoundsException.
		String pId = provinceList.get(0).getId();
		getCityData(pId);

		mSureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnSelectedCityListener != null) {
					// Reads cityList as the latest getCityData call left it, so the index refers
					// to the cities of the province that was last settled on.
					mOnSelectedCityListener.onSelectedCity(cityList
							.get(mCityPicker.getValue()));
				}
				mPickerDialog.dismiss();
			}
		});
	}

	private void getCityData(String pId) {
		cityList = DataHelper.getInstance().getCityByProvinceId(pId);
		List<String> cityNameList = CityInfo.getNameList(cityList);

		mCityPicker.setMinValue(0);
		mCityPicker.setMaxValue(cityList.size() - 1);
		mCityPicker.setDisplayedValues(cityNameList.toArray(new String[cityNameList.size()]));

		LoggerUtil.i(TAG, "onScrollStateChange cityList:" + cityList);
	}

	public void show() {
		mPickerDialog.show();
	}

	public void setOnSelectedCityListener(OnSelectedCityListener l) {
		mOnSelectedCityListener = l;
	}
}
