/*
 * Drives the add-friends screens against the server: members are created over HTTP, a screen is
 * built with Robolectric, and each test waits for its list to fill before clicking. The id and
 * follows helpers read the server's replies directly, so the tests check server state as well as
 * what the screen shows. The first test goes from the recommended list to the search screen, and
 * the second builds that search screen itself with the same INPUT_RESULT extra.
 */
package com.zallarel.tiantian.newui.activity.addfriends;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.newui.activity.FindTestBase;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Adding friends (opened from the own profile's left button), the friend search, and fans and follows lists. */
public class AddFriendsTest extends FindTestBase {

    /**
     * Signs up a member with the fixed password secret1 and returns the id from the reply's member
     * object; later logins in this file reuse that password.
     */
    static String id(String mobile, String nick) throws Exception {
        return signUp(mobile, "secret1", nick).getJSONObject("member").getString("id");
    }

    /**
     * Counts the members a member follows, as the size of the server's members array; it checks
     * that a click reached the server.
     */
    static int follows(String memberId) throws Exception {
        return post("friends/follows_list", "member_id", memberId).getJSONArray("members").size();
    }

    @Test
    public void recommendedMembersAreAllFollowed() throws Exception {
        // Alice is signed in, so the screen acts as her; bob and carol are created as the two
        // other members the list must show.
        UserInfo alice = signIn("13800000001", "alice");
        id("13800000002", "bob");
        id("13800000003", "carol");
        AddFriendsActivity a = Robolectric.buildActivity(AddFriendsActivity.class, new Intent()).setup().get();
        ListView list = (ListView) a.findViewById(R.id.addlist);
        // The list fills asynchronously; two rows are expected, each labelled 未关注 (not followed).
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, texts(list).stream().filter("未关注"::equals).count());
        Screens.assertShown(a, R.id.view_action_bar, R.id.searchviewlayout, R.id.addlist);

        // Follow-all is checked in order: the toast 添加成功 first, then both follows on the server,
        // then the list is expected to empty.
        a.findViewById(R.id.add_all).performClick();
        await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, follows(alice.getId()));
        await(() -> list.getAdapter().getCount() == 0);

        a.findViewById(R.id.searchviewlayout).performClick();
        // The search bar opens AddFriendsListActivity with an empty INPUT_RESULT, the same extra
        // the next test passes when it builds that screen.
        assertEquals("", started(a, AddFriendsListActivity.class).getStringExtra("INPUT_RESULT"));
    }

    @Test
    public void friendSearchFollowsBackAndOpensTheProfile() throws Exception {
        UserInfo alice = signIn("13800000001", "alice");
        String bob = id("13800000002", "bob");
        // Bob logs in with his password to get his own token and follows alice, so his search
        // result reads 被关注 (follows you).
        post("friends/follow", "token", post("members/login", "mobile_num", "13800000002", "password", "secret1").getString("token"), "member_id", alice.getId());
        AddFriendsListActivity a = Robolectric.buildActivity(AddFriendsListActivity.class, new Intent().putExtra("INPUT_RESULT", "")).setup().get();
        ((EditText) a.findViewById(R.id.clearedittext)).setText("bo");
        a.findViewById(R.id.button_search).performClick();
        ListView list = (ListView) a.findViewById(R.id.lv_list);
        // Waiting on the label rather than on the row count makes sure bob's relation has loaded,
        // not just his row.
        await(() -> withText(list, "被关注") != null);
        Screens.assertShown(a, R.id.clearedittext, R.id.button_search, R.id.lv_list, R.id.tv_rel);

        TextView relation = withText(list, "被关注");
        // Clicking the relation label follows bob back; once the server shows one follow, the same
        // label view must read 彼此关注 (mutual).
        relation.performClick();
        await(() -> follows(alice.getId()) == 1);
        assertEquals("彼此关注", relation.getText().toString());

        // The label sits two levels below the list row, so its grandparent is the view handed to
        // performItemClick.
        View row = (View) relation.getParent().getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        // Tapping the row opens bob's profile, identified by the member_id extra.
        assertEquals(bob, started(a, UserInfoActivity.class).getStringExtra("member_id"));
    }

    @Test
    public void fansAndFollowsOfAMember() throws Exception {
        UserInfo alice = signIn("13800000001", "alice");
        String carol = id("13800000003", "carol");
        id("13800000002", "bob");
        // Bob follows alice, then the signed-in token follows carol, so alice's fans list must
        // show bob and her follows list carol.
        post("friends/follow", "token", post("members/login", "mobile_num", "13800000002", "password", "secret1").getString("token"), "member_id", alice.getId());
        post("friends/follow", "token", myToken(), "member_id", carol);

        // One screen class serves both lists; the type extra picks fans or follows, and the title
        // 粉丝 or 关注 is checked for each.
        AddWeiboListActivity fans = Robolectric.buildActivity(AddWeiboListActivity.class,
                new Intent().putExtra("member_id", alice.getId()).putExtra("type", AddWeiboListActivity.TYPE_FANS)).setup().get();
        await(() -> withText(fans.findViewById(R.id.lv_list), "bob") != null);
        Screens.assertShown(fans, R.id.view_action_bar, R.id.lv_list);
        assertEquals("粉丝", ((TextView) fans.findViewById(R.id.tv_title)).getText().toString());

        AddWeiboListActivity follows = Robolectric.buildActivity(AddWeiboListActivity.class,
                new Intent().putExtra("member_id", alice.getId()).putExtra("type", AddWeiboListActivity.TYPE_FOLLOW)).setup().get();
        await(() -> withText(follows.findViewById(R.id.lv_list), "carol") != null);
        assertEquals("关注", ((TextView) follows.findViewById(R.id.tv_title)).getText().toString());
    }
}
