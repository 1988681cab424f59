/*
 * Shows a floating overlay with new-activity badge counts over other apps, and opens the profile
 * when it is tapped. onCreate inflates the overlay once, adds it to the window manager hidden, and
 * registers for the bubble broadcast; onDestroy undoes all three. Each broadcast's JSON is
 * flattened into a map and parsed into five counts by mListener. The counts are shown at once, or,
 * while onStartCommand has disabled showing, kept in mPendingShowNews until showing is enabled
 * again. Showing fills the badges and schedules mHideRunnable, which a tap, a disable and
 * onDestroy each cancel.
 */
package com.zallarel.tiantian.ui.news_notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.Closure;
import com.zallarel.tiantian.ui.activity.MainActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.service.RoboService;
import unnamed.BroadcastUtils;

public class NewsNotificationService extends RoboService {
	/**
	 * Overlay root; it is added to the window once in onCreate and from then on only switched
	 * between VISIBLE and GONE.
	 */
	private View mLayout;
	/**
	 * Created during construction, which for a Service runs on the main thread, so mHideRunnable
	 * touches the view on that thread.
	 */
	private Handler mHandler = new Handler();
	
	private TextView mNewCommentsView;
	private TextView mNewLikesView;
	private TextView mNewRankingView;
	private TextView mNewFansView;
	private TextView mNewRewardsView;
	
	/**
	 * Set when counts arrive while showing is disabled, so they appear as soon as onStartCommand
	 * enables showing again.
	 */
	private boolean mPendingShowNews;
	/**
	 * Starts false, so counts that arrive before the first onStartCommand are held as pending
	 * rather than shown.
	 */
	private boolean mIsShowNewsEnable;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mLayout = LayoutInflater.from( this ).inflate( 
				R.layout.layout_news_notification , null);
		
