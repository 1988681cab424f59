/*
 * Shows the comment list for one share, chosen by the share id extra, and lets the user write,
 * publish, reply to, delete or report comments. onCreate reads the id, wires the views in
 * initViews and fetches page zero. Results from ShareCommentsRequest flow through
 * httpGetCommentData into both commentList and the CommentAdapter, and the swipe menu reads
 * commentList by row position, so the two must describe the same rows. Several controls append
 * text to the input box, and typing a fragment after an "@" queries matching members and lists
 * them as tappable names in mLLUsers. An emoji panel in the emojicons frame is toggled with the
 * isShow flag, and a successful publish reloads the list and broadcasts "comment_success" with the
 * share id.
 */
package com.zallarel.tiantian.newui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.base.BaseFragmentActivity;
import com.zallarel.tiantian.views.CommentItemView;
import com.zallarel.tiantian.views.CommonActionBar;
import com.zallarel.tiantian.widget.XListView;
import com.zallarel.tiantian.widget.swipmenulistview.SwipeMenuListView;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;

import java.util.List;

import unnamed.BroadcastUtils;
import unnamed.ScreenUtils;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.ToastUtils;
import unnamed.CommentAdapter;
import com.zallarel.tiantian.widget.dialog.CommentInformDialog;
import com.zallarel.tiantian.widget.swipmenulistview.SwipeMenu;
import com.zallarel.tiantian.widget.swipmenulistview.SwipeMenuCreator;
import com.zallarel.tiantian.widget.swipmenulistview.SwipeMenuItem;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.alibaba.fastjson.JSON;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.BaseInfor;
import com.zallarel.tiantian.http.beans.Comment;
import com.zallarel.tiantian.http.beans.UserInfo;
import unnamed.ShareCommentsRequest;
import com.zallarel.tiantian.http.task.PublishCommentTask;
import com.zallarel.tiantian.http.task.QueryAtMemberTask;
import com.zallarel.tiantian.http.task.comment.DeleteShareCommentTask;
import com.zallarel.tiantian.http.base.BaseHttpTask;

/**
 * Implements the emoji grid and backspace callbacks so the EmojiconsFragment placed in the
 * emojicons frame can write into mEditComment.
 */
