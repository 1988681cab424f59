/*
 * Backs a comment list whose rows are swipe-to-reveal TTSlideDelView layouts showing a comment's
 * author, avatar, rich text and relative time, with an optional first row that loads all comments.
 * Comment maps come from setData, and row positions are shifted by one whenever the load-all row
 * is shown, so bindView and showDeleteDialog subtract that offset before indexing mData. bindView
 * records each row's slide view in a position-keyed SparseArray, and getItem returns it so that
 * beforeExpand, onExpand, collapse and the dialogs can close rows. The delete flow can chain into
 * the report flow. Callers must set the load-more and hide-input listeners before those buttons
 * are tapped.
 */
package com.zallarel.tiantian.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.newui.activity.PlaceTagPhotoActivity;
import com.zallarel.tiantian.service.CommentsService;
import com.zallarel.tiantian.service.InformantService;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.widget.IgDialogBuilder;
import com.zallarel.tiantian.ui.widget.IgImageView;
import com.zallarel.tiantian.ui.widget.TTSlideDelView;
import com.zallarel.tiantian.utils.Range;
import com.zallarel.tiantian.utils.textspan.TextViewSpanHelper;
import com.zallarel.tiantian.utils.textspan.TextViewURLSpan;
import com.zallarel.tiantian.utils.time.DistanceOfTimeFormatter;

import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;

public class CommentAdapter extends EnhancedArrayAdapter implements TTSlideDelView.OnExpandListener {
	public static interface LoadMoreInterface {
		public void onLoadMore();
	}

	public static interface HideInputMethodInterface {
		public void hideInputMethod();
	}

	/**
	 * Holds the child views found once in newView; bindView reads it back from the row's tag so
	 * lookups are not repeated on recycled rows.
	 */
	public class CommentRowHolder {
		TextView username, commentText, timeAgo;
		IgImageView userImageview;
		Button deleteButton, reportButton, replyButton;
		TTSlideDelView commentLayout;
	}

	/**
	 * Receives the member id and login name of a comment's author when its row or its reply button
	 * is tapped.
	 */
	public static interface OnReplyListenner {
		public void onReply(String memberId, String username);
	}

	@Inject
	DataCacheService mDataCacheService;

	@Inject
	Me mMe;

	@Inject
	CommentsService mCommentsService;

	@Inject
	InformantService mInformantService;

	private List<Map<String, Object>> mData;

	private DistanceOfTimeFormatter mDistanceOfTimeFormatter;

	private static final int ITEM_COMMENT = 0;
	private static final int ITEM_LOAD_ALL = 1;

	private static final int ITEM_VIEW_TYPE_COUNT = 2;

	private HideInputMethodInterface mHideInputMethodInterface;
	private LoadMoreInterface mLoadMoreListenner;
	/**
	 * Member id given at construction; when Me.isMe accepts it, every comment row shows delete
	 * rather than report.
	 */
	private String mMemberId;
	private OnReplyListenner mOnReplyListenner;
	/**
	 * Position of the row currently open, or -1 for none; getItem(-1) finds nothing in mItems, so
	 * the collapse checks that use it do nothing.
	 */
	private int mExpandedItemPosition = -1;
	/**
	 * Position whose opening has started in beforeExpand but not yet finished in onExpand, or
	 * INVALID_POSITION.
	 */
	private int mExpandingItemPosition = INVALID_POSITION;

	/**
	 * Filled in bindView; getItem reads it for comment rows, so a row that has never been bound
	 * has no slide view to collapse.
	 */
	private SparseArray<TTSlideDelView> mItems = new SparseArray<TTSlideDelView>();

	private boolean mShowLoadAllCommentsButton = false;

	private static final int INVALID_POSITION = -1;

