package com.zallarel.tiantian.newui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.testing.ServerTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the Me tab's tests: members and shares made over HTTP, screens started with their callers' extras. */
public abstract class MineServerTest extends ServerTest {

    /** The signed-in member's token, as the app sends it. */
    public static String token() {
        return AppConfig.token;
    }

    /** A member as the server shows it. */
    public static JSONObject member(String id) throws Exception {
        return post("members/show", "member_id", id).getJSONObject("member");
    }

    public static final String JINLI = "53a0e1a0c8e7d31986600001";

    /** Publishes a photo, at the seeded place given or none (""), as the member whose token is given; returns the share id. */
    public static String share(String token, String markPlaceId) throws Exception {
        return post("shares/share", "token", token, "image_urls", "http://127.0.0.1/p.jpg", "mark_place_id", markPlaceId)
                .getString("share_id");
    }

    /** The screen that the given one started last, checked to be of the class expected. */
    public static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The rows of a list, without its header and footer views. */
    public static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    public static <T extends Activity> T start(Class<T> screen, Object... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Integer) intent.putExtra((String) extras[i], (Integer) v);
            else if (v instanceof java.io.Serializable) intent.putExtra((String) extras[i], (java.io.Serializable) v);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        await(() -> true);
        return activity;
    }
}
