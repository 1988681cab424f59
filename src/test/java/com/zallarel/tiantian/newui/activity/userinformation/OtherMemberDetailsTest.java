/*
 * Sets up another member with one share that the signed-in member likes, so the other member's
 * charm is 1, then opens their profile. The "more" button and the charm row are each followed to
 * the screen they start, which is then started with the same extras and checked.
 */
package com.zallarel.tiantian.newui.activity.userinformation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;
import com.zallarel.tiantian.newui.activity.mine.MineServerTest;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;

/** ShowOherInforActivity and UserCharmActivity, opened from another member's profile. */
public class OtherMemberDetailsTest extends MineServerTest {

    @Test
    public void moreShowsTheMembersDetailsAndCharmShowsItsValue() throws Exception {
        UserInfo other = signIn("13900000002", "other");
        // The other member shares once, with empty text, to get a share that can be liked.
        String shareId = share(token(), "");
        signIn("13900000001", "me");
        // The like comes from the second session, giving the other member one charm point.
        post("likes/like_share", "token", token(), "share_id", shareId);
        UserInfoActivity profile = start(UserInfoActivity.class, "member_id", other.getId());
        // The charm text turns "1" only after the profile's data has loaded, so later clicks act
        // on loaded data.
        await(() -> "1".contentEquals(((TextView) profile.findViewById(R.id.tx_my_charm)).getText()));

        profile.findViewById(R.id.tv_right).performClick();
        Intent more = next(profile, ShowOherInforActivity.class);
        // The details screen is started with the userinfor extra that the profile passed.
        ShowOherInforActivity details = start(ShowOherInforActivity.class, "userinfor", more.getSerializableExtra("userinfor"));
        assertEquals("other", ((TextView) details.findViewById(R.id.pickname)).getText().toString());
        assertEquals("男", ((TextView) details.findViewById(R.id.gender)).getText().toString());
        // A member without an introduction gets the placeholder text.
        assertEquals("这家伙很懒，什么也没留下！", ((TextView) details.findViewById(R.id.introduction)).getText().toString());
        Screens.assertShown(details, R.id.pickname, R.id.gender, R.id.introduction);

        profile.findViewById(R.id.rl_my_repu).performClick();
        Intent charm = shadowOf(profile).getNextStartedActivity();
        // The default of -1 makes a missing extra fail the check instead of reading as 0.
        assertEquals(1, charm.getIntExtra("charm_value", -1));
        UserCharmActivity value = start(UserCharmActivity.class, "charm_value", 1);
        assertEquals("1", ((TextView) value.findViewById(R.id.charmvalue)).getText().toString());
        Screens.assertShown(value, R.id.charmvalue);
    }
}
