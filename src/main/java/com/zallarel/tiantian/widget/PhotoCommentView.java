/*
 * Comment block under a photo plus the bottom input bar for writing a comment. The upper part
 * shows PhotoCommentItemView rows and switches between the newest three and the full list fetched
 * by ShareCommentsRequest. The lower part is an EmojiconEditText that suggests users while an @
 * fragment is typed and posts through PublishCommentTask. setShareId must come before loading or
 * posting, since both requests send shareId. editorOpen, flipped only by showCommentEdit, decides
 * whether a post's answer reloads the list and clears the input, or is ignored apart from
 * re-enabling the button.
 */
package com.zallarel.tiantian.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.BroadcastUtils;
import com.zallarel.tiantian.http.beans.Comment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.alibaba.fastjson.JSON;
import unnamed.LoadingDialog;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.task.QueryAtMemberTask;
import unnamed.ShareCommentsRequest;
import com.zallarel.tiantian.http.beans.BaseInfor;
import com.zallarel.tiantian.http.task.PublishCommentTask;
import unnamed.ToastUtils;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.http.base.BaseHttpTask;

public class PhotoCommentView extends LinearLayout implements EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	private Context context;
	private LinearLayout commentContainer;
	private TextView showAllButton;
	private ImageView showIcon;
	private LinearLayout commentItemsLayout;
	/**
	 * Stored by setCommentListShow only when nonzero; used for the "show all" button text when
	 * collapsing.
	 */
	private int totalCount;
	/**
	 * The list last passed to setCommentList; toggleComments cuts the collapsed view from it.
	 */
	private List<Comment> commentList;
	/**
	 * True while the full list is meant to be shown; toggleComments flips it before the load
	 * answers, so loadComments' callback sees the new value.
	 */
	private boolean expanded = false;

	private RelativeLayout bottomLayout;
	private HorizontalScrollView atUsersScroll;
	private FrameLayout emojiconsContainer;
	private LinearLayout atUsersLayout;
	private View extraView;
	private LinearLayout extraLayout;
	private ImageView extraIcon;
	private TextView submitButton;
	private EmojiconEditText commentEdit;
	private TextView addTagButton;
	private TextView addAtButton;
	private boolean editorOpen = false;
	/**
	 * When null, loadComments sends nothing; PublishCommentTask gets it as it is.
	 */
	private String shareId;

	private LoadingDialog progressDialog;

	private boolean pendingFlag = false;

	public PhotoCommentView(Context context) {
		super(context);
		init();
	}

	public PhotoCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PhotoCommentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		context = getContext();
		// The layout must be inflated first, because both init helpers look up views in it.
		LayoutInflater.from(context).inflate(R.layout.view_photo_comment, this);
		initCommentViews();
		initInputViews();
	}

	private void initCommentViews() {
		commentContainer = (LinearLayout) findViewById(R.id.llShowComment);
		showAllButton = (TextView) findViewById(R.id.tvShowCommentAll);
		showIcon = (ImageView) findViewById(R.id.ivShowCommentIcon);
		commentItemsLayout = (LinearLayout) findViewById(R.id.llShowCommentItem);
		showAllButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleComments();
			}
		});
	}

	private void initInputViews() {
		bottomLayout = (RelativeLayout) findViewById(R.id.ll_bottom);
		atUsersScroll = (HorizontalScrollView) findViewById(R.id.hs);
		emojiconsContainer = (FrameLayout) findViewById(R.id.emojicons);
		atUsersLayout = (LinearLayout) findViewById(R.id.ll_users);
		submitButton = (TextView) findViewById(R.id.tv_submit);
		commentEdit = (EmojiconEditText) findViewById(R.id.et_comment);
		addTagButton = (TextView) findViewById(R.id.tv_add_tag);
		addAtButton = (TextView) findViewById(R.id.tv_add_at);
		addAtButton.setText("@");
		addTagButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				insertTagSymbol();
			}
		});
		addAtButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				insertAtSymbol();
			}
		});
		// Both listeners return false, so keys and touches still reach the EditText's own
		// handling.
		commentEdit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});

		commentEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		commentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Only the text after the last "@" is searched. "hi @al" queries "al". "hi @al x"
				// holds a space, so no query is sent and any shown suggestions stay. A trailing
				// "@" gives an empty fragment, which also sends nothing. Text with no "@" hides
				// the row.
				String str = commentEdit.getText().toString();
				if (str.contains("@")) {
					final String resultStr = str.substring(str.lastIndexOf("@") + 1, str.length());
					if (!resultStr.contains(" ") && resultStr.length() > 0) {
						// A new request starts on each qualifying edit; each answer replaces
						// whatever suggestions the row showed.
						QueryAtMemberTask task = new QueryAtMemberTask(resultStr);
						task.setCallBack(new IHttpResponseHandler<List<UserInfo>>() {
							@Override
							public void onSuccess(int statusCode, List<UserInfo> result) {
								atUsersLayout.removeAllViews();
								atUsersLayout.setVisibility(View.VISIBLE);
								for (int i = 0; i < result.size(); i++) {
									final UserInfo info = result.get(i);
									final TextView txtName = new TextView(context);
									txtName.setText(info.getLogin_name());
									// The member id rides on the view's tag; the click handler
									// below uses only the text.
									txtName.setTag(info.getId());
									txtName.setMinWidth(150);
									txtName.setBackgroundColor(0xff010101);
									txtName.setTextColor(0xffffffff);
									txtName.setGravity(Gravity.CENTER);
									txtName.setPadding(10, 0, 10, 0);
									LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
									l.setMargins(1, 0, 0, 0);
									atUsersLayout.addView(txtName, l);
									// 新建控件监听事件，这里采用匿名内部类
									txtName.setOnClickListener(new OnClickListener() {
										// 点击用户名后替换输入框中@后的内容
										@Override
										public void onClick(View v) {
											TextView tv = (TextView) v;
											String name = tv.getText().toString();

											// The last occurrence of the searched fragment is
											// swapped for the picked name plus a space,
											// so "hi @al" becomes "hi @alice ". The trailing space
											// stops the search that setText triggers again.
											String text = commentEdit.getText().toString();
											int idx = text.lastIndexOf(resultStr);
											String resString = idx < 0 ? text : text.substring(0, idx) + name + " "
													+ text.substring(idx + resultStr.length());
											commentEdit.setText(resString);
											commentEdit.setSelection(commentEdit.getText().length());
											atUsersLayout.removeAllViews();
											atUsersLayout.setVisibility(View.GONE);
										}
									});
								}
								// Focus moves to the suggestion row once it is filled.
								atUsersLayout.requestFocus();
							}

							@Override
							public void onStart() {
							}

							@Override
							public void onFinish() {
							}

							@Override
							public void onError(int statusCode, String error) {
							}
						});
						task.doGet(context);
					}
				} else {
					atUsersLayout.setVisibility(View.GONE);
				}
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String comment = commentEdit.getText().toString();
				// Empty and whitespace-only input both get the same prompt and send nothing.
				if (TextUtils.isEmpty(comment)) {
					ToastUtils.showMessage(context, "请输入内容");
				} else if (TextUtils.isEmpty(comment.trim())) {
					ToastUtils.showMessage(context, "请输入内容");
				} else {

					// The button stays disabled until the request answers, so repeated taps do not
					// post twice. It is enabled again when the request answers.
					submitButton.setEnabled(false);

					// 提交评论
					PublishCommentTask task = new PublishCommentTask(shareId, comment);
					task.setCallBack(new IHttpResponseHandler<String>() {
						@Override
						public void onSuccess(int statusCode, String result) {
							submitButton.setEnabled(true);
							// Apart from enabling the button, it reacts only while the editor
							// is open. It reloads the list, clears and hides the input, then
							// broadcasts "comment_success" with this share_id.
							if (editorOpen) {
								loadComments();
								// 清空评论内容
								commentEdit.setText("");
								closeBoard(commentEdit);
								Bundle bd = new Bundle();
								bd.putString("share_id", shareId);
								BroadcastUtils.sendBroadCast(context, "comment_success", bd);
							}
						}

						@Override
						public void onStart() {
							// The dialog is up from onStart to onFinish, whichever of success or
							// error comes between.
							showProgreessDialog("请稍后");
						}

						@Override
						public void onFinish() {
							dismissProgressDialog();
						}

						@Override
						public void onError(int statusCode, String error) {
							// Server messages are shown only while the editor is open; otherwise
							// the error just re-enables the button.
							if (editorOpen) {
								try {
									// Error bodies that fail to parse as BaseInfor are ignored,
									// so the button is still enabled again.
									BaseInfor result = JSON.parseObject(error, BaseInfor.class);
									if (!TextUtils.isEmpty(result.getMessage())) {
										ToastUtils.showMessage(context, "" + result.getMessage());
									}
								} catch (Exception e) {
								}
							}
							submitButton.setEnabled(true);
						}
					});
					task.doPost(context);
				}
			}

		});
	}

	/**
	 * 0 hides the whole block; 1 to 3 hides the "show all" button and shows the icon; 4 or more
	 * shows the button with the count in its text, e.g. 12 gives "查看全部12条评论".
	 */
	public void setCommentListShow(int totalCount) {
		if (totalCount == 0) {
			commentContainer.setVisibility(View.GONE);
		} else {
			commentContainer.setVisibility(View.VISIBLE);

			if (totalCount < 4) {
				showAllButton.setVisibility(View.GONE);
				showIcon.setVisibility(View.VISIBLE);

			} else {
				showAllButton.setVisibility(View.VISIBLE);
				showIcon.setVisibility(View.INVISIBLE);
				showAllButton.setText("查看全部" + totalCount + "条评论");
			}
			this.totalCount = totalCount;
		}
	}

	public void setCommentList(List<Comment> list) {
		// Rows are rebuilt from scratch on every call, one PhotoCommentItemView per comment, in
		// list order.
		clearCommentItems();
		commentList = list;
		for (int i = 0; i < commentList.size(); i++) {
			addCommentItem(commentList.get(i));
		}
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	private void addCommentItem(final Comment comment) {
		PhotoCommentItemView pi = new PhotoCommentItemView(context);
		pi.setData(comment);
		// Tapping a row or its text opens the editor if it is closed (showCommentEdit shows the
		// bar and raises the keyboard), then appends "@name " and moves the cursor to the end. If
		// the editor was already open, openBoard runs instead. The trailing space means the text
		// watcher sends no user search for this mention.
		final OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				final boolean opening = !editorOpen;
				if (opening) {
					showCommentEdit();
				}
				String name = "@" + comment.getMember().getLogin_name() + " ";
				commentEdit.setText(commentEdit.getText() + name);
				commentEdit.setSelection(commentEdit.getText().length());
				if (!opening) {
					openBoard();
				}
			}
		};
		pi.setOnClickListener(listener);
		pi.setContentListener(listener);
		commentItemsLayout.addView(pi);
	}

	private void clearCommentItems() {
		commentItemsLayout.removeAllViews();
	}

	private void loadComments() {
		if (shareId != null) {
			// The request result is handled in onSuccess below; errors leave the current rows in
			// place.
			ShareCommentsRequest task = new ShareCommentsRequest(shareId, 0);
			task.setBeanClass(Comment.class, BaseHttpTask.TYPE_ARRAY);
			task.setCallBack(new IHttpResponseHandler<List<Comment>>() {
				@Override
				public void onSuccess(int statusCode, List<Comment> result) {
					if (!expanded) {
						// The list comes newest first. Collapsed, the block shows the newest three,
						// oldest of them first, as the photo's nearest comments do.
						result = new ArrayList<Comment>(result.subList(0, Math.min(3, result.size())));
						Collections.reverse(result);
					}
					setCommentList(result);
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onError(int statusCode, String error) {
				}
			});
			task.doGet(context);
		}
	}

	private void toggleComments() {
		if (expanded) {
			showAllButton.setText("查看全部" + totalCount + "条评论");
			// Collapsing makes no request: it keeps the last three entries of the list now shown,
			// so 10 rows keep indices 7 to 9, and fewer than 3 keep them all.
			int size = commentList.size();
			setCommentList(commentList.subList(Math.max(0, size - 3), size));
		} else {
			showAllButton.setText("收起评论");
			// Expanding only asks for the list; the rows change when the answer arrives, and by
			// then expanded is already true, so the full list is shown.
			loadComments();
		}
		expanded = !expanded;
	}

	private void insertTagSymbol() {
		// Setting the whole text fires the text watcher; a trailing "#" or "@" leaves the @
		// fragment empty, so no search is sent.
		commentEdit.setText(commentEdit.getText() + "#");
		commentEdit.setSelection(commentEdit.getText().length());
	}

	private void insertAtSymbol() {
		commentEdit.setText(commentEdit.getText() + "@");
		commentEdit.setSelection(commentEdit.getText().length());
	}

	/**
	 * A null argument does nothing; any exception from the input service is printed and swallowed.
	 */
	public void closeBoard(EditText mEditText) {
		if (mEditText != null) {
			try {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); // 隐藏键盘
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void closeBoard() {
		try {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0); // 隐藏键盘
			if (imm.isActive()) {
				// The second hide, with HIDE_NOT_ALWAYS, runs only when the input method reports
				// itself active.
				imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void openBoard() {
		try {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				// toggleSoftInput toggles, so this shows the keyboard when it is hidden and hides
				// it when it is shown.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call flips the editor. Closing hides the keyboard, bar and suggestions and clears the
	 * text, which fires the text watcher with no "@". Opening shows the bar and calls openBoard.
	 */
	public void showCommentEdit() {
		if (editorOpen) {
			closeBoard(commentEdit);
			bottomLayout.setVisibility(View.GONE);
			atUsersLayout.setVisibility(View.GONE);
			atUsersLayout.removeAllViews();

			commentEdit.setText("");
		} else {
			bottomLayout.setVisibility(View.VISIBLE);
			openBoard();
		}
		editorOpen = !editorOpen;
	}

	public void showProgreessDialog(String hint) {
		// The dialog is created once and reused; the back key dismisses it and returns false, so
		// the key still goes on to normal handling.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(context);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (KeyEvent.KEYCODE_BACK == keyCode) {
						dismissProgressDialog();
					}
					return false;
				}
			});
		}

		// A call while the dialog is already showing keeps the old message.
		if (progressDialog.isShowing() == false) {
			progressDialog.setMessage(hint);
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (null != progressDialog) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Emoji picks and backspaces from the emoji grid both act on commentEdit, which fires the
		// text watcher like typing does.
		com.rockerhieu.emojicon.EmojiconsFragment.input(commentEdit, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		com.rockerhieu.emojicon.EmojiconsFragment.backspace(commentEdit);
	}
}
