/*
 * Builds a picker dialog with a province wheel and a city wheel filled from CityDataHelper. The
 * city list is reloaded each time the province wheel stops scrolling. Confirm passes the CityInfo
 * under the city wheel to the registered listener and then closes the dialog. cityList always
 * belongs to the province loaded last, so the city wheel's index picks from that list.
 */
package unnamed;

import com.zallarel.tiantian.utils.LoggerUtil;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.widget.NumberPicker;

import java.util.List;

public class SelectCityDialog {

	private static final String TAG="SelectCityDialog";
	private Dialog dialog;
	private Button cancelButton;
	private Button confirmButton;
	private NumberPicker provincePicker;
	private NumberPicker cityPicker;
	private List<CityInfo> provinceList;
	private List<CityInfo> cityList;
	private OnSelectedCityListener listener;
	
	public SelectCityDialog(Context context){
		dialog = new Dialog(context,R.style.PickerDialog);
		dialog.setContentView(R.layout.location_dialog);
		cancelButton = (Button)dialog.findViewById(R.id.button1);
		cancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		confirmButton = (Button)dialog.findViewById(R.id.button2);
		provincePicker = (NumberPicker)dialog.findViewById(R.id.province_picker);
		cityPicker = (NumberPicker)dialog.findViewById(R.id.city_picker);
		
		// At least one province is required: with none, setMaxValue receives -1 and
		// provinceList.get(0) throws.
		provinceList = CityDataHelper.getInstance().getAllProvince();
		List<String> pNameList = CityInfo.getNameList(provinceList);
		LoggerUtil.i(TAG, "SelectCityDialog provinceList:"+provinceList);
		provincePicker.setMinValue(0);
		// The wheel value is a list index, so with 3 provinces the range is 0 to 2 and the
		// displayed names line up with those indexes.
		provincePicker.setMaxValue(provinceList.size()-1);
		provincePicker.setDisplayedValues(pNameList.toArray(new String[pNameList.size()]));
		provincePicker.setOnScrollListener(new NumberPicker.OnScrollListener(){

			@Override
			public void onScrollStateChange(NumberPicker view,
					int scrollState) {
				
				// Cities reload only once scrolling stops, not for each value the wheel passes
				// while moving.
				if(scrollState==NumberPicker.OnScrollListener.SCROLL_STATE_IDLE){//静止状态
					int position = view.getValue();
					String pId = provinceList.get(position).getId();
					loadCities(pId);
				}
			}
		});
		
		// Fills the city wheel for the first province, so cityList is already set before confirm
		// can be pressed.
		loadCities(provinceList.get(0).getId());
		
		confirmButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(listener!=null){
					// The listener is optional; without one, confirm only closes the dialog.
					listener.onSelectedCity(cityList.get(cityPicker.getValue()));
				}
				dialog.dismiss();
			}
			
		});
	}
	
	private void loadCities(String pId){
		cityList = CityDataHelper.getInstance().getCityByProvinceId(pId);
		List<String> cityNameList = CityInfo.getNameList(cityList);
		cityPicker.setMinValue(0);
		// The range follows the new list's size, so an empty city list gives a maximum of -1.
		cityPicker.setMaxValue(cityList.size()-1);
		cityPicker.setDisplayedValues(cityNameList.toArray(new String[cityNameList.size()]));
		LoggerUtil.i(TAG, "onScrollStateChange cityList:"+cityList);
	}
	
	public void show(){
		dialog.show();
	}
	
	public void setOnSelectedCityListener(OnSelectedCityListener l){
		this.listener = l;
	}
	
	public interface OnSelectedCityListener{
		public void onSelectedCity(CityInfo city);
	}
}
