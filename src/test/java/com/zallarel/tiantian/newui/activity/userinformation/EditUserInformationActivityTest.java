/*
 * Checks the profile editor end to end: fields are filled from the signed-in member, edits are
 * saved, and the stored member record is read back from the server through member(...). The gender
 * and birthday pickers open dialogs that the test drives directly through their NumberPickers. An
 * empty nickname and one already in use must both be refused, and the stored name must stay
 * unchanged.
 */
package com.zallarel.tiantian.newui.activity.userinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;
import com.zallarel.tiantian.newui.activity.mine.MineServerTest;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EditUserInformationActivityTest extends MineServerTest {

    /** Opens the editor from one's own profile, as its edit button does. */
    private EditUserInformationActivity openFromProfile(UserInfo me) throws Exception {
        // The profile is opened with one's own member id, as one's own profile would be.
        UserInfoActivity profile = start(UserInfoActivity.class, "member_id", me.getId());
        // The charm count is filled in only once the profile's data has come back from the server,
        // so the edit button is tapped after that.
        await(() -> ((TextView) profile.findViewById(R.id.tx_my_charm)).length() > 0);
        profile.findViewById(R.id.tv_func_btn).performClick();
        Intent edit = next(profile, EditUserInformationActivity.class);
        // The editor is started with the userinfor extra taken from the profile's intent, as the
        // profile would start it.
        return start(EditUserInformationActivity.class, "userinfor", edit.getSerializableExtra("userinfor"));
    }

    @Test
    public void savesNicknameIntroductionAndPickedGender() throws Exception {
        UserInfo me = signIn("13900000001", "me");
        EditUserInformationActivity screen = openFromProfile(me);
        assertEquals("me", ((EditText) screen.findViewById(R.id.usename)).getText().toString());
        assertEquals("男", ((TextView) screen.findViewById(R.id.gender)).getText().toString());
        Screens.assertShown(screen, R.id.tv_right, R.id.usename, R.id.gender, R.id.birthday, R.id.signature, R.id.emailaddr,
                R.id.zoneaddr, R.id.detailaddr, R.id.contacts);

        ((EditText) screen.findViewById(R.id.usename)).setText("renamed");
        ((EditText) screen.findViewById(R.id.signature)).setText("hello");
        screen.findViewById(R.id.gender).performClick();
        Dialog genders = ShadowDialog.getLatestDialog();
        Screens.assertShown(genders.getWindow().getDecorView(), "gender", R.id.left, R.id.right, R.id.gender_picker);
        ((NumberPicker) genders.findViewById(R.id.gender_picker)).setValue(1);
        genders.findViewById(R.id.right).performClick();
        assertEquals("女", ((TextView) screen.findViewById(R.id.gender)).getText().toString());

        // tv_right saves the form; the screen finishes only after the server accepts it.
        screen.findViewById(R.id.tv_right).performClick();
        await(screen::isFinishing);
        JSONObject stored = member(me.getId());
        // The nickname is stored as login_name and the signature as introduction.
        assertEquals("renamed", stored.getString("login_name"));
        assertEquals("hello", stored.getString("introduction"));
        assertEquals(-1, stored.getIntValue("gender"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiverAndPhoneAreSavedAndShownApart() throws Exception {
        UserInfo me = signIn("13900000001", "me");
        EditUserInformationActivity screen = openFromProfile(me);
        // The receiver and the phone number are separate fields, stored as receive_receiver and
        // receive_phone.
        Screens.assertShown(screen, R.id.contacts, R.id.contactsnum);
        ((EditText) screen.findViewById(R.id.contacts)).setText("张三");
        ((EditText) screen.findViewById(R.id.contactsnum)).setText("13912345678");
        screen.findViewById(R.id.tv_right).performClick();
        await(screen::isFinishing);
        JSONObject stored = member(me.getId());
        assertEquals("张三", stored.getString("receive_receiver"));
        assertEquals("13912345678", stored.getString("receive_phone"));

        // Reopening through the profile shows that both values come back from the server, each in
        // its own field.
        EditUserInformationActivity again = openFromProfile(me);
        assertEquals("张三", ((EditText) again.findViewById(R.id.contacts)).getText().toString());
        assertEquals("13912345678", ((EditText) again.findViewById(R.id.contactsnum)).getText().toString());
    }

    @Test
    public void pickedBirthdayIsSavedAtOnce() throws Exception {
        UserInfo me = signIn("13900000001", "me");
        // Here the editor is started directly with the signed-in UserInfo, skipping the profile.
        EditUserInformationActivity screen = start(EditUserInformationActivity.class, "userinfor", me);
        screen.findViewById(R.id.birthday).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        Screens.assertShown(picker.getWindow().getDecorView(), "birthday", R.id.birthdayleft, R.id.birthdayright,
                R.id.year_picker, R.id.month_picker, R.id.day_picker);
        ((NumberPicker) picker.findViewById(R.id.year_picker)).setValue(1990);
        ((NumberPicker) picker.findViewById(R.id.month_picker)).setValue(5);
        ((NumberPicker) picker.findViewById(R.id.day_picker)).setValue(6);
        picker.findViewById(R.id.birthdayright).performClick();
        assertEquals("1990-5-6", ((TextView) screen.findViewById(R.id.birthday)).getText().toString());
        // The birthday is stored without pressing tv_right, so the test polls the stored born
        // field.
        await(() -> "1990-5-6".equals(member(me.getId()).getString("born")));
    }

    @Test
    public void emptyNicknameIsRefusedAndATakenOneShowsTheServersMessage() throws Exception {
        // Signing in as taken first makes that nickname exist; the second sign-in becomes the
        // current session.
        signIn("13900000002", "taken");
        UserInfo me = signIn("13900000001", "me");
        EditUserInformationActivity screen = start(EditUserInformationActivity.class, "userinfor", me);
        EditText name = screen.findViewById(R.id.usename);

        name.setText("");
        // An empty nickname is refused locally with a toast.
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        name.setText("taken");
        screen.findViewById(R.id.tv_right).performClick();
        // A nickname in use is refused by the server, whose message is shown as a toast while the
        // screen stays open.
        await(() -> "昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!screen.isFinishing());
        assertEquals("me", member(me.getId()).getString("login_name"));
    }
}
