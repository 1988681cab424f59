/*
 * Checks that a Friend saved through ActiveAndroid can be found by the pinyin of its Chinese
 * nickname: a friend named 张三 is matched by the query zhang. The test runs on a plain Application,
 * so only the database is set up, not the app's own start-up.
 */
package com.zallarel.tiantian.model.member;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.activeandroid.ActiveAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collection;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FriendTest {

    @Test
    public void aSavedFriendIsFoundByThePinyinOfItsNickname() {
        // Disposing first drops any database that is already open, so initialize binds
        // ActiveAndroid to this test's application.
        ActiveAndroid.dispose();
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
        Friend friend = new Friend();
        friend.setMemberId("m1");
        friend.setNickName("张三");
        Friend.saveAll(Collections.singletonList(friend));

        Collection<Friend> found = Friend.findAllByName("zhang");
        assertEquals(1, found.size());
        assertEquals("张三", found.iterator().next().getNickName());
    }
}
