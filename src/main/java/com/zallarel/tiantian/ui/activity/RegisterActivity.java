/*
 * Runs the sign-up screen, which collects a username, password, gender and an optional avatar.
 * Tapping the avatar opens a chooser: a camera shot (request 1) or an album pick (request 2) is
 * passed to the system crop action (request 3), whose bitmap is shown and whose file path is kept.
 * The sign-up button validates the form, shows a progress dialog the user cannot dismiss, and
 * calls MembersService.create. When the server reports code 0, the avatar goes to
 * SharePhotoService, the new member is stored in Me and Preferences, and the screen moves on to
 * RecommendFriendsActivity or MainActivity.
 */
package com.zallarel.tiantian.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.config.TTConstants;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.service.MembersService;
import com.zallarel.tiantian.ui.base.AbsBaseActivity;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.share.SharePhotoService;
import com.zallarel.tiantian.ui.widget.IgDialogBuilder;
import com.zallarel.tiantian.ui.widget.IgProgressDialog;

import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends AbsBaseActivity implements View.OnClickListener {
    /**
     * Upper bound on username length, checked in validatePassword; a 17-character name is
     * rejected.
     */
    private static final int MAX_USERNAME = 16;
    /**
     * Camera output file name under sdDir; request 1 reads it back to feed the crop step.
     */
    private static final String CAPTURE_FILE = "avatar_capture.jpg";
    /**
     * Crop output file name under sdDir; its path becomes mAvatarPath once a crop result arrives.
     */
    private static final String CROP_FILE = "avatar_crop.jpg";

    @Inject
    MembersService mMembersService;
    @Inject
    Me mMe;

    private EditText mUserName;
    private EditText mPassword;
    private EditText mEmail;
    private RadioGroup rg1;
    private TextView tv_agreement;
    private CheckBox cb_agreement;
    private ImageView iv_back;
    /**
     * Created lazily on the first sign-up tap and reused for later taps; it is dismissed in the
     * server callback and in onDestroy.
     */
    IgProgressDialog mDialog;

    /**
     * External storage root, set by photo() or upload() just before launching; the capture and
     * crop files are resolved against it.
     */
    private String sdDir;
    private Bitmap mAvatarThumbnail;
    private ImageView mAvatarView;
    /**
     * Null until a crop result arrives; on sign-up success the avatar is handed off only when this
     * is set.
     */
    private String mAvatarPath;
    /**
     * Gender code sent to the server as text: -1 (the default, matching rb1), 1 for rb2, 0 for any
     * other checked button.
     */
    private int gender = -1;
    /**
     * Taken from the launching intent's phone extra; null when that extra is absent, and passed to
     * create as it is.
     */
    private String phone;
    private Bitmap photo;

    /**
     * Handles the three request codes used here. Code 1 is the camera and needs RESULT_OK because
     * the image is read from the capture file, not from data. Code 2 is the album pick, whose data
     * URI is cropped. Code 3 is the crop result. Codes 2 and 3 check only that data is non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            startPhotoZoom(Uri.fromFile(new File(sdDir, CAPTURE_FILE)));
        } else if (requestCode == 2 && data != null) {
            startPhotoZoom(data.getData());

        } else if (requestCode == 3 && data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // The crop intent sets return-data, so the 100x100 bitmap arrives in the extras
                // under the key data.
                photo = extras.getParcelable("data");
                mAvatarView.setImageBitmap(photo);
                // The cropped image is written to the crop file, whose path is uploaded after
                // registration.
                mAvatarPath = new File(sdDir, CROP_FILE).getPath();
            }
        }
    }

    /**
     * Launches the system crop action on uri with a 1:1 aspect and a 100x100 output. It asks for
     * both the file at the crop path and the bitmap in the result, which comes back under request
     * code 3.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("output", Uri.fromFile(new File(sdDir, CROP_FILE)));
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Opens an image picker over the external media store; the chosen image returns as request 2.
     * sdDir is set here because the later crop writes under it.
     */
    private void upload() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        sdDir = Environment.getExternalStorageDirectory().toString();
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * Launches the camera so it writes its image to the capture file; the result returns under
     * request code 1.
     */
    private void photo() {
        // The capture file lives on external storage, so without mounted media a toast is shown
        // instead of launching the camera.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            sdDir = Environment.getExternalStorageDirectory().toString();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(sdDir, CAPTURE_FILE)));
            startActivityForResult(intent, 1);
        } else {
            Toast.makeText(this, "没有检测到SD卡", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.action_bar_button_back:
            finish();
            break;
        case R.id.signUpButton:
            // An empty string means every check passed; any other value is the message to show,
            // and nothing is sent.
            if (!validatePassword(mPassword.getText().toString()).equals("")) {
                Toast.makeText(this, validatePassword(mPassword.getText().toString()), Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            if (mDialog == null) {
                mDialog = new IgProgressDialog(this);
                mDialog.setMessage(getResources().getString(R.string.registering));
                // The dialog is not cancelable and the key listener swallows BACK, so it stays up
                // until the server callback dismisses it.
                mDialog.setCancelable(false);
                mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                });
            }

            mDialog.show();
            // Sends the username, the password, the gender as text (for example -1 becomes "-1")
            // and the phone, which may be null.
            mMembersService.create(mUserName.getText().toString(), mPassword.getText().toString(),
                    gender + "", phone, new CompletionBlock() {

                        public void onCompleted(Map<String, Object> data, Exception error) {
                            Log.e("DAILIJUN", data == null ? "" : data.toString());

                            mDialog.dismiss();

                            // Success needs a non-null response whose code entry is 0. Any other
                            // outcome only closes the dialog and leaves the form for another try.
                            if (data != null && ((Integer) data.get("code")).intValue() == 0) {
                                // 1/ 头像交给SharePhotoService处理
                                if (mAvatarPath != null) {
                                    Intent i = new Intent(RegisterActivity.this, SharePhotoService.class);
                                    i.putExtra("avatar_path", mAvatarPath);
                                    // Command 3 with the avatar_path extra hands the cropped file
                                    // to the service; it runs only after the member has been
                                    // created.
                                    i.putExtra("command", 3);
                                    startService(i);
                                }
                                // 2/ 存取用户
                                Map<String, Object> member = (Map<String, Object>) data.get("member");
                                // The new member's id and login_name are saved before Preferences
                                // marks the session as logged in, so later screens see the
                                // account.
                                mMe.getStatus().setCurrentLoginMemberId((String) member.get("id"));
                                mMe.getStatus().setCurrentLoginMemberName((String) member.get("login_name"));
                                mMe.getStatus().save();
                                Preferences.getInstance(RegisterActivity.this).loggedIn();
                                // 3/ 转到下一个页面
                                Intent intent = new Intent();
                                if (mMe.getCurrCity() != null) {
                                    // 如果有城市信息，转到“你可能认识的人”
                                    intent.setClass(RegisterActivity.this, RecommendFriendsActivity.class);
                                    intent.putExtra("mobile_reg", true);
                                } else {
                                    intent.setClass(RegisterActivity.this, MainActivity.class);
                                }
                                // The result is set before finish so that the launching activity
                                // receives the exit code.
                                setResult(TTConstants.ACTIVITY_RESULT_EXIT);
                                startActivity(intent);
                                finish();
                            }
                        }

                        @Override
                        public void onCompleted(Object result, Exception error) {
                            onCompleted((Map) result, error);
                        }
                    });
            break;
        default:
            break;
        }
    }

    /**
     * Returns the message of the first rule that fails, or an empty string. The rules run in this
     * order: password length 6 to 15 inclusive, password characters, no space in the username,
     * username at most MAX_USERNAME, agreement checked. Example: "abc12" fails on length, while
     * "abc_123" passes length and fails the character rule.
     */
    private String validatePassword(String psd) {
        String msg = "";
        if (psd.length() >= 6 && psd.length() <= 15) {
            if (!testRegex(psd)) {
                msg = "密码中不能包含特殊字符";
            } else if (mUserName.getText().toString().contains(" ")) {
                msg = "用户名中不能包含空格";
            } else if (mUserName.getText().toString().length() > MAX_USERNAME) {
                msg = "用户名长度不能超过" + MAX_USERNAME + "个字符";
            } else if (!cb_agreement.isChecked()) {
                msg = "你必须同意天天用户协议";
            }
        } else {
            msg = "密码长度应为6至15位";
        }
        return msg;
    }

    private boolean testRegex(String psd) {
        String regex = "^[A-Za-z0-9\u4e00-\u9fa5]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(psd);

        return matcher.matches();
    }

    /**
     * Shows a two-item chooser: index 0 takes a photo and any other index picks from the album.
     * Cancel has an empty handler, and a touch outside the dialog also closes it.
     */
    private void selectAvatar() {
        IgDialogBuilder builder = new IgDialogBuilder(this, R.layout.list_dialog, R.style.ListDialog);

        builder.setMessage(R.string.avatar_change);

        CharSequence[] items = { getResources().getString(R.string.avatar_capture),
                getResources().getString(R.string.avatar_from_album) };
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {

                    photo();
                } else {
                    upload();
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setCancelable(true).setCanceledOnTouchOutside(true).create().show();
    }

    /**
     * Binds the form views and routes sign-up and back clicks to onClick before initView adds the
     * remaining listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        mUserName = (EditText) findViewById(R.id.username);
        mPassword = (EditText) findViewById(R.id.password);
        mEmail = (EditText) findViewById(R.id.email);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        iv_back = (ImageView) findViewById(R.id.action_bar_button_back);
        cb_agreement = (CheckBox) findViewById(R.id.cb1);
        rg1 = (RadioGroup) findViewById(R.id.rg1);

        findViewById(R.id.action_bar_button_back).setOnClickListener(this);

        TextView actionBarTitle = (TextView) findViewById(R.id.action_bar_textview_title);
        actionBarTitle.setText(R.string.register);

        findViewById(R.id.signUpButton).setOnClickListener(this);
        initView();
    }

    private void initView() {
        // This listener replaces the onClick(this) listener that onCreate set on the same back
        // view, and like it closes the screen.
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getIntent().getStringExtra("phone") != null) {
                    phone = getIntent().getStringExtra("phone");
                }
                finish();
            }
        });
        mAvatarView = (ImageView) findViewById(R.id.iv_avatar);
        mAvatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectAvatar();
            }
        });
        tv_agreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IgDialogBuilder builder = new IgDialogBuilder(RegisterActivity.this);
                builder.setTitle("天天用户使用条款");
                builder.setMessage(getString(R.string.agreement));
                builder.setNeutralButton(R.string.close, null);
                builder.create().show();
            }
        });
        rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId() == R.id.rb1) {
                    gender = -1;
                } else if (group.getCheckedRadioButtonId() == R.id.rb2) {
                    gender = 1;
                } else {
                    gender = 0;
                }
            }
        });
        if (getIntent().getStringExtra("phone") != null) {
            phone = getIntent().getStringExtra("phone");
        }
    }

    /**
     * Dismisses a progress dialog that is still showing so its window does not outlive the
     * activity, and recycles the thumbnail bitmap if one is set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        if (mAvatarThumbnail != null) {
            mAvatarThumbnail.recycle();
        }
    }
}
