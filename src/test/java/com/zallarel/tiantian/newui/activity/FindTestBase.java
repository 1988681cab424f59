package com.zallarel.tiantian.newui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.testing.ServerTest;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Helpers of the Find tab, activity, search, friends and web-page tests. */
public abstract class FindTestBase extends ServerTest {
    /** The texts of every TextView under a view, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(String.valueOf(((TextView) v).getText()));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The first view under root whose text is exactly the given one, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The screen the activity started last, checked to be of the given class. */
    public static Intent started(Activity a, Class<?> screen) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Publishes a photo as another member (token) would, with this caption; returns the share. */
    public static JSONObject share(String token, String content, String... more) throws Exception {
        String[] kv = new String[6 + more.length];
        kv[0] = "token"; kv[1] = token; kv[2] = "image_urls"; kv[3] = StubServer.baseUrl() + "web/place.png";
        kv[4] = "content"; kv[5] = content;
        System.arraycopy(more, 0, kv, 6, more.length);
        return post("shares/share", kv).getJSONObject("share");
    }

    /** The signed-in member's token, as the app keeps it. */
    public static String myToken() {
        return AppConfig.token;
    }
}
