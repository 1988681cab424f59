/*
 * Follows a new QQ account from profile completion into friend recommendations, with two earlier
 * members on the server as candidates. Two rows are picked and finish is tapped. The launcher's
 * main screen must follow, and the server's follow list must then hold exactly two members.
 */
package com.zallarel.tiantian.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.newui.activity.CompleteUserInfoActivity;
import com.zallarel.tiantian.newui.activity.CompleteUserInfoTest;
import com.zallarel.tiantian.newui.activity.MainActivity;
import com.zallarel.tiantian.ui.OldServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Recommended friends as the running version reaches them: after a new account's profile, with no located city. */
public class RecommendAfterSignInTest extends OldServerTest {

    @Test
    public void theChosenOnesAreFollowedInOneBatchThenTheLauncherOpens() throws Exception {
        signUp("13800000008", "secret1", "judy");
        signUp("13800000009", "secret1", "karl");
        // Helpers from CompleteUserInfoTest make a first QQ sign-in and submit the profile with a
        // name. The intent that the completion screen started is then taken from its shadow.
        CompleteUserInfoActivity complete = CompleteUserInfoTest.submit(CompleteUserInfoTest.firstQqSignIn(), "lena");
        Intent start = shadowOf(complete).getNextStartedActivity();
        assertEquals(RecommendFriendsActivity.class.getName(), start.getComponent().getClassName());

        RecommendFriendsActivity a = Robolectric.buildActivity(RecommendFriendsActivity.class, start).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_recommended_friends);
        // More than two rows are awaited so that positions 1 and 2 both exist before they are
        // clicked.
        await(() -> list.getAdapter().getCount() > 2);
        // A null view and id 0 are passed, so only the position tells the list which row was
        // picked.
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 2, 0);
        a.findViewById(R.id.btn_finish).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A count of 2 ties the two clicks to two follows stored on the server after one tap on
        // finish.
        assertEquals(2, post("friends/follows_list", "member_id", TTApplication.getInstance().getUserInfo().getMember_id(),
                "token", AppConfig.token).getJSONArray("members").size());
    }
}
