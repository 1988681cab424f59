/*
 * Collects a nickname for a member who signed in through an outside account, and a gender when
 * none came in the intent, then completes the binding with MembersService. onCreate reads
 * member_id, member_name, gender and channel_id from the intent and prefills the name. It also
 * wires a TextWatcher so that checkText re-runs validateName on every edit and enables Save only
 * when validateName returns an empty string. Tapping Save re-checks the length, derives the gender
 * and calls finish_bind. On success the returned member fields go into MyStatus, Preferences
 * records the login and the next screen opens. Pressing back instead asks the service to abort the
 * open login for the same member id.
 */
package com.zallarel.tiantian.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.MyStatus;
import com.zallarel.tiantian.service.BusinessException;
import com.zallarel.tiantian.service.MembersService;
import com.zallarel.tiantian.ui.activity.MainActivity;
import com.zallarel.tiantian.ui.activity.RecommendFriendsActivity;
import com.zallarel.tiantian.ui.base.AbsBaseActivity;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.widget.TTInputFilter;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompleteUserInfoActivity extends AbsBaseActivity implements
        View.OnClickListener {
    /**
     * Injected; its status object receives the new member's id, login name and avatar after
     * finish_bind succeeds.
     */
    @Inject
    Me mMe;
    @Inject
    MembersService mMembersService;
    private Button mSave;
    private View mMailCheckBox;
    private View mFemailCheckBox;
    private EditText mNickName;
    /**
     * Taken from the member_id extra and sent with both finish_bind and abort_login_as_open, so
     * both calls refer to the same pending account.
     */
    private String mMemberId;
    private View mMailLayout;
    private View mFemailLayout;
    private String mMemberName;
    /**
     * Gender from the intent, defaulting to 0; any non-zero value is sent as-is and the on-screen
     * boxes are not read.
     */
    private int mGender;
    /**
     * Login channel from the intent, defaulting to 2; 2 selects the Sina Weibo preference flag,
     * every other value the QQ one, and only 3 routes to MainActivity.
     */
    private int mChannelId;
    private TextView mPrompt;
    private View mGenderLayout;

    @Override
    public void onBackPressed() {
        // Normal back handling runs first, then the server is asked to abort the pending open
        // login for mMemberId; the callback does nothing with the reply.
        super.onBackPressed();

        mMembersService.abort_login_as_open(mMemberId,
                new CompletionBlock<Map<String, Object>>() {
                    @Override
                    public void onCompleted(Map<String, Object> data,
                            Exception exception) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.action_bar_button_next:
            // Gender codes: 1 for the mail box, -1 for the femail box, 0 when neither is selected;
            // e.g. mGender 0 with the femail box selected sends -1, while mGender 1 sends 1
            // whatever is selected.
            int gender = 0;
            if (mGender == 0) {
                if (mMailCheckBox.isSelected()) {
                    gender = 1;
                } else if (mFemailCheckBox.isSelected()) {
                    gender = -1;
                }
            } else {
                gender = mGender;
            }

            String name = mNickName.getText().toString();
            if (name.length() == 0) {
                TTUtils.showToast(this, R.string.please_enter_a_name);
                return;
            }

            // validateName only rejects lengths above 16, so a one-character name keeps Save
            // enabled and is stopped here instead: "a" shows please_enter_a_valid_name.
            if (name.length() < 2) {
                TTUtils.showToast(this, R.string.please_enter_a_valid_name);
                return;
            }

            // Asynchronous; the activity stays open until the callback either finishes it on
            // success or shows an error toast.
            mMembersService.finish_bind(mMemberId, name, gender,
                    new CompletionBlock<Map<String, Object>>() {
                        @Override
                        public void onCompleted(Map<String, Object> data,
                                Exception exception) {

                            if (exception == null) {
                                
                                // String concatenation turns each map value into text, so a
                                // missing key is stored as the string "null"; save() persists the
                                // updated status.
                                MyStatus me = mMe.getStatus();
                                me.setCurrentLoginMemberId("" + data.get("member_id"));
                                me.setCurrentLoginMemberName("" + data.get("login_name"));
                                me.setCurrentLoginMemberAvatar("" + data.get("avatar"));
                                me.save(); 

                                Preferences pref = Preferences
                                        .getInstance(CompleteUserInfoActivity.this);
                                // Marks the session as logged in before the channel-specific flag
                                // is set.
                                pref.loggedIn();

                                // Only channel 2 counts as Sina Weibo; every other channel,
                                // including 3, sets the QQ flag.
                                if (mChannelId != 2) {
                                    pref.QQLoggedIn();
                                } else {
                                    pref.sinaWeiboLoggedIn();
                                }

                                // Channel 3 goes straight to MainActivity and announces the login
                                // with a LOGIN_SUCCESSED broadcast; all other channels go on to
                                // RecommendFriendsActivity without a broadcast.
                                if (mChannelId == 3) {
                                    Intent intent = new Intent();
                                    intent.setClass(CompleteUserInfoActivity.this,
                                            MainActivity.class);
                                    startActivity(intent);
                                    
                                    Intent login = new Intent("com.zallarel.tiantian.LOGIN_SUCCESSED");
                                    sendBroadcast(login);
                                    CompleteUserInfoActivity.this.finish();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(CompleteUserInfoActivity.this,
                                            RecommendFriendsActivity.class);
                                    startActivity(intent);
    
                                    CompleteUserInfoActivity.this.finish();
                                }

                            } else {
                                if (exception instanceof BusinessException) {
                                    BusinessException be = (BusinessException) exception;
                                    switch (be.getErrorCode()) {
                                    default:

                                        break;
                                    }
                                }
                                // TextUtils.isEmpty covers both a null and an empty message and
                                // falls back to toString, so the toast is never blank.
                                String message = exception.getMessage();
                                Toast.makeText(CompleteUserInfoActivity.this,
                                        TextUtils.isEmpty(message) ? exception.toString() : message,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

            break;
        // The two gender rows act as a pair: selecting one deselects the other, so at most one box
        // is selected when Save reads them.
        case R.id.your_gender_mail:
            mMailCheckBox.setSelected(true);
            mFemailCheckBox.setSelected(false);
            break;
        case R.id.your_gender_femail:
            mMailCheckBox.setSelected(false);
            mFemailCheckBox.setSelected(true);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_complete_user_info);

        mMemberId = getIntent().getStringExtra("member_id");
        mMemberName = getIntent().getStringExtra("member_name");
        mGender = getIntent().getIntExtra("gender", 0);
        mChannelId = getIntent().getIntExtra("channel_id", 2);

        // Only the on-screen back button is hidden; the system back key still reaches
        // onBackPressed.
        findViewById(R.id.action_bar_button_back).setVisibility(View.GONE);

        mNickName = (EditText) findViewById(R.id.input_you_nickname);
        mNickName.setText(mMemberName);
        if (!TextUtils.isEmpty(mMemberName)) {
            // Moves the cursor to the end of the prefilled name; the isEmpty guard keeps a null
            // member_name from reaching length().
            mNickName.setSelection(mMemberName.length());
        }
        mNickName.setFilters(new InputFilter[] { new TTInputFilter(18) });

        mGenderLayout = findViewById(R.id.gender_layout);
        // With the gender rows hidden the boxes start unselected, so onClick sends mGender, or 0
        // when the intent had none.
        mGenderLayout.setVisibility(View.GONE);

        TextView title = (TextView) findViewById(R.id.action_bar_textview_title);
        title.setText(R.string.please_complete_user_info);

        mSave = (Button) findViewById(R.id.action_bar_button_next);
        mSave.setOnClickListener(this);
        mSave.setText(R.string.alert_dialog_ok);

        mMailLayout = findViewById(R.id.your_gender_mail);
        mFemailLayout = findViewById(R.id.your_gender_femail);

        mMailLayout.setOnClickListener(this);
        mFemailLayout.setOnClickListener(this);

        mMailCheckBox = findViewById(R.id.your_gender_mail_checkbox);
        mFemailCheckBox = findViewById(R.id.your_gender_femail_checkbox);

        mPrompt = (TextView) findViewById(R.id.prompt);

        // Each edit re-validates, keeping the prompt text and the Save button in step with the
        // field.
        mNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkText(s.toString());
            }
        });

        // Needed once for the prefilled name, because setText ran before the watcher was attached.
        checkText(mNickName.getText().toString());
    }

    /**
     * Shows the validation message in mPrompt, which is blank when the name is valid, and enables
     * Save only for an empty message; e.g. "tom cat" fails the space rule and disables Save.
     */
    private void checkText(String name) {
        String result = validateName(name);

        mPrompt.setText(result);
        if (result.equals("")) {
            mSave.setEnabled(true);
        } else {
            mSave.setEnabled(false);
        }
    }

    /**
     * Returns the message for the first failing rule, checked in order: empty, longer than 16
     * chars, contains a space; an empty string means the name passed.
     */
    private String validateName(String name) {
        String errorString = "";

        if (name.length() == 0) {// 用户名为空判断
            errorString = "用户名不能为空";
        } else if (name.length() > 16) {// 用户名长度判断
            errorString = "用户名长度不能超过16个字符";
        } else if (name.contains(" ")) {
            errorString = "用户名中不能包含空格";
        }

        return errorString;
    }

    /**
     * 判断字符串是否只包含字母、数字和汉字
     */
    private boolean testRegex(String number) {
        // Matches one or more ASCII letters, digits or characters from U+4E00 to U+9FA5; "ab12"
        // matches, while "ab 12" and the empty string do not.
        String regex = "^[A-Za-z0-9\u4e00-\u9fa5]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(number);
        return m.matches();
    }
}
