/*
 * Shows a one-column picker of nine place-type labels. On confirm it reports a numeric type id and
 * the chosen label to the registered listener, then dismisses. The id is derived from the picker
 * position inside the confirm handler, while cancel only dismisses. Callers set the listener with
 * setOnSelectedListener and then call show().
 */
package com.zallarel.tiantian.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class SelectMarkPlaceDialog {

	public interface OnSelectedListener {
		void onSelectedCity(int value,String title);
	}

	private static final String TAG = "SelectCityDialog";

	private Dialog mPickerDialog;
	private NumberPicker mTypePicker;
	
	private Button mSureBtn;
	private Button mCacnleBtn;

	private List<String> typeList;

	private OnSelectedListener mOnSelectedListener;
	
	private Context mContext;
	
	public SelectMarkPlaceDialog(Context context) {
		mContext = context;
		mPickerDialog = new Dialog(context, R.style.PickerDialog);
		mPickerDialog.setContentView(R.layout.dialog_select_mark_place_type);

		mCacnleBtn = (Button) mPickerDialog.findViewById(R.id.button1);
		mCacnleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPickerDialog.dismiss();
			}
		});

		mSureBtn = (Button) mPickerDialog.findViewById(R.id.button2);
		mTypePicker = (NumberPicker) mPickerDialog
				.findViewById(R.id.type_picker);
		// The order of these labels fixes the ids sent on confirm, so inserting or moving one
		// changes the id of every later entry.
		typeList = new ArrayList<String>();
		typeList.add("美食");
		typeList.add("娱乐");
		typeList.add("酒店");
		typeList.add("景点");
		typeList.add("学校");
		typeList.add("商店");
		typeList.add("小区");
		typeList.add("办公");
		typeList.add("We(起来嗨)");

		mTypePicker.setMinValue(0);
		// The value range 0..8 matches the list indexes, so the value returned by getValue() can
		// index typeList directly.
		mTypePicker.setMaxValue(typeList.size() - 1);
		mTypePicker.setDisplayedValues(typeList.toArray(new String[typeList.size()]));
		mTypePicker
				.setOnScrollListener(new NumberPicker.OnScrollListener() {

					@Override
					public void onScrollStateChange(NumberPicker view,
							int scrollState) {
						// Scrolling has stopped
						if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
							view.getValue();
						}
					}
				});

		mSureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnSelectedListener != null) {
					int typeValue = mTypePicker.getValue();
					int value;
					// the last entry maps to a special type id, the others start at 4
					if(typeValue != typeList.size()-1){
						value = typeValue+3+1;
					}else{
						value = 10000;
					}
					// The label passed along is the typeList entry at the same position as the
					// picker value.
					mOnSelectedListener.onSelectedCity(value,typeList.get(typeValue));
				}
				mPickerDialog.dismiss();
			}
		});
	}


	public void show() {
		mPickerDialog.show();
	}

	public void setOnSelectedListener(OnSelectedListener l) {
		mOnSelectedListener = l;
	}
}