	public CommentAdapter(final Context context, String memberId) {
		super(context);

		// The @Inject fields stay null until this runs, so it must come before any use of the
		// services or mMe.
		RoboGuice.getInjector(context).injectMembers(this);

		mMemberId = memberId;

		mDistanceOfTimeFormatter = new DistanceOfTimeFormatter();

		// The rules cover ranges in minutes, hours, days, weeks, months and years; the two
		// fixed-text day rules (28–30 and 360–365 days) sit between the week and month rules and
		// between the month and year rules.
		mDistanceOfTimeFormatter.addRule(new Range(0L, 1L), DistanceOfTimeFormatter.Unit.MINUTE, "", "刚刚", false);
		mDistanceOfTimeFormatter.addRule(new Range(1L, 60L), DistanceOfTimeFormatter.Unit.MINUTE, "", "分钟前", true);
		mDistanceOfTimeFormatter.addRule(new Range(1L, 24L), DistanceOfTimeFormatter.Unit.HOUR, "", "小时前", true);
		mDistanceOfTimeFormatter.addRule(new Range(1L, 7L), DistanceOfTimeFormatter.Unit.DAY, "", "天前", true);
		mDistanceOfTimeFormatter.addRule(new Range(1L, 4L), DistanceOfTimeFormatter.Unit.WEEK, "", "周前", true);
		mDistanceOfTimeFormatter.addRule(new Range(28L, 30L), DistanceOfTimeFormatter.Unit.DAY, "", "4周前", false);
		mDistanceOfTimeFormatter.addRule(new Range(1L, 12L), DistanceOfTimeFormatter.Unit.MONTH, "", "月前", true);
		mDistanceOfTimeFormatter.addRule(new Range(360L, 365L), DistanceOfTimeFormatter.Unit.DAY, "", "12月前", false);
		mDistanceOfTimeFormatter.addRule(new Range(1L, 100L), DistanceOfTimeFormatter.Unit.YEAR, "", "年前", true);
	}

	/**
	 * Runs when a row starts to open. If no other row is mid-opening, or it is this row, the
	 * previously open row is collapsed unless it is this one; otherwise the row that was
	 * mid-opening is collapsed. Either way this position becomes the expanding one until onExpand.
	 * Example: row 2 open, user swipes row 5; expanding is -1 and 5 ≠ 2, so row 2 collapses and 5
	 * becomes expanding.
	 */
	@Override
	public void beforeExpand(int position) {
		if (mExpandingItemPosition == INVALID_POSITION || position == mExpandingItemPosition) {
			if (position != mExpandedItemPosition) {
				final TTSlideDelView item = (TTSlideDelView) getItem(mExpandedItemPosition);

				if (item != null && item.isExpanded()) {
					item.collapse();
				}

				mExpandingItemPosition = INVALID_POSITION;
			}
		} else {
			final TTSlideDelView item = (TTSlideDelView) getItem(mExpandingItemPosition);

			if (item != null && item.isExpanded()) {
				item.collapse();
			}

			mExpandingItemPosition = INVALID_POSITION;
		}

		mExpandingItemPosition = position;
	}

	@Override
	protected void bindView(View view, final Context context, int position) {
		// Position 0 may be the load-all row; all others are comment rows.
		switch (getItemViewType(position)) {
		case ITEM_LOAD_ALL:
			final View loadingView = view.findViewById(R.id.loading);
			view.findViewById(R.id.row_load_more_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The loading indicator replaces the button before more comments are
					// requested; mLoadMoreListenner must be set by then.
					loadingView.setVisibility(View.VISIBLE);
					v.setVisibility(View.GONE);
					mLoadMoreListenner.onLoadMore();
				}
			});
			break;
		default:
			final CommentRowHolder holder = (CommentRowHolder) view.getTag();
			// Removes the load-all row's offset, e.g. position 3 with the button shown reads mData
			// index 2.
			final Map<String, Object> data = mData.get(position - (mShowLoadAllCommentsButton ? 1 : 0));

			final String commentId = (String) data.get("id");
			final Map<?, ?> member = (Map<?, ?>) data.get("member");
			final String memberId = (String) member.get("id");
			final String loginName = (String) member.get("login_name");

			holder.userImageview.setUrl((String) member.get("avatar"));

