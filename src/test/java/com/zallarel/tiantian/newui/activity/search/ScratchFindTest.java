package com.zallarel.tiantian.newui.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarel.tiantian.testing.ServerTest;
import com.zallarel.tiantian.newui.activity.*;
import com.zallarel.tiantian.newui.activity.newdiscovery.*;
import com.zallarel.tiantian.newui.activity.addfriends.*;
import com.zallarel.tiantian.newui.activity.activity.*;
import com.zallarel.tiantian.newui.webviewactivity.X5WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ScratchFindTest extends ServerTest {
    static void dump(View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) {}
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + t + (v.getVisibility() != 0 ? " [hidden]" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    void open(Class<? extends Activity> c, Intent i) throws Exception {
        System.out.println("===== " + c.getSimpleName());
        try {
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            long end = System.currentTimeMillis() + 1500;
            await(() -> System.currentTimeMillis() > end);
            dump(a.getWindow().getDecorView(), "");
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
    }

    Intent in(Class<?> c) { return new Intent(RuntimeEnvironment.getApplication(), c); }

    @Test
    public void smoke() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        signIn("13800000001", "alice");
        com.alibaba.fastjson.JSONObject hot = post("hot/hot_list", "page_num", "1");
        System.out.println("HOT " + hot);
        String actId = hot.getJSONArray("activity").getJSONObject(0).getString("id");
                open(HotUserListActivity.class, in(HotUserListActivity.class));
        open(ActivityDetailActivity.class, in(ActivityDetailActivity.class).putExtra("acitivity_id", actId).putExtra("acitivity_titile", "x"));
        unnamed.UrlItem u = new unnamed.UrlItem();
        u.setUrl(stubserver.StubServer.baseUrl() + "web/about.html");
        open(X5WebViewActivity.class, in(X5WebViewActivity.class).putExtra("UrlItem", u));
    }
}
