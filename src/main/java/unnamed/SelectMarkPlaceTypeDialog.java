/*
 * Shows a one-wheel picker of nine fixed place-type names. On confirm it reports a numeric type
 * code and the chosen name to the listener, then closes. Each code comes from the wheel index, so
 * the order in which the names are added fixes the code of each one.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class SelectMarkPlaceTypeDialog {

	private static final String TAG="SelectCityDialog";
	private Dialog dialog;
	private Button cancelButton;
	private Button confirmButton;
	private NumberPicker typePicker;
	private List<String> typeNames;
	private OnSelectedTypeListener listener;
	private Context context;
	
	public SelectMarkPlaceTypeDialog(Context context){

		this.context=context;
		dialog = new Dialog(context,R.style.PickerDialog);
		dialog.setContentView(R.layout.dialog_select_mark_place_type);
		cancelButton = (Button)dialog.findViewById(R.id.button1);
		cancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		confirmButton = (Button)dialog.findViewById(R.id.button2);
		typePicker = (NumberPicker)dialog.findViewById(R.id.type_picker);
		typeNames = new ArrayList<String>();
		typeNames.add("美食");
		typeNames.add("娱乐");
		typeNames.add("酒店");
		typeNames.add("景点");
		typeNames.add("学校");
		typeNames.add("商店");
		typeNames.add("小区");
		typeNames.add("办公");
		typeNames.add("We(起来嗨)");
		
		typePicker.setMinValue(0);
		// The range is 0 to 8 for the nine names, and each index matches its displayed name.
		typePicker.setMaxValue(typeNames.size()-1);
		typePicker.setDisplayedValues(typeNames.toArray(new String[typeNames.size()]));
		typePicker.setOnScrollListener(new NumberPicker.OnScrollListener(){

			@Override
			public void onScrollStateChange(NumberPicker view,
					int scrollState) {
				
				if(scrollState==NumberPicker.OnScrollListener.SCROLL_STATE_IDLE){//静止状态
					int position = view.getValue();
				}
			}
		});
		
		
		confirmButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Without a listener, confirm only closes the dialog.
				if(listener!=null){
					int value = typePicker.getValue();
					int type = 0;
					// Worked codes: index 0 gives 4 and index 7 gives 11 through value + 4, while
					// the last index, 8, gives 10000. Inserting a name shifts the code of every
					// name after it.
					if (value != typeNames.size()-1) {
						type = value + 4;
					}else{
						type=10000;
					}
					
					// The callback is named onSelectedCity, but it receives the type code and the
					// name at the same index.
					listener.onSelectedCity(type,typeNames.get(value));
				}
				dialog.dismiss();
			}
			
		});
	}
	
	
	
	public void show(){
		
		dialog.show();
		
	}
	
	public void setOnSelectedListener(OnSelectedTypeListener l){
		this.listener = l;
	}
	
	public interface OnSelectedTypeListener{
		public void onSelectedCity(int type,String typeName);
	}
}
