/*
 * Shows the comment thread for one share, with an input box for posting. On creation the list is
 * seeded from the cached share data and then replaced by the latest comments from CommentsService.
 * A sent comment is shown at once as a local map; the publish callback then adds the server id to
 * it or removes it on error. Typing a trailing "@token" queries matching members and shows a pick
 * list; picking one replaces the token. On pause, the comment count and the last three comments
 * are written back into the cache entry.
 */
package com.zallarel.tiantian.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.model.member.Friend;
import com.zallarel.tiantian.service.CommentsService;
import com.zallarel.tiantian.ui.adapter.AtAdapter;
import com.zallarel.tiantian.ui.adapter.CommentAdapter;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.utils.ViewUtil;
import com.zallarel.tiantian.ui.widget.TTInputFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.fragment.RoboListFragment;

public class CommentFragment extends RoboListFragment implements
		View.OnClickListener, CommentAdapter.OnReplyListenner, CommentAdapter.LoadMoreInterface,
		CommentAdapter.HideInputMethodInterface {

	private ListView mListView;
	private View mSendView;
	private TextView mTextHint;
	private CommentAdapter mAdapter;
	private AtAdapter mAtAdapter;
	@Inject
	Me mMe;
	private EditText mEditText;
	private String mShareId;
	@Inject
	CommentsService mCommentsService;
	@Inject
	DataCacheService mDataCacheService;

	private boolean mShouldShowKeyboard;

	private ListView mAtListView;
	/**
	 * Number of comments from the last server fetch; with mTotalCount it sets the load-all button,
	 * the list selection and the comment_count written back in onPause.
	 */
	private int mInitCommentsCount;
	/**
	 * Total comment count reported by the server's "count" field.
	 */
	private int mTotalCount;
	private String mMemberId;
	private boolean mIsEditing = false;

	@Override
	public void hideInputMethod() {
		ViewUtil.hideKeyboard(getActivity(), mEditText);
	}

	public boolean isEditing() {
		return mIsEditing;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_button_back:
			getActivity().onBackPressed();
			break;
		case R.id.layout_comment_thread_button_send: {
			String words = mEditText.getText().toString();
			// Text that is empty or only whitespace is not sent, but the at-member list is still
			// hidden below.
			if (words != null && words.trim().length() != 0) {
				// Optimistic entry added to the list before the server answers; the callback keeps
				// this same map to add the id or to remove the entry.
				final HashMap<String, Object> ret = new HashMap<String, Object>();
				ret.put("content", words);
				ret.put("created_at", System.currentTimeMillis());
				HashMap<String, Object> memberMap = new HashMap<String, Object>();
				memberMap.put("login_name", mMe.getStatus()
						.getCurrentLoginMemberName());
				memberMap.put("id", mMe.getStatus().getCurrentLoginMemberId());
				memberMap.put("avatar", mMe.getStatus().getCurrentLoginMemberAvatar());
				memberMap.put("is_big_share", mMe.getStatus().getCurrentLoginMemberIsBig());
				
				ret.put("publisher", mMe.getStatus()
						.getCurrentLoginMemberName());
				ret.put("member", memberMap);
				ret.put("share_id", mShareId);
				// If the adapter has no list yet, a new one is created and handed over through
				// setData.
				List<Map<String, Object>> data = mAdapter.getData();
				if (data == null) {
					data = new ArrayList<Map<String, Object>>();
				}
				data.add(ret);
				mAdapter.setData(data);
				mAdapter.notifyDataSetChanged();
				mEditText.setText("");
				// Scrolls to the entry just added at the end.
				mListView.smoothScrollToPosition(data.size() - 1);
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				mCommentsService.publish_share_comment(mShareId, words,
						new CompletionBlock<Map<String, Object>>() {
							@Override
							public void onCompleted(Map<String, Object> t,
									Exception e) {
								// Clears the hint text whether or not publishing succeeded.
								mTextHint.setText("");
								if (e == null) {
									String id = (String) t.get("id");
									ret.put("id", id);
									mAdapter.notifyDataSetChanged();
								} else {
									List<Map<String, Object>> shown = mAdapter.getData();
									// List.remove(Object) matches by equals, so the entry with the
									// same contents as ret is removed.
									if (shown != null && shown.remove(ret)) {
										mAdapter.notifyDataSetChanged();
									}
								}

							}

						});
				// Issued straight after the publish call, without waiting for its callback.
				refresh();
			}
			
			if (mAtListView != null){
				mAtListView.setVisibility(View.GONE);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All three values come from the arguments bundle, so the fragment must be created with
		// one.
		mShouldShowKeyboard = getArguments().getBoolean("show_keyboard", false);
		mMemberId = getArguments().getString("member_id");
		mShareId = getArguments().getString("share_id");
		mAdapter = new CommentAdapter(getActivity(), mMemberId);
		mAdapter.setHideInputMethodListenner(this);
		mAtAdapter = new AtAdapter(getActivity());
		Map<String, Object> dataMap = null;
		// The cached entry's "nearest_comments" are shown right away, before the network fetch
		// returns.
		if (mDataCacheService.getCachedDataOfEntityId(mShareId) != null) {
			dataMap = mDataCacheService.getCachedDataOfEntityId(mShareId)
					.getData();
		}

		int initCommentCount = 0;
		if (dataMap != null && dataMap.containsKey("nearest_comments")) {
			List<Map<String, Object>> comments = (List<Map<String, Object>>) (dataMap
					.get("nearest_comments"));
			initCommentCount = comments.size();
			mAdapter.setData(comments);

		}
		mInitCommentsCount = initCommentCount;

		if (mShouldShowKeyboard) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
		mAdapter.notifyDataSetChanged();
		// Asks for the most recent comments with 20 and 0; the result replaces the seeded list.
		mCommentsService.recent_share_comment_list(mShareId, 20, 0,
				new CompletionBlock<Map<String, Object>>() {
					@Override
					public void onCompleted(Map<String, Object> t,
							Exception exception) {
						if (exception == null) {
							List<Map<String, Object>> comments = (List<Map<String, Object>>) (t
									.get("comments"));
							mInitCommentsCount = comments.size();
							mTotalCount = (Integer) t.get("count");
							// Fewer fetched than the total, e.g. 20 of 35, turns on the load-all
							// button.
							if (mInitCommentsCount < mTotalCount) {
								mAdapter.setShowLoadAllCommentsButton(true);
							}

							mAdapter.setData(comments);
							mAdapter.notifyDataSetChanged();
							if (comments != null && mListView != null) {
								// With everything loaded, the last row (count - 1) is selected;
								// otherwise position mInitCommentsCount is, e.g. 20 when 20 of 35
								// are shown.
								if (mInitCommentsCount >= mTotalCount) {
									mListView
											.setSelection(mInitCommentsCount - 1);
								} else {
									mListView.setSelection(mInitCommentsCount);
								}
							}
						}
					}
				});
	}

	/**
	 * Refetches only to update counts; the adapter data is kept as it is, so the optimistic entry
	 * stays on screen.
	 */
	private void refresh() {
		mCommentsService.recent_share_comment_list(mShareId, 20, 0,
				new CompletionBlock<Map<String, Object>>() {
					@Override
					public void onCompleted(Map<String, Object> t,
							Exception exception) {
						if (exception == null) {
							List<Map<String, Object>> comments = (List<Map<String, Object>>) (t
									.get("comments"));
							int total = (Integer) t.get("count");
							// Shifts the fetched count by the growth in the total, so the gap
							// between them stays fixed, e.g. 20 of 35 becomes 21 of 36.
							mInitCommentsCount += total - mTotalCount;
							mTotalCount = total;
							if (mInitCommentsCount < mTotalCount) {
								mAdapter.setShowLoadAllCommentsButton(true);
							}
							mAdapter.notifyDataSetChanged();
							if (comments != null && mListView != null) {
								if (mInitCommentsCount >= mTotalCount) {
									mListView
											.setSelection(mInitCommentsCount - 1);
								} else {
									mListView.setSelection(mInitCommentsCount);
								}
							}
						}
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_comment, container,
				false);
		view.findViewById(R.id.action_bar_button_refresh).setVisibility(
				View.GONE);
		view.findViewById(R.id.action_bar_button_back).setOnClickListener(this);

		mAtListView = (ListView) view.findViewById(R.id.at_member_list);
		mAtListView.setAdapter(mAtAdapter);
		mAtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String nickName = ((Friend) mAtAdapter.getItem(position))
						.getNickName();
				String words = mEditText.getText().toString();

				
				// Matches a trailing "@" token with no whitespace; it is replaced by "@" plus the
				// chosen nickname and a space, e.g. "hi @ab" becomes "hi @abby " with the cursor
				// at the end.
				Pattern forward_pattern = Pattern.compile("@[^\\s]+$");
				Matcher forward_matcher = forward_pattern.matcher(words);
				if (forward_matcher.find()){
					StringBuilder sb = new StringBuilder();
					sb.append(words.substring(0, forward_matcher.start()));
					sb.append("@").append(nickName).append(" ");
					mEditText.setText(sb.toString());
					mEditText.setSelection(sb.length());
				}

			}
		});

		mSendView = view.findViewById(R.id.layout_comment_thread_button_send);
		mSendView.setOnClickListener(this);
		// Stays disabled until the text watcher sees non-empty text.
		mSendView.setEnabled(false);
		TextView titleTextView = (TextView) view
				.findViewById(R.id.action_bar_textview_title);
		titleTextView.setText(R.string.comments);

		mEditText = (EditText) view
				.findViewById(R.id.layout_comment_thread_edittext);
		mEditText.requestFocus();
		mTextHint = (TextView) view.findViewById(R.id.text_hint);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// 统计字数
				final int MAX_TEXT_COUNT = 240;
				// Counts with TTUtils.getWordCount against 240, the same limit given to
				// TTInputFilter below.
				int left_count = MAX_TEXT_COUNT - TTUtils.getWordCount(s.toString());
				if (left_count < 0){
					// Over the limit the last two characters are dropped; setText fires this
					// watcher again, so trimming repeats until the count fits.
					mEditText.setText(s.subSequence(0, s.length() - 2));
					mEditText.setSelection(mEditText.length());
				}
				else{
					String count = String.valueOf(left_count);
					String tooltipStr = getResources().getString(
							R.string.text_num_hint, count);
					Spannable WordtoSpan = new SpannableString(tooltipStr);
					// Colours the count digits red, starting at index 6 of the formatted hint and
					// covering count.length() characters.
					WordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), 6,
							6 + count.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mTextHint.setText(WordtoSpan);
					
					Pattern backward_pattern = Pattern.compile("@[^\\s]+$");
					Matcher backward_matcher = backward_pattern.matcher(s);
					
					// Empty text disables send; any other text enables it.
					if (s == null || s.toString().length() == 0){
						mSendView.setEnabled(false);
					}
					else{
						mSendView.setEnabled(true);
						//@模式下
						if (backward_matcher.find()){
							// Queries with the text after the "@", e.g. "hi @ab" sends "ab".
							mCommentsService.query_at_members(s.toString().substring(backward_matcher.start() + 1), new CompletionBlock<Map<String, Object>>(){
								@Override
								public void onCompleted(
										Map<String, Object> t,
										Exception e) {
									
									if (e == null){
										// Each returned map gives a Friend from its "id" and
										// "login_name" values.
										List<Map> list = (List<Map>) t.get("data");
										if (list != null && list.size() > 0){
											ArrayList<Friend> friendlyList = new ArrayList<Friend>();
											for (Map map : list){
												Friend friend = new Friend();
												friend.setMemberId((String) map.get("id"));
												friend.setNickName((String) map.get("login_name"));
												friendlyList.add(friend);
											}
											
											// Checks the current text again, since the reply can
											// arrive after further typing; if no trailing "@"
											// token remains, the list is hidden.
											Pattern backward_pattern = Pattern.compile("@[^\\s]+$");
											Matcher backward_matcher = backward_pattern.matcher(mEditText.getText().toString());
											
											if (backward_matcher.find()){
												mAtListView.setVisibility(View.VISIBLE);
												mAtAdapter.setData(friendlyList);
											}else{
												mAtListView.setVisibility(View.GONE);
											}
										}
										else{
											// An empty or missing result hides the list; on an
											// error the list is left as it is.
											mAtListView.setVisibility(View.GONE);
										}
									}
								}
								
							});
						}
						else{
							mAtListView.setVisibility(View.GONE);
						}
						
						
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		// Limits input to 240 alongside the word-count check in the watcher.
		mEditText.setFilters(new InputFilter[] { new TTInputFilter(240) });
		return view;
	}

	@Override
	public void onLoadMore() {
		// 重新请求100个出来
		mCommentsService.recent_share_comment_list(mShareId, 100, 0,
				new CompletionBlock<Map<String, Object>>() {
					@Override
					public void onCompleted(Map<String, Object> t,
							Exception exception) {
						if (exception == null) {
							List<Map<String, Object>> comments = (List<Map<String, Object>>) (t
									.get("comments"));
							mInitCommentsCount = comments.size();
							mAdapter.setShowLoadAllCommentsButton(false);
							mAdapter.setData(comments);
							mAdapter.notifyDataSetChanged();
							if (comments != null && mListView != null) {
								mListView.setSelection(0);
							}
						}
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		ViewUtil.hideKeyboard(getActivity(), mEditText);
		// 返回时更新数据
		Map<String, Object> dataMap = null;
		if (mDataCacheService.getCachedDataOfEntityId(mShareId) != null) {
			dataMap = mDataCacheService.getCachedDataOfEntityId(mShareId)
					.getData();
		}

		List<Map<String, Object>> comments = mAdapter.getData();
		if (comments == null) {
			comments = new ArrayList<Map<String, Object>>();
		}
		int size = comments.size();
		if (dataMap != null) {
			// Adds locally appended entries to the server total, e.g. total 30, fetched 20, one
			// posted (list of 21) gives 31.
			dataMap.put("comment_count",
					mTotalCount + size - mInitCommentsCount);
		}

		int startIndex = 0;
		// Keeps the last three entries, e.g. size 5 copies indices 2 to 4; smaller lists are
		// copied whole.
		if (size > 3) {
			startIndex = size - 3;
		}

		ArrayList<Map<String, Object>> topThreeList = new ArrayList<Map<String, Object>>();
		for (int i = startIndex; i < size; i++) {
			topThreeList.add(comments.get(i));
		}

		if (dataMap != null) {
			dataMap.put("nearest_comments", topThreeList);
		}
		mDataCacheService.updateCachedData(mShareId, dataMap, false);

	}

	@Override
	public void onReply(String memberId, String nickName) {

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);

		mEditText.requestFocus();
		StringBuilder sb = new StringBuilder();
		sb.append(mEditText.getText().toString());
		sb.append("@").append(nickName).append(" ");
		mEditText.setText(sb.toString());
		Selection.setSelection(mEditText.getText(), sb.length());

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Wired here because getListView is only available once the view exists; the last cached
		// comment is then selected.
		mAdapter.setReplyListenner(this);
		mAdapter.setLoadMoreListenner(this);
		setListAdapter(mAdapter);
		mListView = getListView();
		if (mAdapter.getData() != null) {
			mListView.setSelection(mAdapter.getData().size() - 1);
		}

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// On every scroll, passes the visible range to the adapter's collapse.
				mAdapter.collapse(firstVisibleItem,
						visibleItemCount);

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

		});
	}
}
