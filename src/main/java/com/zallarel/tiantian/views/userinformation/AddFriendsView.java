/*
 * Shows members recommended for the user's city in a swipe-to-refresh list, loading them on
 * construction, on a pull and on the change button. It also offers three share buttons and a
 * button that follows every listed member. The last successful response is kept in
 * mRecommendFriedsData, and doAddTask reads it to build the ID list for BatchFollowTask; a
 * successful follow reloads the recommendations. Each network callback returns early when the
 * hosting Activity is finishing, so the view's context must be an Activity.
 */
package com.zallarel.tiantian.views.userinformation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.addfriends.AddFriendsListActivity;
import com.zallarel.tiantian.widget.SearchViewLayout;

import unnamed.ShareHelper2;
import unnamed.ToastUtils;
import unnamed.LoadingDialog;
import unnamed.AddFriendsAdapter;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.BaseInfor;
import unnamed.AreaResponse;
import com.zallarel.tiantian.http.task.login.BatchFollowTask;
import com.zallarel.tiantian.http.task.login.GetRecommendMembersTask;

public class AddFriendsView extends LinearLayout implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	private SwipeRefreshLayout swipeRefreshLayout;

	private SearchViewLayout mSearchViewLayout;

	private ListView mListView;

	private LinearLayout addwechat, addqq, addsina, add_all;

	private TextView change;

	private AddFriendsAdapter mAddFriendsListAdapter;

	/**
	 * Replaced only by a successful response with a non-null area list. After a failed reload,
	 * follow-all still targets the previously shown members.
	 */
	private AreaResponse mRecommendFriedsData;

	/**
	 * Created on the first showProgreessDialog call and reused afterwards, so the back-key
	 * listener is attached once.
	 */
	private LoadingDialog mProgressDialog;

	public AddFriendsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public AddFriendsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public AddFriendsView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_add_friends,
				this);
		mListView = (ListView) findViewById(R.id.addlist);
		mAddFriendsListAdapter = new AddFriendsAdapter(getContext());
		mListView.setAdapter(mAddFriendsListAdapter);
		addwechat = (LinearLayout) findViewById(R.id.addwechat);
		addwechat.setOnClickListener(this);
		addqq = (LinearLayout) findViewById(R.id.addqq);
		addqq.setOnClickListener(this);
		addsina = (LinearLayout) findViewById(R.id.addsina);
		addsina.setOnClickListener(this);
		add_all = (LinearLayout) findViewById(R.id.add_all);
		add_all.setOnClickListener(this);
		change = (TextView) findViewById(R.id.change);
		change.setOnClickListener(this);

		mSearchViewLayout = (SearchViewLayout) findViewById(R.id.searchviewlayout);
		mSearchViewLayout.setContent("输入用户搜索");
		// The search bar works as a button: a tap opens AddFriendsListActivity with an empty input
		// result instead of accepting text here.
		mSearchViewLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getContext(),
						AddFriendsListActivity.class);
				intent.putExtra(AddFriendsListActivity.EXTRA_INPUT_RESULT, "");
				getContext().startActivity(intent);
			}
		});

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipelayout);
		swipeRefreshLayout.setOnRefreshListener(this);
		// Created without a delegate, so only the enable/disable logic below runs while the list
		// scrolls.
		mListView.setOnScrollListener(new ScrollRefreshListener(
				swipeRefreshLayout));
		onRefresh();
	}

	/**
	 * Lets swipe-to-refresh start only when the list is at its very top, so a downward drag in the
	 * middle of the list scrolls it instead. An optional delegate receives onScroll but not
	 * onScrollStateChanged.
	 */
	public class ScrollRefreshListener implements AbsListView.OnScrollListener {

		private SwipeRefreshLayout refreshLayout;
		private AbsListView.OnScrollListener delegateListener;

		public ScrollRefreshListener(SwipeRefreshLayout swipeView) {
			refreshLayout = swipeView;
		}

		public ScrollRefreshListener(SwipeRefreshLayout swipeView,
				AbsListView.OnScrollListener onScrollListener) {
			refreshLayout = swipeView;
			delegateListener = onScrollListener;
		}

		@Override
		public void onScrollStateChanged(AbsListView absListView, int i) {

		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// getChildAt counts attached child views rather than adapter positions; it is only
			// consulted when firstVisibleItem is 0, where it is the top row. An empty list gives
			// null, which counts as being at the top.
			View firstView = absListView.getChildAt(firstVisibleItem);
			if ((firstVisibleItem == 0)
					&& ((firstView == null) || (firstView.getTop() == 0))) {
				refreshLayout.setEnabled(true);
			} else {
				refreshLayout.setEnabled(false);
			}
			if (null != delegateListener) {
				delegateListener.onScroll(absListView, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Disabling the layout blocks a second pull while a request is running; every callback of
		// doTask enables it again. A scroll at the top can also re-enable it through
		// ScrollRefreshListener.
		swipeRefreshLayout.setRefreshing(true);
		swipeRefreshLayout.setEnabled(false);
		doTask();
	}

	private void doTask() {
		// The city id comes from the application singleton; the false flag is passed on as given.
		GetRecommendMembersTask task = new GetRecommendMembersTask(false, TTApplication.getInstance().getmCityId());
		task.setBeanClass(AreaResponse.class);
		task.setCallBack(new IHttpResponseHandler<AreaResponse>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode,
					AreaResponse feedResponse) {
				// The cast throws if the context is not an Activity. Returning when the Activity
				// is finishing avoids touching views of a screen that is closing.
				if (((Activity) getContext()).isFinishing()) {
					return;
				}
				swipeRefreshLayout.setEnabled(true);
				swipeRefreshLayout.setRefreshing(false);
				// A null response or area list leaves both the adapter and the cached data
				// unchanged.
				if(feedResponse != null && feedResponse.getArea() != null) {
					mRecommendFriedsData = feedResponse;
					mAddFriendsListAdapter.setList(feedResponse.getArea());
				}
			}

			@Override
			public void onFinish() {
				if (((Activity) getContext()).isFinishing()) {
					return;
				}
				swipeRefreshLayout.setEnabled(true);
				swipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void onError(int statusCode, String error) {
				if (((Activity) getContext()).isFinishing()) {
					return;
				}
				swipeRefreshLayout.setEnabled(true);
				swipeRefreshLayout.setRefreshing(false);
			}

		});
		task.doPost(getContext());
	}

	@Override
	public void onClick(View view) {
		// Each share case decodes the invitation drawable as a thumbnail and builds a redirect URL
		// with a different page_type. The user's id goes in both member_id and uid, and each case
		// passes ShareHelper2 a different channel number. getUserInfo() must return a user here,
		// or the tap throws.
		switch (view.getId()) {
		case R.id.change: {
			onRefresh();
			break;
		}
		case R.id.addwechat: {
			Bitmap bmp = BitmapFactory.decodeResource(
					getResources(), R.drawable.invitation);
			String url = "http://share.example/shareredirect.html??"
					+ "page_type=5&entrance=3&member_id="
					+ TTApplication.getInstance().getUserInfo().getId() +  "&uid="
					+ TTApplication.getInstance().getUserInfo().getId();
			ShareHelper2.share(getContext(), "",
					"一起来玩天天掌传吧，发现周边人的生活足迹", url, bmp, 3, false);
			break;
		}
		case R.id.addqq: {
			Bitmap bmp = BitmapFactory.decodeResource(
					getResources(), R.drawable.invitation);
			String url = "http://share.example/shareredirect.html??"
					+ "page_type=6&entrance=3&member_id="
					+ TTApplication.getInstance().getUserInfo().getId()  +  "&uid="
					+ TTApplication.getInstance().getUserInfo().getId();
			ShareHelper2.share(getContext(), "",
					"一起来玩天天掌传吧，发现周边人的生活足迹", url, bmp, 2, false);
			break;
		}
		case R.id.addsina: {
			Bitmap bmp = BitmapFactory.decodeResource(
					getResources(), R.drawable.invitation);
			String url = "http://share.example/shareredirect.html??"
					+ "page_type=0&entrance=3&member_id="
					+ TTApplication.getInstance().getUserInfo().getId()  +  "&uid="
					+ TTApplication.getInstance().getUserInfo().getId();
			ShareHelper2.share(getContext(), "",
					"一起来玩天天掌传吧，发现周边人的生活足迹", url, bmp, 1, false);
			break;
		}
		case R.id.add_all: {
			doAddTask();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Does nothing until recommendations are loaded. IDs are joined with commas, e.g. 7, 12 and 30
	 * give "7,12,30". Every entry must be a UserInfo.
	 */
	private void doAddTask() {
		// A loaded but empty list also sends nothing and shows no dialog.
		if (mRecommendFriedsData != null
				&& mRecommendFriedsData.getArea() != null
				&& mRecommendFriedsData.getArea().size() > 0) {
			StringBuilder builder = new StringBuilder();
			int size = mRecommendFriedsData.getArea().size();
			for (int i = 0; i < size; i++) {
				builder.append(mRecommendFriedsData.getArea().get(i).getId());
				if (i != size - 1) {
					builder.append(",");
				}
			}
			BatchFollowTask task = new BatchFollowTask(builder.toString());
			task.setBeanClass(BaseInfor.class);
			task.setCallBack(new IHttpResponseHandler<BaseInfor>() {

				@Override
				public void onStart() {
					// The progress dialog opened here is closed in onFinish.
					showProgreessDialog("添加中....");
				}

				@Override
				public void onSuccess(int statusCode,
						BaseInfor feedResponse) {
					if (((Activity) getContext()).isFinishing()) {
						return;
					}
					swipeRefreshLayout.setRefreshing(false);
					ToastUtils.showMessage(getContext(), "添加成功");
					// Starts a fresh recommendation request, which turns the spinner on again and
					// disables the swipe until that request's callbacks run.
					onRefresh();
				}

				@Override
				public void onFinish() {
					if (((Activity) getContext()).isFinishing()) {
						return;
					}
					dismissProgressDialog();
					swipeRefreshLayout.setRefreshing(false);
				}

				@Override
				public void onError(int statusCode, String error) {
					if (((Activity) getContext()).isFinishing()) {
						return;
					}
					// The server's error text is appended directly after the failure message, with
					// no separator.
					ToastUtils.showMessage(getContext(), "添加失败" + error);
					swipeRefreshLayout.setRefreshing(false);
				}
			});
			task.doPost(getContext());
		}
	}

    public void showProgreessDialog(String hint){
	    if (mProgressDialog == null){
		    mProgressDialog = new LoadingDialog(getContext());
		    // Back closes the dialog, and returning false still lets the dialog's default key
		    // handling run.
		    mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			    @Override
			    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				    if (KeyEvent.KEYCODE_BACK == keyCode){
					    dismissProgressDialog();
				    }
				    return false;
			    }
		    });
	    }
	    // A call while the dialog is already showing keeps the first message, so the hint is not
	    // updated.
	    if (!mProgressDialog.isShowing()){
		    mProgressDialog.setMessage(hint);
		    mProgressDialog.show();
	    }
    }

    public void dismissProgressDialog(){
	    // Can be called when the dialog was never created or is already hidden; it then does
	    // nothing.
	    if (mProgressDialog != null && mProgressDialog.isShowing()){
		    mProgressDialog.dismiss();
	    }
    }

}
