/*
 * Builds a form for creating a named place: the name comes from the launching intent, the address
 * from the application's city address, and the type from a picker dialog. Pressing create posts
 * the three text fields, the application's area id and the chosen type. On success it returns
 * RESULT_OK with the entered name under the same extra key it was launched with; on error it shows
 * the server message and stays open.
 */
package com.zallarel.tiantian.newui.activity.photos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.CommonActionBar;

import com.zallarel.tiantian.http.task.CreateMarkPlaceTask;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import unnamed.SelectMarkPlaceTypeDialog;
import unnamed.ToastUtils;

public class AddMarkPlaceActivity extends BaseActivity {
	/**
	 * Key used both to read the suggested name at launch and to return the name actually
	 * submitted.
	 */
	public static final String EXTRA_NEW_NAME =  "new_name";
	
	private String newName;
	
	private CommonActionBar actionBar;
	
	private EditText nameInput;
	private EditText addressInput;
	private TextView createButton;
	private TextView typeView;
	private EditText descriptionInput;
	private TextView cancelButton;
	private SelectMarkPlaceTypeDialog typePicker;
	/**
	 * Type code sent if the user never opens the picker; it is replaced by the position the dialog
	 * reports.
	 */
	private int placeType = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_create_mark_place);
		// Must run before initViews, which copies newName into the name field.
		readNameFromIntent();
		initViews();
	}
	
	private void readNameFromIntent() {
		 newName = getIntent().getStringExtra(EXTRA_NEW_NAME);
	}
	
	private void initViews() {
		actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		actionBar.setTitle("创建地标");
		actionBar.setCommonActionBarTextSizeM();
		
		nameInput = (EditText) findViewById(R.id.et_name);
		nameInput.setText(newName);
		
		addressInput = (EditText) findViewById(R.id.et_address);
		addressInput.setText(TTApplication.getInstance().getCityAddress());
		
		
		createButton = (TextView) findViewById(R.id.tv_create);
		descriptionInput = (EditText) findViewById(R.id.et_description);
		typeView = (TextView) findViewById(R.id.tv_type);
		typeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is built on the first tap and reused afterwards, so its listener is
				// registered only once.
				if(typePicker == null) {
					typePicker = new SelectMarkPlaceTypeDialog(mContext);
					typePicker.setOnSelectedListener(new SelectMarkPlaceTypeDialog.OnSelectedTypeListener() {
						@Override
						public void onSelectedCity(int location, String selectedCity) {
							typeView.setText(selectedCity);
							placeType = location;
						}
					});
				}
				typePicker.show();
			}
		});
		createButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String address = addressInput.getText().toString();
				// Final so the success callback can return the text as it was when create was
				// pressed, even if the field is edited while the request runs.
				final String name = nameInput.getText().toString();
				String description = descriptionInput.getText().toString();
				// The area id comes from application state, not from the edited address text.
				CreateMarkPlaceTask createMarkPlaceTask = new CreateMarkPlaceTask(address, TTApplication.getInstance().getAreaId(), description, name, placeType);
				createMarkPlaceTask.setCallBack(new IHttpResponseHandler<String>() {
					@Override
					public void onSuccess(int statusCode, String content) {
						Intent intent = new Intent();
						intent.putExtra(EXTRA_NEW_NAME, name);
						setResult(RESULT_OK, intent);
						
						finish();
					}
					@Override
					public void onStart() {
					}
					@Override
					public void onFinish() {	
					}
					@Override
					public void onError(int errorCode, String result) {
						// The screen stays open with its fields intact, so the user can correct
						// them and press create again.
						ToastUtils.showMessage(mContext, result);
					}
				});
				createMarkPlaceTask.doPost(mContext);
			}
		});
		
		cancelButton = (TextView) findViewById(R.id.tv_cancle);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes without setResult, so the caller receives the default RESULT_CANCELED
				// and no name.
				finish();
			}
		});
	}
}
