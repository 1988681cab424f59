/*
 * Lets a user who has just signed in pick a nickname and, when the launching intent asks for it, a
 * gender, then sends both to the server to finish binding the account. Member id, prefilled name,
 * gender and channel come from intent extras read in initViews. A text watcher checks the nickname
 * on each edit and turns the action bar's confirm text on or off. Confirming posts
 * FinishBindUserInforTask, and a successful reply opens either MainActivity or
 * RecommendFriendsActivity. Going back through the system posts AbortLoginAsOpen for the same
 * member id.
 */
package com.zallarel.tiantian.newui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.ui.activity.WelcomeActivity;
import com.zallarel.tiantian.ui.activity.RecommendFriendsActivity;
import com.zallarel.tiantian.views.CommonActionBar;

import com.zallarel.tiantian.http.task.login.FinishBindUserInforTask;
import com.alibaba.fastjson.JSON;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import unnamed.SharedPrefsHelper;
import com.zallarel.tiantian.http.task.login.AbortLoginAsOpen;
import com.zallarel.tiantian.http.beans.BaseInfor;
import unnamed.ToastUtils;
import com.zallarel.tiantian.http.beans.UserInfo;

public class CompleteUserInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_IS_SHOW = "isshow";
    private EditText nicknameInput;

    private View maleGenderView;
    private View femaleGenderView;

    private View maleCheckBox;
    private View femaleCheckBox;

    private TextView promptView;

    private String memberId;
    private String memberName;
    private int gender;
    private int channelId;
    private CommonActionBar actionBar;

    private View genderLayout;

    private boolean showGender = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which reads showGender to decide whether the gender layout is
        // visible.
        readIntentExtras();
        setContentView(R.layout.activity_complete_user_info);

        initViews();
    }

    private void readIntentExtras() {
        showGender = getIntent().getBooleanExtra(EXTRA_IS_SHOW, false);
    }

    private void initViews() {
        actionBar = (CommonActionBar) findViewById(R.id.view_action_bar);
        actionBar.setLeftImage(R.drawable.action_bar_button_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike onBackPressed, this button posts no abort task; it wipes all stored
                // preferences and returns to the welcome screen.
                SharedPrefsHelper.getInstance().clearAllValues();
                Intent intent = new Intent();
                intent.setClass(mContext, WelcomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        actionBar.setRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A non-zero gender from the intent wins over the checkboxes; if neither box is
                // selected the value stays 0 and is sent as is.
                int chosenGender = gender;

                // 0 means no gender was passed in; take it from the checkboxes (1 male, -1 female)
                if (chosenGender == 0) {

                    if (maleCheckBox.isSelected()) {
                        chosenGender = 1;
                    } else if (femaleCheckBox.isSelected()) {
                        chosenGender = -1;
                    }
                }

                String nickname = nicknameInput.getText().toString();
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.showMessage(mContext, R.string.please_enter_a_name);
                } else if (nickname.length() < 2) {
                    ToastUtils.showMessage(mContext, R.string.please_enter_a_valid_name);
                } else {
                    submitUserInfo(memberId, nickname, chosenGender);
                }
            }
        });
        actionBar.setCommonActionBarTextSizeMR();

        memberId = getIntent().getStringExtra("member_id");
        memberName = getIntent().getStringExtra("member_name");
        gender = getIntent().getIntExtra("gender", 0);
        // channelId defaults to 2 when the extra is absent; only the value 3 leads to MainActivity
        // after success.
        channelId = getIntent().getIntExtra("channel_id", 2);

        nicknameInput = (EditText) findViewById(R.id.input_you_nickname);
        nicknameInput.setText(memberName);
        if (!TextUtils.isEmpty(memberName) && memberName.length() > 0) {
            // Puts the cursor after the prefilled name so typing appends to it.
            nicknameInput.setSelection(memberName.length());
        }


        genderLayout = findViewById(R.id.gender_layout);
        // This only hides or shows the layout; the click handler still reads the checkboxes
        // whether or not they are visible.
        if (showGender) {
            genderLayout.setVisibility(View.VISIBLE);
        } else {
            genderLayout.setVisibility(View.GONE);
        }

        maleGenderView = findViewById(R.id.your_gender_mail);
        femaleGenderView = findViewById(R.id.your_gender_femail);

        maleGenderView.setOnClickListener(this);
        femaleGenderView.setOnClickListener(this);

        maleCheckBox = findViewById(R.id.your_gender_mail_checkbox);
        femaleCheckBox = findViewById(R.id.your_gender_femail_checkbox);

        promptView = (TextView) findViewById(R.id.prompt);

        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePrompt(s.toString());
            }
        });
        // Runs once so the prompt and confirm state match the prefilled name; it must come after
        // promptView and actionBar are assigned, since updatePrompt uses both.
        updatePrompt(nicknameInput.getText().toString());


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AbortLoginAsOpen task = new AbortLoginAsOpen(memberId);
        task.setBeanClass(BaseInfor.class);
        // Runs after super.onBackPressed, so the request is posted while the activity is already
        // finishing.
        task.doPost(this);
    }

    @Override
    public void onClick(View view) {
        // Each gender row selects its own checkbox and clears the other, so at most one reads as
        // selected when the confirm handler checks them.
        switch (view.getId()) {
            case R.id.your_gender_mail:
                maleCheckBox.setSelected(true);
                femaleCheckBox.setSelected(false);
                break;
            case R.id.your_gender_femail:
                maleCheckBox.setSelected(false);
                femaleCheckBox.setSelected(true);
                break;
            default:
                break;
        }
    }

    private void submitUserInfo(String userId, String nickName, int gender) {
        FinishBindUserInforTask task = new FinishBindUserInforTask(userId, nickName, gender);

        task.setBeanClass(UserInfo.class);
        task.setCallBack(new IHttpResponseHandler<UserInfo>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, UserInfo userInfo) {

                // The reply is stored on the application before its code is checked, so it is kept
                // even when the name is rejected.
                TTApplication.getInstance().setUserInfo(userInfo);
                // Code 10001 shows a name-taken toast and stays on this screen; code 0 moves on;
                // any other code changes nothing visible.
                if (10001 == userInfo.getCode()) {
                    ToastUtils.showMessage(mContext, "用户名已经被占用");
                    return;
                }
                if (userInfo != null && userInfo.getCode() == 0) {
                    // Channel 3 opens the main screen and sends the login-succeeded broadcast;
                    // every other channel goes to friend recommendations without a broadcast.
                    if (channelId == 3) {
                        Intent mainIntent = new Intent();
                        mainIntent.setClass(CompleteUserInfoActivity.this, MainActivity.class);
                        CompleteUserInfoActivity.this.startActivity(mainIntent);
                        Intent intent = new Intent("com.zallarel.tiantian.LOGIN_SUCCESSED");
                        CompleteUserInfoActivity.this.sendBroadcast(intent);
                        CompleteUserInfoActivity.this.finish();

                    } else {

                        Intent intent = new Intent();
                        intent.setClass(CompleteUserInfoActivity.this, RecommendFriendsActivity.class);
                        CompleteUserInfoActivity.this.startActivity(intent);
                        CompleteUserInfoActivity.this.finish();
                    }
                }

            }


            @Override
            public void onError(int errorNo, String strMsg) {
                // No toast once the activity is finishing. A body that fails to parse as
                // BaseInfor shows nothing either.
                if (!CompleteUserInfoActivity.this.isFinishing()) {
                    try {

                        if (!TextUtils.isEmpty(strMsg)) {
                            // The error body is expected to be JSON with a message field, for
                            // example {"message":"..."}, whose text is shown as the toast.
                            BaseInfor result = JSON.parseObject(strMsg, BaseInfor.class);
                            ToastUtils.showMessage(mContext, "" + result.getMessage());
                        } else {
                            ToastUtils.showMessage(mContext, "输入数据有问题");
                        }

                    } catch (Exception ex) {

                    }

                }

            }
        });
        task.doPost(this);
    }


    /**
     * An empty error string means the name is valid; only then is the confirm text made clickable.
     */
    private void updatePrompt(String nickname) {
        String error = getNicknameError(nickname);
        promptView.setText(error);

        if (error.equals("")) {
            actionBar.setRigthTextIsClickable(true);

        } else {
            //确定按钮失效
            actionBar.setRigthTextIsClickable(false);
        }
    }

    /**
     * Checks run in order and the first match wins: for "ab c" the length is 4, so only the space
     * rule applies; a 17-character name fails on length before spaces are checked.
     */
    private String getNicknameError(String nickname) {
        String error = "";
        if (nickname.length() == 0) {
            error = "用户名不能为空";
        } else if (nickname.length() > 16) {
            error = "用户名长度不能超过16个字符";
        } else if (nickname.contains(" ")) {
            error = "用户名中不能包含空格";
        }
        return error;
    }
}
