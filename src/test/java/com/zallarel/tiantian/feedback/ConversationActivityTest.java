/*
 * Tests the feedback conversation screen against the stub server through MineServerTest. A
 * signed-in member sees the greeting as the last reply, then sends a text that is marked sent and
 * later answered from the developer side. A blank text is refused with a toast, and the list does
 * not grow. Replies are read straight from the list adapter, where the newest one is last.
 */
package com.zallarel.tiantian.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.umeng.fb.model.Reply;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.mine.MineServerTest;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ConversationActivityTest extends MineServerTest {

    @Test
    public void sentFeedbackIsSyncedAndAnswered() throws Exception {
        signIn("13900000001", "me");
        ConversationActivity screen = start(ConversationActivity.class);
        ListView list = screen.findViewById(R.id.fb_reply_list);
        // Two seconds of main-looper time let the screen's first sync finish, so the greeting is
        // the last item in the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Reply greeting = (Reply) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals("您好，欢迎对天天提出您的宝贵意见。", greeting.content);
        Screens.assertShown(screen, R.id.fb_reply_list, R.id.fb_send_content, R.id.fb_send_btn);
        // before is taken after the greeting has arrived, so the later count must grow by exactly
        // two: the member's reply and the answer.
        int before = list.getAdapter().getCount();

        ((EditText) screen.findViewById(R.id.fb_send_content)).setText("more filters please");
        screen.findViewById(R.id.fb_send_btn).performClick();
        Reply mine = (Reply) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals("more filters please", mine.content);
        assertEquals("user_reply", mine.type);
        // The reply shows in the list at once, but its status turns to sent only after the send
        // completes, hence the await.
        await(() -> "sent".equals(mine.status));

        // Three more seconds of looper time let a later sync bring in the developer answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Reply answer = (Reply) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals("dev_reply", answer.type);
        assertEquals("感谢您的意见，我们将尽快给您回复。", answer.content);
        assertEquals(before + 2, list.getAdapter().getCount());
    }

    @Test
    public void blankFeedbackIsRefused() throws Exception {
        signIn("13900000001", "me");
        ConversationActivity screen = start(ConversationActivity.class);
        int before = ((ListView) screen.findViewById(R.id.fb_reply_list)).getAdapter().getCount();
        ((EditText) screen.findViewById(R.id.fb_send_content)).setText("   ");
        screen.findViewById(R.id.fb_send_btn).performClick();
        assertEquals("请输入您的意见 ", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ((ListView) screen.findViewById(R.id.fb_reply_list)).getAdapter().getCount());
    }
}
