/*
 * Shows a feedback chat built on the feedback SDK's default conversation, with developer replies
 * and user replies in one list. onCreate builds the views first and then calls initConversation,
 * which needs replyListView to exist before it attaches the ReplyAdapter. The adapter reads the
 * conversation's reply list directly, so every local addReply or addUserReply, and every sync that
 * brings developer replies, is followed by notifyDataSetChanged and a scroll to the last row. A
 * timer triggers a sync every three seconds on the handler's thread until onDestroy cancels it,
 * and onNewIntent forces an extra sync.
 */
package com.zallarel.tiantian.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.utils.NetUtil;
import com.zallarel.tiantian.views.CommonActionBar;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import com.zallarel.tiantian.utils.LoggerUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ConversationActivity extends BaseActivity {
	private static final String SERVICE_PHONE = "400-0000-000";

	private CommonActionBar actionBar;
	private ListView replyListView;
	private EditText sendContentEdit;
	private Button sendButton;
	/**
	 * Shared with ReplyAdapter, whose count and rows come straight from this object's reply list;
	 * assigned in initConversation.
	 */
	private Conversation conversation;
	private ReplyAdapter adapter;
	/**
	 * Fires the periodic sync; created in initConversation and cancelled in onDestroy.
	 */
	private Timer syncTimer;
	/**
	 * Created on the thread that runs onCreate, so work posted through it (the delayed canned
	 * replies and the timer-driven syncs) runs there and can touch the views.
	 */
	private Handler handler;
	private boolean isLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_conversation);
		initViews();
		initConversation();
	}

	/**
	 * Merges the logged-in user's login name and id into the SDK's stored contact map and pushes
	 * the updated info from a worker thread. It then binds the adapter and starts the delayed
	 * greeting and the repeating sync.
	 */
	private void initConversation() {
		syncTimer = new Timer(false);
		handler = new Handler();
		final FeedbackAgent agent = new FeedbackAgent(mContext);
		UserInfo info = agent.getUserInfo();
		Map<String, String> contact = info.getContact();
		// Starts from an empty map when no contact has been stored yet, so the put calls below
		// have a target.
		if (contact == null) {
			contact = new HashMap<String, String>();
		}
		if (TTApplication.getInstance().getUserInfo() != null) {
			contact.put("login_name", TTApplication.getInstance().getUserInfo()
					.getLogin_name());
			contact.put("user_id", TTApplication.getInstance().getUserInfo()
					.getId());
		}
		info.setContact(contact);
		agent.setUserInfo(info);
		// updateUserInfo runs on its own thread, which keeps that call off the thread that runs
		// onCreate.
		new Thread(new Runnable() {
			@Override
			public void run() {
				agent.updateUserInfo();
			}
		}).start();
		conversation = agent.getDefaultConversation();
		adapter = new ReplyAdapter();
		replyListView.setAdapter(adapter);

		// Local greeting shown as a developer reply
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The local reply reuses the reply_id of the last reply in the list, or "1" when
				// the list is null or empty.
				String reply_id = "1";
				if (conversation.getReplyList() != null
						&& conversation.getReplyList().size() > 0) {
					reply_id = conversation.getReplyList()
							.get(conversation.getReplyList().size() - 1).reply_id;
				}
				Reply reply = new Reply("您好，欢迎对天天提出您的宝贵意见。",
						reply_id, "dev_reply",
						System.currentTimeMillis());
				// The greeting is added only to the local conversation; after it the adapter is
				// notified and the list scrolls to the new last row.
				conversation.addReply(reply);
				adapter.notifyDataSetChanged();
				replyListView.setSelection(adapter.getCount() - 1);
			}
		}, 1000);

		// The TimerTask runs on the timer's own thread, so it only posts to handler, and
		// syncConversation then runs on the handler's thread; the first run has delay 0 and later
		// runs come every 3000 ms.
		syncTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						syncConversation();
					}
				});
			}
		}, 0, 3000);
	}

	private void initViews() {
		actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
		actionBar.setTitle("意见反馈");
		actionBar.setCommonActionBarTextSizeM();
		replyListView = (ListView) findViewById(R.id.fb_reply_list);
		sendButton = (Button) findViewById(R.id.fb_send_btn);
		sendContentEdit = (EditText) findViewById(R.id.fb_send_content);

		// Tapping any row hides the soft keyboard of the currently focused view.
		replyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without network nothing is read or cleared; only a toast is shown.
				if (NetUtil.isNetEnable(ConversationActivity.this)) {
					String content = sendContentEdit.getText().toString();
					// The box is cleared before the blank check, so whitespace-only input is also
					// discarded and the toast below asks for content instead.
					sendContentEdit.getEditableText().clear();
					if (!TextUtils.isEmpty(content.trim())) {
						conversation.addUserReply(content);
						adapter.notifyDataSetChanged();
						replyListView.setSelection(adapter.getCount() - 1);
						// Two seconds after a non-blank message, a canned acknowledgement is
						// appended as a developer reply, using the same reply_id rule as the
						// greeting.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								String reply_id = "1";
								if (conversation.getReplyList() != null
										&& conversation.getReplyList().size() > 0) {
									reply_id = conversation
											.getReplyList()
											.get(conversation.getReplyList()
													.size() - 1).reply_id;
								}
								Reply reply = new Reply("感谢您的意见，我们将尽快给您回复。",
										reply_id, "dev_reply",
										System.currentTimeMillis());
								conversation.addReply(reply);
								adapter.notifyDataSetChanged();
								replyListView.setSelection(adapter.getCount() - 1);
							}
						}, 2000);
					} else {
						Toast.makeText(ConversationActivity.this, "请输入您的意见 ",
								0).show();
					}
				} else {
					Toast.makeText(ConversationActivity.this, "没有网络 ",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Only logs the call.
	 */
	protected void onDialButtonClick() {
		LoggerUtil.d(TAG, "btnDialOnClick");
	}

	/**
	 * Asks the SDK to exchange replies with the server; the list is refreshed and scrolled only
	 * when at least one developer reply arrives.
	 */
	private void syncConversation() {
		conversation.sync(new SyncListener() {

			@Override
			public void onSendUserReply(List<Reply> replyList) {
				LoggerUtil.i(TAG, "onSendUserReply replyList:" + replyList);
			}

			@Override
			public void onReceiveDevReply(List<Reply> replyList) {
				if (replyList != null && replyList.size() > 0) {
					adapter.notifyDataSetChanged();
					replyListView.setSelection(adapter.getCount() - 1);
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		syncConversation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		syncTimer.cancel();
	}

	/**
	 * Uses two row layouts: type 0 for replies whose type is "dev_reply" and type 1 for all
	 * others, so recycled views handed back by the list keep the layout that matches their row.
	 */
	class ReplyAdapter extends BaseAdapter {
		private int viewTypeCount = 2;
		private int devReplyType = 0;
		private int userReplyType = 1;

		@Override
		public int getCount() {
			return conversation.getReplyList().size();
		}

		@Override
		public Object getItem(int arg0) {
			return conversation.getReplyList().get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public int getViewTypeCount() {
			return viewTypeCount;
		}

		@Override
		public int getItemViewType(int position) {
			if ("dev_reply".equals(conversation.getReplyList()
					.get(position).type)) {
				return devReplyType;
			} else {
				return userReplyType;
			}
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Reply reply = conversation.getReplyList().get(position);
			ViewHolder holder;
			// A new row inflates the layout for this reply's kind and caches its child views in a
			// ViewHolder tag; a recycled row reuses that holder.
			if (convertView == null) {
				if ("dev_reply".equals(reply.type)) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.custom_fb_dev_reply, null);
				} else {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.custom_fb_user_reply, null);
				}

				holder = new ViewHolder();
				holder.contentView = (TextView) convertView
						.findViewById(R.id.fb_reply_content);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.fb_reply_progressBar);

				// 设置头像
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.iv_head);

				holder.dateView = (TextView) convertView
						.findViewById(R.id.fb_reply_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if ("dev_reply".equals(reply.type)) {
				holder.avatarView.setImageResource(R.drawable.icon);
			} else {
				if (TTApplication.getInstance().getUserInfo() != null) {
					ImageLoader.getInstance()
							.displayImage(
									TTApplication.getInstance().getUserInfo()
											.getAvatar() + "!150x150",
									holder.avatarView,
									TTApplication.circleImageOptions);
				} else {
					holder.avatarView.setImageResource(R.drawable.icon);
				}
			}
			holder.contentView.setText(reply.content);
			// The progress bar is touched only for user replies, and is shown while their status
			// is "sending".
			if (!"dev_reply".equals(reply.type)) {
				if ("sending".equals(reply.status)) {
					holder.progressBar.setVisibility(View.VISIBLE);
				} else {
					holder.progressBar.setVisibility(View.GONE);
				}
			}
			// The timestamp is hidden by default and shown only when the next reply is more than
			// 100000 ms later. For example, created_at 0 with the next reply at 150000 gives a gap
			// of 150000 and shows this reply's time, while a gap of 60000 leaves it hidden. The
			// last row never shows a time.
			holder.dateView.setVisibility(View.GONE);
			if (position + 1 < conversation.getReplyList().size()) {
				Reply nextReply = conversation.getReplyList().get(position + 1);
				if (nextReply.created_at - reply.created_at > 100000) {
					Date replyTime = new Date(reply.created_at);
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					holder.dateView.setText(sdf.format(replyTime));
					holder.dateView.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}

		class ViewHolder {
			ImageView avatarView;
			TextView contentView;
			ProgressBar progressBar;
			TextView dateView;
		}
	}
}
