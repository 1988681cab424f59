/*
 * Hosts an EventDetailFragment in the tab content container and relays two broadcasts: a logout
 * finishes the activity, and the photo-uploaded action calls the fragment's onPhotoUploaded.
 * onActivityResult stores the Sina authorization returned in the result data. When the launching
 * intent asks for it, it also shows a Weibo share dialog built from share extras of that same
 * intent. Both receivers are registered in onCreate and unregistered in onDestroy.
 */
package com.zallarel.tiantian.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.base.AbsBaseFragmentActivity;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.event.EventDetailFragment;
import com.zallarel.tiantian.ui.sina.SinaApiService;
import com.zallarel.tiantian.ui.sina.SinaAuth;
import com.zallarel.tiantian.ui.widget.IgDialogBuilder;
import com.zallarel.tiantian.ui.widget.IgImageView;
import unnamed.BroadcastUtils;

public class EventDetailActivity extends AbsBaseFragmentActivity {
	
	private final static String TAG = "EventDetailActivity";
	
	/**
	 * 分享图片已上传完毕
	 */
	private final static String ACTION_PHOTO_UPLOADED = "com.zallarel.tiantian.action.PHOTO_SHARED";
	
	/**
	 * This is set in onCreate, either to the fragment restored by the fragment manager or to a new
	 * one, and the photo-uploaded receiver uses it.
	 */
	EventDetailFragment mEventDetailFragment;
	@Inject
	SinaApiService mSinaApiService;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("tiantian", "event detail activity onCreate");
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_event_detail);
        
    	FragmentManager manager = getSupportFragmentManager();
    	// Looking up an existing fragment first keeps a recreated activity from adding a second
    	// copy on top of the restored one.
    	mEventDetailFragment = (EventDetailFragment) manager.findFragmentById(android.R.id.tabcontent);
    	if (mEventDetailFragment == null) {
    	mEventDetailFragment = new EventDetailFragment();
    	// All intent extras are handed to the fragment as its arguments.
    	Bundle data = getIntent().getExtras();
    	mEventDetailFragment.setArguments(data);
		FragmentTransaction trans = manager.beginTransaction();
		trans.add(android.R.id.tabcontent, mEventDetailFragment);
		trans.commit();
    	}
		
		// A logout closes this screen, as it does the other tab screens.
		IntentFilter filter = new IntentFilter("com.zallarel.tiantian.LOGOUT");
        BroadcastUtils.registerOwnReceiver(this, broadcastReceiver, filter);
        
        filter = new IntentFilter();
        
        // Upload notices get their own filter and receiver, separate from the logout receiver.
        filter.addAction(ACTION_PHOTO_UPLOADED);
        
        BroadcastUtils.registerOwnReceiver(this, mPhotoUploadedFilter, filter);
        
    }
	
	@Override
	public void onDestroy() {
		Log.d("tiantian", "event detail activity onDestory");
		// Each receiver registered in onCreate is unregistered here, one before super.onDestroy()
		// and one after it.
		unregisterReceiver(mPhotoUploadedFilter);
		super.onDestroy();
        unregisterReceiver(broadcastReceiver);
	}
	
	@Override
    protected void onResume(){
    	super.onResume();
    }
	
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "call 1");
			// Any broadcast that matches the logout filter closes the screen, and the intent
			// content is not read.
			finish();
		}
	};
	
	// Saves the Sina authorization and, if requested, offers the Weibo share dialog.
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	Log.d("event", "onActivityResult 1 act"+requestCode+", "+resultCode+","+data);
    	super.onActivityResult(requestCode, resultCode, data);

    	// With no result data, nothing is saved and no dialog appears.
    	if (data != null){
            SinaAuth.getInstance().saveAuthorize(EventDetailActivity.this, data.getExtras());
    		
    		// The share flag and the share values come from the intent that started this activity,
    		// not from the result data.
    		boolean needSinaShare = getIntent().getBooleanExtra("need_sina_share", false);
    		
    		if (needSinaShare){
    			String share_member_id = getIntent().getStringExtra("share_member_id");
    			final String share_photo_id = getIntent().getStringExtra("share_photo_id");
    			final String share_photo_url = getIntent().getStringExtra("share_photo_url");
    			final String share_photo_subtext = getIntent().getStringExtra("share_photo_subtext");
    			final String share_photo_shareUrl = getIntent().getStringExtra("share_photo_shareUrl");

    			ViewGroup root = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.share_to_sina, null);
    		  	IgImageView imgView = (IgImageView) root.findViewById(R.id.sina_image);
    		  	// The preview image is loaded from the share photo URL.
    		  	imgView.setUrl(share_photo_url);
    			final EditText et = (EditText) root.findViewById(R.id.sina_text);
    			new IgDialogBuilder(this)
                .setTitle(R.string.share_to_weibo)
                .setView(root)
                .setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	// The post text is the typed text, then " >> ", then the subtext, sent
                    	// with the stored Sina access token. The activity stays open afterwards,
                    	// and the negative button only dismisses the dialog.
                    	mSinaApiService.upload2(Preferences.getInstance(EventDetailActivity.this).getSinaAccessToken(),
            	    			et.getText()+" >> "+share_photo_subtext, null,
            					null, share_photo_url, share_photo_shareUrl);
                    }
                })
                .setNegativeButton(R.string.disagree_share_sina, null)
                .create().show();
    		}
    	}
	};

	private BroadcastReceiver mPhotoUploadedFilter = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			// The action is compared before the fragment is told, so only the photo-uploaded
			// action reaches it.
			if (ACTION_PHOTO_UPLOADED.equals(action)){
				Log.d("tiantian", "event detail fragment broadcast received: "+action);
				mEventDetailFragment.onPhotoUploaded();
			}
		}
	};
}