			// Delete is offered when the current user is the list's member or the comment's
			// author, report otherwise; setSelected(false) clears state a recycled row may carry.
			if (mMe.isMe(mMemberId) || mMe.isMe(memberId)) {
				holder.reportButton.setVisibility(View.GONE);
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setSelected(false);
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// mHideInputMethodInterface must be set; it is called without a null
						// check.
						mHideInputMethodInterface.hideInputMethod();
						showDeleteDialog(position);
					}
				});
			} else {
				holder.deleteButton.setVisibility(View.GONE);
				holder.reportButton.setVisibility(View.VISIBLE);
				holder.reportButton.setSelected(false);
				holder.reportButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mHideInputMethodInterface.hideInputMethod();
						showReportDialog(mContext, commentId, position, false);
					}
				});
			}

			holder.replyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes the swiped row before passing the author to the reply listener, which
					// is optional.
					holder.commentLayout.collapse();
					if (mOnReplyListenner != null) {
						mOnReplyListenner.onReply(memberId, loginName);
					}
				}
			});

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mOnReplyListenner != null) {
						mOnReplyListenner.onReply(memberId, loginName);
					}
				}
			});

			// Lets the slide view report this position when it calls back into beforeExpand and
			// onExpand.
			holder.commentLayout.setPosition(position);
			holder.commentLayout.setOnExpandListener(this);

			// Set rich text
			try {
				final List<?> atsPair = (List<?>) data.get("ats_pair");
				String username = loginName;
				TextViewSpanHelper.setTextHref(username, username);
				String commentStr = (String) data.get("content");
				// Hashtags (# followed by word characters or hyphens) and mentions (@ followed by
				// non-space text) go through replaceAllStr before styling, and their spans are
				// handled by the click listener below.
				commentStr = TextViewSpanHelper.replaceAllStr(commentStr, "#[\\w-]+");
				commentStr = TextViewSpanHelper.replaceAllStr(commentStr, "[@]\\S+");
				TextViewSpanHelper.setTextViewStyle(commentStr, holder.commentText, context,
						new TextViewURLSpan.OnSpanClickListener() {
							@Override
							public void onSpanClick(String str) {
								// A mention span opens the detail of each ats_pair entry whose
								// login_name equals the text after @; entries with an empty name
								// or id are skipped, and no match does nothing.
								if (str.trim().startsWith("@")) {
									if (atsPair != null && atsPair.size() > 0) {
										for (int j = 0; j < atsPair.size(); j++) {
											Map<?, ?> pairMap = (Map<?, ?>) atsPair.get(j);

											String name = (String) pairMap.get("login_name") + "";
											String memberId = (String) pairMap.get("id") + "";

											if (TextUtils.isEmpty(name) || TextUtils.isEmpty(memberId))
												continue;

											if (str.trim().equals("@" + name)) {
												TTUtils.startUserDetailFragment(context, memberId, name);
											}
										}
									}
									return;
								}

								// A hashtag span opens PlaceTagPhotoActivity with the span text, #
								// included, as tag_name.
								if (str.trim().startsWith("#")) {
									// do tag action...
									Intent taginfoIntent = new Intent(context, PlaceTagPhotoActivity.class);
									taginfoIntent.putExtra("tag_name", str);
									context.startActivity(taginfoIntent);
									return;
								}

								// Any other span opens the comment author's detail.
								TTUtils.startUserDetailFragment(context, memberId, loginName);
							}
						});
			} catch (Exception e) {
				// If building the spans throws, the raw content is shown as plain text, or nothing
				// when content is not a String.
				Object content = data.get("content");
				holder.commentText.setText(content instanceof String ? (String) content : "");
			}

			holder.username.setText(loginName);

			holder.username.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TTUtils.startUserDetailFragment(context, memberId, loginName);
				}
			});

			// created_at must be a Long; rows without it hide the time view.
			if (data.containsKey("created_at")) {
				holder.timeAgo.setVisibility(View.VISIBLE);
				holder.timeAgo.setText(mDistanceOfTimeFormatter.distanceOfTimeInWords(
						((Long) data.get("created_at")).longValue()));
			} else {
				holder.timeAgo.setVisibility(View.GONE);
			}

			// Keys this row's slide view by position so getItem can later collapse it.
			mItems.put(position, holder.commentLayout);
			break;
		}
	}

	/**
	 * Collapses any open comment row in positions first to first+count-1, e.g. first 3 and count 4
	 * checks 3 to 6; the load-all row is skipped by its type.
	 */
	public void collapse(int firstVisibleItem, int visibleItemCount) {
		for (int i = firstVisibleItem, j = firstVisibleItem + visibleItemCount; i < j; ++i) {
			if (getItemViewType(i) == ITEM_COMMENT) {
				TTSlideDelView item = (TTSlideDelView) getItem(i);

				if (item != null && item.isExpanded()) {
					item.collapse();
				}
			}
		}
	}

	@Override
	public int getCount() {
		if (!mShowLoadAllCommentsButton) {
			return (mData == null ? 0 : mData.size());
		} else {
			if (mData == null) {
				return 1;
			} else {
				return (mData.size() + 1);
			}
		}
	}

	public List<Map<String, Object>> getData() {
		return mData;
	}

	/**
	 * The load-all row returns its own position as an Integer; comment rows return the last slide
	 * view bound at that position, or null.
	 */
	@Override
	public Object getItem(int position) {
		if (getItemViewType(position) == ITEM_LOAD_ALL) {
			return position;
		} else {
			return mItems.get(position);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 can be the load-all row, and only while the flag is set.
		if (position == ITEM_COMMENT && mShowLoadAllCommentsButton) {
			return ITEM_LOAD_ALL;
		} else {
			return ITEM_COMMENT;
		}
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_VIEW_TYPE_COUNT;
	}

	@Override
	protected View newView(Context context, int position, ViewGroup parent) {
		View view;
		final LayoutInflater inflater = LayoutInflater.from(context);

		switch (getItemViewType(position)) {
		case ITEM_LOAD_ALL:
			view = inflater.inflate(R.layout.row_comment_load_more, parent, false);
			break;
		default:
			view = inflater.inflate(R.layout.row_comment, parent, false);

			// Creates a ViewHolder and stores references to the child views
			final CommentRowHolder holder = new CommentRowHolder();
			holder.commentLayout = (TTSlideDelView) view.findViewById(R.id.row_comment);
			holder.userImageview = (IgImageView) view.findViewById(R.id.row_comment_profile_image);
			holder.username = (TextView) view.findViewById(R.id.row_comment_profile_name);
			holder.commentText = (TextView) view.findViewById(R.id.row_comment_textview_comment);
			holder.timeAgo = (TextView) view.findViewById(R.id.row_comment_textview_time_ago);
			holder.deleteButton = (Button) view.findViewById(R.id.row_comment_button_delete);
			holder.reportButton = (Button) view.findViewById(R.id.row_comment_button_report);
			holder.replyButton = (Button) view.findViewById(R.id.row_comment_button_reply);

			view.setTag(holder);
			break;
		}

		return view;
	}

	/**
	 * Ignores a repeat for the already open row; otherwise collapses the previous open row,
	 * records this one as open and ends the pending opening started in beforeExpand.
	 */
	@Override
	public void onExpand(int position) {
		if (position == mExpandedItemPosition) {
			return;
		}

		switch (getItemViewType(position)) {
		case ITEM_COMMENT:
			if (mExpandedItemPosition >= 0) {
				final TTSlideDelView item = (TTSlideDelView) getItem(mExpandedItemPosition);

				if (item != null && item.isExpanded()) {
					item.collapse();
				}
			}

			mExpandedItemPosition = position;
			mExpandingItemPosition = INVALID_POSITION;
			break;
		}
	}

	/**
	 * Does not notify the list; callers refresh it themselves.
	 */
	public void setData(List<Map<String, Object>> data) {
		mData = data;
	}

	public void setHideInputMethodListenner(HideInputMethodInterface listenner) {
		mHideInputMethodInterface = listenner;
	}

	public void setLoadMoreListenner(LoadMoreInterface listenner) {
		mLoadMoreListenner = listenner;
	}

	public void setReplyListenner(OnReplyListenner listenner) {
		mOnReplyListenner = listenner;
	}

	/**
	 * Notifies only on a real change, since it alters the row count and the offset into mData.
	 */
	public void setShowLoadAllCommentsButton(boolean show) {
		if (show != mShowLoadAllCommentsButton) {
			mShowLoadAllCommentsButton = show;
			notifyDataSetChanged();
		}
	}

	/**
	 * Offers three report reasons; choice 0–2 is sent to inform_comment as 1–3. When reached from
	 * the delete dialog (mainDeleteDialogInvoked), the row is already removed, so the confirmation
	 * dialog and the collapse on cancel are skipped.
	 */
	public void showReportDialog(final Context context, final String commentId, final int position,
			final boolean mainDeleteDialogInvoked) {
		// step 2.
		new IgDialogBuilder(context, R.layout.list_dialog, R.style.ListDialog)
				.setMessage(R.string.flag_comment_second_step_title)
				.setItems(
						new CharSequence[] { context.getResources().getString(R.string.flag_comment_option_spam),
								context.getResources().getString(R.string.flag_comment_option_aggressive),
								context.getResources().getString(R.string.flag_comment_option_brush) },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which <= 2) {
									// The result is ignored: the Object overload forwards to the
									// Map overload, whose body is empty.
									mInformantService.inform_comment(commentId, which + 1, new CompletionBlock() {
										public void onCompleted(Map<String, Object> result,
												Exception ex) {
										}

										@Override
										public void onCompleted(Object result, Exception ex) {
											onCompleted((Map<String, Object>) result, ex);
										}
									});

									if (!mainDeleteDialogInvoked) {
										// step 3.
										new IgDialogBuilder(context)
												.setTitle(R.string.we_will_review_this_comment_asap)
												.setNeutralButton(R.string.alert_dialog_ok,
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {
																((TTSlideDelView) getItem(position)).collapse();
															}
														}).create().show();
									}
								}
							}
						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!mainDeleteDialogInvoked) {
							((TTSlideDelView) getItem(position)).collapse();
						}
					}
				}).setCancelable(true).setCanceledOnTouchOutside(true).create().show();
	}

	/**
	 * For the current user's own comment the only option, index 0, deletes. For another member's
	 * comment, index 0 deletes and reports and index 1 only deletes.
	 */
	private void showDeleteDialog(final int position) {
		// step 1.
		final int correctedPosition = position - (mShowLoadAllCommentsButton ? 1 : 0);

		final Map<String, Object> data = mData.get(correctedPosition);
		final String userIdOfComment = (String) ((Map<?, ?>) data.get("member")).get("id");

		final String commentId = (String) data.get("id");

		final boolean isMine = mMe.isMe(userIdOfComment);
		CharSequence[] options;

		if (!isMine) {
			options = new CharSequence[] {
					mContext.getResources().getString(R.string.delete_and_report_abuse),
					mContext.getResources().getString(R.string.delete) };
		} else {
			options = new CharSequence[] { mContext.getResources().getString(R.string.delete) };
		}

		new IgDialogBuilder(mContext, R.layout.list_dialog, R.style.ListDialog).setItems(
				options, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row is removed from mData at once, without waiting for
						// delete_share_comment to complete; the callback ignores its result.
						if (which == 0 || (!isMine && which == 1)) {
							mCommentsService.delete_share_comment(commentId, new CompletionBlock() {
								@Override
								public void onCompleted(Object result, Exception ex) {
								}
							});

							mData.remove(correctedPosition);

							notifyDataSetChanged();
						}

						// Passes true so the report flow shows no confirmation and collapses
						// nothing.
						if (!isMine && which == 0) {
							// open a new dialog to choose a reason..
							showReportDialog(mContext, commentId, position, true);
						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			// Cancel closes the row that was swiped open.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((TTSlideDelView) getItem(position)).collapse();
			}
		}).setCancelable(true).setCanceledOnTouchOutside(true).create().show();
	}
}
