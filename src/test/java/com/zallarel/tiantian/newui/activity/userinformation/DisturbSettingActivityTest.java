/*
 * Checks the do-not-disturb screen against the server: tapping a period row must store its
 * push_type, and a refresh must show the period the server holds. pushType reads the stored value
 * straight from the server, without going through the screen.
 */
package com.zallarel.tiantian.newui.activity.userinformation;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.RadioButton;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.mine.MineServerTest;
import com.zallarel.tiantian.views.userinformation.DisturbView;
import com.zallarel.tiantian.testing.Screens;

import org.junit.Test;

public class DisturbSettingActivityTest extends MineServerTest {

    private static int pushType(String token) throws Exception {
        // The period sits at data.push_type in the get_push_period reply.
        return post("members/get_push_period", "token", token).getJSONObject("data").getIntValue("push_type");
    }

    @Test
    public void chosenPeriodIsSetOnTheServer() throws Exception {
        signIn("13900000001", "me");
        DisturbSettingActivity screen = start(DisturbSettingActivity.class);
        Screens.assertShown(screen, R.id.disturb_disabled_layout, R.id.disturb_both_time_layout, R.id.disturb_working_time_layout, R.id.disturb_night_time_layout);
        screen.findViewById(R.id.disturb_working_time_layout).performClick();
        // The working-time row maps to push_type 2; await polls because the save is asynchronous.
        await(() -> pushType(token()) == 2);
        assertTrue(((RadioButton) screen.findViewById(R.id.radio_working_time)).isChecked());
    }

    @Test
    public void refreshShowsThePeriodTheServerHolds() throws Exception {
        signIn("13900000001", "me");
        // push_type 1 is set on the server before the screen opens, and the both-times radio must
        // end up checked.
        post("members/set_push_period", "token", token(), "push_type", "1");
        DisturbSettingActivity screen = start(DisturbSettingActivity.class);
        RadioButton both = screen.findViewById(R.id.radio_both_time);
        // DisturbView is the swipe layout's grandparent, and onRefresh is called on it directly in
        // place of a pull gesture.
        DisturbView view = (DisturbView) ((ViewGroup) screen.findViewById(R.id.swipelayout).getParent()).getParent();
        view.onRefresh();
        await(both::isChecked);
    }
}