		// Tapping the overlay hides it at once, cancels the pending auto-hide so it cannot fire
		// later, and opens MainActivity asking it to start on the profile.
		mLayout.findViewById(R.id.news_notification_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d("push", "new onclick");
						mLayout.setVisibility( View.GONE );
						mHandler.removeCallbacks( mHideRunnable );
						Intent intent = new Intent();
						// Required because the activity is started from a Service context rather
						// than from an activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("start_profile", true);
						intent.setClass( 
								NewsNotificationService.this, 
								MainActivity.class);
						startActivity(intent);
					}
				});
		
		mNewRewardsView = (TextView) mLayout.findViewById(R.id.news_prize);
		mNewFansView = (TextView) mLayout.findViewById(R.id.news_follow);
		mNewLikesView = (TextView) mLayout.findViewById(R.id.news_like);
		mNewRankingView = (TextView) mLayout.findViewById(R.id.news_ranking_list);
		mNewCommentsView = (TextView) mLayout.findViewById(R.id.news_comment);
		
		// With BOTTOM|RIGHT gravity the x and y arguments are offsets from the right and bottom
		// edges, so the overlay sits the margin in from the right and the tab bar height up from
		// the bottom.
		mParams = new WindowManager.LayoutParams( 
				WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.WRAP_CONTENT,
				getResources().getDimensionPixelSize( 
						R.dimen.news_notification_right_margin ), 
				getResources().getDimensionPixelSize( 
						R.dimen.tab_bar_height),
						WindowManager.LayoutParams.TYPE_PHONE,
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | 
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 
						PixelFormat.RGBA_8888);
		mParams.alpha = 1.0f;
		mParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		
		mWindowManager = (WindowManager) getSystemService(
				Context.WINDOW_SERVICE );
		// Added once and hidden straight away; later displays only flip visibility.
		mWindowManager.addView( mLayout, mParams );
		mLayout.setVisibility( View.GONE );

		// Registered after the views exist, since a broadcast can lead straight to
		// showNewsNotification, which uses mLayout and the badge views.
		BroadcastUtils.registerOwnReceiver( this, mBubbleReceiver, new IntentFilter( "com.zallarel.tiantian.bubble" ));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any pending hide before the view is removed and nulled, so mHideRunnable does
		// not run against a null mLayout.
		mHandler.removeCallbacks( mHideRunnable );
		unregisterReceiver( mBubbleReceiver );
		WindowManager wm = (WindowManager) getSystemService(
				Context.WINDOW_SERVICE );
		wm.removeView( mLayout );
		mLayout = null;
	}

	@Override
	public int onStartCommand( Intent intent, int flags, int startId) {
		// A start with no extras, including a restart with a null intent, only enables showing; it
		// does not flush pending counts.
		if (intent == null || intent.getExtras() == null) {
			mIsShowNewsEnable = true;
			return START_NOT_STICKY;
		}
		
		boolean isEnable = intent.getBooleanExtra( 
				"news_notification_enable", true );
		
		if (isEnable) {
			mIsShowNewsEnable = true;
			// Pending counts are shown once on re-enable, then the flag is cleared.
			if (mPendingShowNews) {
				showNewsNotification();
				mPendingShowNews = false;
			}
		} else {
			mIsShowNewsEnable = false;
			// Disabling hides the overlay at once and drops its scheduled hide; the counts stay in
			// their fields.
			mHandler.removeCallbacks( mHideRunnable );
			mLayout.setVisibility( View.GONE );
		}

		return START_NOT_STICKY;
	}

	private Runnable mHideRunnable = new Runnable(){
		@Override
		public void run() {
			mLayout.setVisibility( View.GONE );
		}
	};
	
	private Closure<Map<String, Object>, Void> mListener = 
			new Closure<Map<String, Object>, Void>() {
		@Override
		public Void doBusiness(Map<String, Object> params) {
			// Keys absent from this push reset their count to 0, so each push replaces the
			// previous counts rather than adding to them.
			mNewsCommentsCount = count( params, "new_comments_count" );
			mNewsLikesCount = count( params, "new_likes_count" );
			mNewsRankingCount = count( params, "new_ranking_count" );
			mNewsFansCount = count( params, "new_fans_count" );
			mNewsRewardsCount = count( params, "new_rewards_count" );
			if (mIsShowNewsEnable) {
				showNewsNotification();
			} else {
				mPendingShowNews = true;
			}
			return null;
		}
	};

	/**
	 * Reads an int from any value whose string form parses: Integer 3 gives "3" and then 3, a
	 * missing key gives "null" and then 0, and a JSON double 2.0 gives "2.0", which throws and
	 * yields 0.
	 */
	private static int count(Map<String, Object> params, String key) {
		try {
			return Integer.parseInt( String.valueOf( params.get( key )));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * New-news counts arrive as the push's "bubble" JSON and are handed to mListener.
	 */
	private BroadcastReceiver mBubbleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String bubble = intent.getStringExtra( "bubble" );
			if (bubble == null) {
				return;
			}
			try {
				JSONObject json = new JSONObject( bubble );
				Map<String, Object> params = new HashMap<String, Object>();
				// Copies every top-level JSON key and value into the map; nested objects stay as
				// JSON values.
				for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					String key = keys.next();
					params.put( key, json.get( key ));
				}
				mListener.doBusiness( params );
			} catch (JSONException e) {
				// Malformed JSON leaves the current counts and the overlay state unchanged.
				e.printStackTrace();
			}
		}
	};
	
	private WindowManager.LayoutParams mParams;
	private WindowManager mWindowManager;
	
	/**
	 * Each badge is hidden when its count is 0 or negative and shows the number otherwise, so only
	 * categories with news appear.
	 */
	private void showNewsNotification() {
		mLayout.setVisibility(View.VISIBLE);
		
		if (mNewsRewardsCount <= 0) {
			mNewRewardsView.setVisibility( View.GONE );
		} else {
			mNewRewardsView.setVisibility( View.VISIBLE );
			mNewRewardsView.setText( String.valueOf( mNewsRewardsCount ));
		}
		
		if (mNewsFansCount<=0) {
			mNewFansView.setVisibility( View.GONE );
		} else {
			mNewFansView.setVisibility( View.VISIBLE );
			mNewFansView.setText( String.valueOf( mNewsFansCount ));
		}
		
		if (mNewsLikesCount<=0) {
			mNewLikesView.setVisibility( View.GONE );
		} else {
			mNewLikesView.setVisibility( View.VISIBLE );
			mNewLikesView.setText( String.valueOf( mNewsLikesCount ));
		}
		
		if (mNewsCommentsCount<=0) {
			mNewCommentsView.setVisibility( View.GONE );
		} else {
			mNewCommentsView.setVisibility( View.VISIBLE );
			mNewCommentsView.setText( String.valueOf( mNewsCommentsCount ));
		}
		
		if (mNewsRankingCount<=0) {
			mNewRankingView.setVisibility( View.GONE );
		} else {
			mNewRankingView.setVisibility( View.VISIBLE );
			mNewRankingView.setText( String.valueOf( mNewsRankingCount ));
		}

		// Rescheduling from scratch means each new push restarts the timer; 500000 ms is about 8.3
		// minutes before the overlay hides itself.
		mHandler.removeCallbacks( mHideRunnable );
		mHandler.postDelayed( mHideRunnable,500000 );
	}
	
	private int mFansCount;
	
	private int mNewsCommentsCount;
	private int mNewsLikesCount;
	private int mNewsRankingCount;
	private int mNewsFansCount;
	private int mNewsRewardsCount;
}