public class CommentActivity extends BaseFragmentActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Intent key for the share whose comments are shown; the same key carries the share id in the
     * comment_success broadcast bundle.
     */
    public static final String EXTRA_SHARE_ID = "share_id";
    /**
     * Page index sent with each list request; pull-to-refresh sets it back to 0.
     */
    private int mCurrentPage = 0;
    private String mShareId;
    /**
     * Holds the most recent list response; the swipe menu creator and its click handler index it
     * by row position.
     */
    private List<Comment> commentList;
    private CommonActionBar mActionBar;
    private SwipeMenuListView mXListView;
    private CommentAdapter mAdapter;
    private LinearLayout mLLUsers;
    private ImageView mImgEmoji;
    /**
     * True while the emoji panel is open; it picks the icon on mImgEmoji and is cleared whenever
     * the input box is touched.
     */
    private boolean isShow = false;
    private EmojiconEditText mEditComment;
    private TextView submitTextView;
    private TextView mTxtAt, mTxtAddTag;
    private FrameLayout emojiFrameLayout = null;
    /**
     * Kept in a field so a report dialog that is already showing is reused instead of stacked, and
     * so onDestroy can dismiss it.
     */
    private CommentInformDialog mCommentInformDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_comment);
        // Runs before the first fetch because the request is built from mShareId.
        getIntentExtras();
        initViews();
        // Passing 0 makes the response replace the adapter contents rather than append to them.
        httpGetCommentData(0);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        emojiFrameLayout = (FrameLayout) findViewById(R.id.emojicons);
        mLLUsers = (LinearLayout) findViewById(R.id.ll_users);
        mActionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
        mActionBar.setTitle("评论");
        submitTextView = (TextView) findViewById(R.id.tv_submit);

        mXListView = (SwipeMenuListView) findViewById(R.id.lv_list);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        mXListView.setAutoLoadMoreEnable(false);
        mXListView.setAutoRefreshEnable(true);

        mXListView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting the page and re-enabling pull-to-load undoes the switch-off made when
                // a short page arrived.
                mCurrentPage = 0;
                mXListView.setPullLoadEnable(true);
                httpGetCommentData(0);
            }

            @Override
            public void onLoadMore() {
                // Ends the footer's loading state straight away; no request is sent from here.
                mXListView.onLoadMoreComplete();
            }
        });

        // Builds two items for every row: a reply item, and a second item that reads delete for
        // the user's own comment or report for anyone else's.
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu swipeMenu, int position) {

                SwipeMenuItem applyItem = new SwipeMenuItem(getApplicationContext());
                applyItem.setBackground(R.color.color_text_less_dark_gray);
                applyItem.setWidth(ScreenUtils.dip2px(mContext, 90));
                applyItem.setTitle(R.string.commentapply);
                applyItem.setTitleSize(15);
                applyItem.setTitleColor(Color.WHITE);

                // The row's comment comes from commentList, so that list has to be loaded before
                // any row can be swiped open.
                final Comment comment = commentList.get(position);
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                openItem.setBackground(R.color.red);
                openItem.setWidth(ScreenUtils.dip2px(mContext, 90));
                // Own comments are recognised by comparing the comment's publisher id with the
                // logged-in user's id.
                if (comment.getPublisher().equals(TTApplication.getInstance().getUserInfo()
                        .getId())) {
                    openItem.setTitle(R.string.commentdelete);
                } else {
                    openItem.setTitle(R.string.commentinform);
                }
                openItem.setTitleSize(15);
                openItem.setTitleColor(Color.WHITE);

                swipeMenu.addMenuItem(applyItem);
                swipeMenu.addMenuItem(openItem);
            }
        };
        // The tapped item is identified only by its title, compared against the same three string
        // resources the creator used, so the titles there and here must stay in step.
        mXListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                Comment comment = commentList.get(position);

                SwipeMenuItem item = menu.getMenuItem(index);

                if (item != null) {
                    String title = item.getTitle();

                    if (getResources().getString(R.string.commentapply).equals(title)) {
                        String name = comment.getMember().getLogin_name();

                        if (!TextUtils.isEmpty(name)) {
                            // Appends a mention and moves the caret to the end; for example "nice"
                            // with name "amy" becomes "nice@amy ". The trailing space makes
                            // afterTextChanged skip the member search for this name.
                            mEditComment.setText(mEditComment.getText() + "@" + name + " ");
                            mEditComment.setSelection(mEditComment.getText().length());
                        }
                    } else if (getResources().getString(R.string.commentdelete).equals(title)) {
                        String commentId = comment.getId();
                        // The delete request is posted with no callback set, and the row is
                        // dropped from the adapter at once without waiting for the server.
                        DeleteShareCommentTask deleteTask = new DeleteShareCommentTask(commentId);
                        deleteTask.doPost(mContext);
                        mAdapter.removeItem(position);
                    } else if (getResources().getString(R.string.commentinform).equals(title)) {
                        String commentId = comment.getId();
                        // The dialog is bound to one comment, so a new one is made for each report
                        if (mCommentInformDialog == null || !mCommentInformDialog.isShowing()) {
                            mCommentInformDialog = new CommentInformDialog(mContext, commentId);
                        }
                        if (!mCommentInformDialog.isShowing()) {
                            mCommentInformDialog.show();
                        }
                    }
                }
                return false;
            }
        });

        mXListView.setMenuCreator(swipeMenuCreator);
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LoggerUtil.i(TAG, "onItemClick ----");
                ToastUtils.showMessage(mContext, "setOnItemClickListener");
            }

        });

        // Tapping inside a comment item hands back text that is appended as a mention, the same
        // way the reply menu item does.
        mAdapter = new CommentAdapter(mContext, new CommentItemView.CommentViewClickCallback() {
            @Override
            public void onViewClick(String content) {
                if (!TextUtils.isEmpty(content)) {
                    mEditComment.setText(mEditComment.getText() + "@" + content + " ");
                    mEditComment.setSelection(mEditComment.getText().length());
                }
            }
        });

        mXListView.setAdapter(mAdapter);

        mImgEmoji = (ImageView) findViewById(R.id.iv_emoji);

        // isShow starts false, so on first setup the plain emoji icon is shown.
        if (isShow) {
            mImgEmoji.setImageResource(R.drawable.emoji_keyboard);
        } else {
            mImgEmoji.setImageResource(R.drawable.emoji_icon);
        }
        mImgEmoji.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard first so the keyboard and the emoji panel are not both on
                // screen, then opens or closes the panel and flips the flag.
                closeBoard(mEditComment);
                if (isShow == false) {
                    setEmojiconFragment(false);
                    mImgEmoji.setImageResource(R.drawable.emoji_keyboard);
                } else {
                    setEmojiconFragmentNull();
                    mImgEmoji.setImageResource(R.drawable.emoji_icon);
                }
                isShow = !isShow;
            }
        });

        mTxtAddTag = (TextView) findViewById(R.id.tv_add_tag);
        mTxtAddTag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Appends "#" and moves the caret to the end so typing continues after it.
                mEditComment.setText(mEditComment.getText() + "#");
                mEditComment.setSelection(mEditComment.getText().length());
            }
        });

        mTxtAt = (TextView) findViewById(R.id.tv_add_at);
        mTxtAt.setText("@");
        mTxtAt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A bare "@" leaves an empty fragment, so afterTextChanged sends no query until at
                // least one character follows it.
                mEditComment.setText(mEditComment.getText() + "@");
                mEditComment.setSelection(mEditComment.getText().length());
            }
        });

        // Assigned after the click listeners above that use it; they only read it when clicked, by
        // which time this line has run.
        mEditComment = (EmojiconEditText) findViewById(R.id.et_comment);
        mEditComment.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Enter only logs the current text; returning false leaves the key to the
                // EditText's normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    String comment = mEditComment.getText().toString();
                    LoggerUtil.i(TAG, "comment:" + comment);
                }
                return false;
            }
        });
        mEditComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the box hides the emoji panel and clears the flag; returning false
                // keeps the usual touch handling, so the cursor and keyboard still respond.
                setEmojiconFragmentNull();
                isShow = false;
                return false;
            }
        });
        mEditComment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Works on the text after the last "@": "hi @jo" yields "jo" and sends a query,
                // "hi @jo " contains a space and sends none, and text with no "@" at all hides the
                // suggestion bar.
                final String str = mEditComment.getText().toString();
                if (str.contains("@")) {
                    final String resultStr = str.substring(str.lastIndexOf("@") + 1, str.length());

                    if (!resultStr.contains(" ") && resultStr.length() > 0) {
                        LoggerUtil.i(TAG, "afterTextChanged  result:" + resultStr);
                        // A new query task with its own callback is started for every qualifying
                        // change, so each keystroke after an "@" sends a request.
                        QueryAtMemberTask task = new QueryAtMemberTask(resultStr);
                        task.setCallBack(new IHttpResponseHandler<List<UserInfo>>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onSuccess(int statusCode, final List<UserInfo> result) {
                                // Each response clears the bar and rebuilds it with one TextView
                                // per user, so whichever response arrives last decides what is
                                // shown; the tag holds the user id.
                                mLLUsers.removeAllViews();
                                mLLUsers.setVisibility(View.VISIBLE);
                                for (int i = 0; i < result.size(); i++) {
                                    UserInfo info = result.get(i);
                                    final TextView txtName = new TextView(mContext);
                                    txtName.setText(info.getLogin_name());
                                    txtName.setTag(info.getId());
                                    // These sizes and margins are raw pixel values, not dp.
                                    txtName.setMinWidth(150);
                                    txtName.setBackgroundColor(0xff010101);
                                    txtName.setTextColor(Color.WHITE);
                                    txtName.setGravity(Gravity.CENTER);
                                    txtName.setPadding(10, 0, 10, 0);

                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT);
                                    params.setMargins(1, 0, 0, 0);
                                    mLLUsers.addView(txtName, params);
                                    txtName.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            TextView tv = (TextView) view;
                                            String name = tv.getText().toString();
                                            // Only the fragment after the last matching "@" is
                                            // swapped. For example, "hi @ja" with "jack" picked
                                            // becomes "hi @jack ". The added space makes the next
                                            // afterTextChanged skip the search.
                                            String text = mEditComment.getText().toString();
                                            // If the fragment is no longer in the text,
                                            // lastIndexOf gives -1, at becomes 0 and the text is
                                            // set back unchanged.
                                            int at = text.lastIndexOf("@" + resultStr) + 1;
                                            String resString = at > 0 ? text.substring(0, at) + name + " "
                                                    + text.substring(at + resultStr.length()) : text;
                                            LoggerUtil.i(TAG, "resString:" + resString);
                                            mEditComment.setText(resString);
                                            mEditComment.setSelection(mEditComment.getText().length());
                                            // After a pick the bar is emptied and hidden until the
                                            // next query result arrives.
                                            mLLUsers.removeAllViews();
                                            mLLUsers.setVisibility(View.GONE);
                                        }
                                    });
                                }
                                mLLUsers.requestFocus();
                            }

                            @Override
                            public void onError(int statusCode, String error) {
                            }
                        });
                        task.doGet(mContext);
                    }
                } else {
                    mLLUsers.setVisibility(View.GONE);
                }
            }
        });

        submitTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The emoji panel is closed whenever submit is tapped, whether or not the text is
                // valid.
                setEmojiconFragmentNull();
                String comment = mEditComment.getText().toString();
                // Empty and whitespace-only input get the same toast; for example "   " passes the
                // first check but is empty after trim.
                if (TextUtils.isEmpty(comment)) {
                    ToastUtils.showMessage(mContext, "请输入内容");
                } else if (TextUtils.isEmpty(comment.trim())) {
                    ToastUtils.showMessage(mContext, "请输入内容");
                } else {
                    // Disabled for the length of the request so repeated taps do not post the same
                    // comment twice; the success and error handlers turn it back on.
                    submitTextView.setEnabled(false);
                    PublishCommentTask task = new PublishCommentTask(mShareId, comment);
                    task.setCallBack(new IHttpResponseHandler<String>() {
                        @Override
                        public void onStart() {
                            showProgreessDialog("请稍后");
                        }

                        @Override
                        public void onFinish() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onSuccess(int statusCode, String result) {
                            // Skips view updates once the activity is finishing, since the
                            // response can arrive after the user has left.
                            if (!isFinishing()) {
                                // Reloads page 0 so the new comment shows, then clears the input
                                // and hides the keyboard.
                                httpGetCommentData(0);
                                mEditComment.setText("");
                                closeBoard(mContext);
                                submitTextView.setEnabled(true);

                                Bundle bd = new Bundle();
                                bd.putString(EXTRA_SHARE_ID, mShareId);
                                // Lets other screens learn which share just received a comment.
                                BroadcastUtils.sendBroadCast(mContext, "comment_success", bd);
                            }
                        }

                        @Override
                        public void onError(int statusCode, String error) {
                            if (!isFinishing()) {
                                try {
                                    // The error body is expected to be a JSON BaseInfor. Any
                                    // parse failure is swallowed so the button below is still
                                    // re-enabled.
                                    BaseInfor result = JSON.parseObject(error, BaseInfor.class);
                                    // An error body with an empty message shows no toast.
                                    if (!TextUtils.isEmpty(result.getMessage())) {
                                        ToastUtils.showMessage(mContext, "" + result.getMessage());
                                    }
                                } catch (Exception e) {
                                }
                                // Re-enabled after the parse attempt whatever its outcome, so a
                                // failed post can be retried.
                                submitTextView.setEnabled(true);
                            }
                        }
                    });
                    task.doPost(mContext);
                }

            }
        });
    }

    /**
     * Opening the panel puts a fresh EmojiconsFragment into the frame each time, replacing the
     * earlier one, then makes the frame visible.
     */
    private void setEmojiconFragment(boolean isBackVisable) {
        mImgEmoji.setImageResource(R.drawable.emoji_keyboard);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons,
                        EmojiconsFragment.newInstance(false)).commit();
        emojiFrameLayout.setVisibility(View.VISIBLE);
    }

    private void setEmojiconFragmentNull() {
        // Closing only hides the frame; the fragment stays attached until the next open replaces
        // it.
        mImgEmoji.setImageResource(R.drawable.emoji_icon);
        emojiFrameLayout.setVisibility(View.GONE);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Grid callback: the library helper inserts the chosen emoji into the input box.
        EmojiconsFragment.input(mEditComment, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Backspace on the emoji panel deletes from the input box through the same library helper.
        EmojiconsFragment.backspace(mEditComment);
    }

    /**
     * For an Activity the keyboard is hidden through its window. Otherwise toggleSoftInput flips
     * the keyboard state rather than only hiding it. isActive only reports
     * that some view is served by the input method.
     */
    public static void closeBoard(Context mcontext) {
        // Any exception is printed and dropped, so closing the keyboard never breaks the caller.
        try {
            InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mcontext instanceof Activity) {
                imm.hideSoftInputFromWindow(((Activity) mcontext).getWindow().getDecorView().getWindowToken(), 0);
            } else if (imm.isActive()) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overload used when a view is at hand: it hides the keyboard bound to that field's window,
     * and a null field does nothing. closeBoard(mEditComment) resolves here, closeBoard(mContext)
     * to the static Context version.
     */
    public void closeBoard(EditText mEditText) {
        try {
            if (mEditText != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getIntentExtras() {
        // Read once at creation; every list and publish request reuses this value.
        mShareId = getIntent().getStringExtra(EXTRA_SHARE_ID);
    }

    /**
     * A pullType of 0 replaces the adapter contents and any other value appends; every call in
     * this activity passes 0.
     */
    private void httpGetCommentData(final int pullType) {
        ShareCommentsRequest task = new ShareCommentsRequest(mShareId, mCurrentPage);
        task.setBeanClass(Comment.class, BaseHttpTask.TYPE_ARRAY);
        task.setCallBack(new IHttpResponseHandler<List<Comment>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // Completes both the header and footer states whichever gesture started the
                // request, and allows auto load-more once a response has come back.
                mXListView.setAutoLoadMoreEnable(true);
                mXListView.onRefreshComplete();
                mXListView.onLoadMoreComplete();
            }

            @Override
            public void onSuccess(int statusCode, List<Comment> result) {

                // commentList is swapped for this response, keeping the swipe menu's row lookups
                // in line with what setList shows.
                commentList = result;
                if (pullType == 0) {
                    if (result == null) {
                        // Both a null and an empty result set tv_emp as the list's empty view.
                        mXListView.setEmptyView(findViewById(R.id.tv_emp));
                    }
                    if (result != null && result.size() == 0) {
                        mXListView.setEmptyView(findViewById(R.id.tv_emp));
                    }
                    mAdapter.setList(result);
                } else {
                    mAdapter.addList(result);
                }

                // A page with fewer than 7 items (or none) is taken as the last one. It turns off
                // pull-to-load while pull-to-refresh stays on. onRefresh turns loading back on.
                if (result == null || result.size() < 7) {
                    mXListView.setPullLoadEnable(false);
                    mXListView.setPullRefreshEnable(true);
                }
                // Jumps to the last row of the adapter after each load.
                mXListView.setSelection(mAdapter.getCount() - 1);

            }

            @Override
            public void onError(int statusCode, String error) {
            }
        });
        task.doGet(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The report dialog is dismissed here so it does not outlive the activity's window.
        closeDialog();
    }

    private void closeDialog(){
        if (mCommentInformDialog!=null){
            mCommentInformDialog.dismiss();
        }
    }
}
