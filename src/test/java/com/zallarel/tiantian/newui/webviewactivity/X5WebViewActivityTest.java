/*
 * Tests the H5 page screen, which is opened with a UrlItem as the wallet opens it. open builds the
 * activity and keeps both the screen and its BridgeWebView in fields, which js and pay need. js
 * sends a bridge call the way the page script would, then idles the main looper so the handler has
 * run before anything is asserted. The first test checks the loaded URL's session parameters and
 * the screen each handler starts. The second test sends a wx_pay request through PaymentActivity
 * twice, first unpaid and then after setPaid(true).
 */
package com.zallarel.tiantian.newui.webviewactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.pingplusplus.android.PaymentActivity;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.http.beans.MarkPlace;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.newui.activity.ActivityDetailActivity;
import com.zallarel.tiantian.newui.activity.FindTestBase;
import com.zallarel.tiantian.newui.activity.MarkPlacePhotoListActivity;
import com.zallarel.tiantian.newui.activity.OnePhotoDetailActivity;
import com.zallarel.tiantian.newui.activity.PlaceTagPhotoActivity;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;
import com.zallarel.tiantian.testing.Screens;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import unnamed.UrlItem;

/** The H5 page screen, opened as the wallet opens it; the page's bridge calls go through the bridge's own entry point. */
public class X5WebViewActivityTest extends FindTestBase {
    X5WebViewActivity page;
    BridgeWebView web;

    void open(String path) {
        UrlItem item = new UrlItem();
        item.setUrl(StubServer.baseUrl() + path);
        item.setLetfTitle("我的钱包");
        page = Robolectric.buildActivity(X5WebViewActivity.class, new Intent().putExtra("UrlItem", item)).setup().get();
        // Kept in a field so js can send bridge calls and the tests can read the loaded URL and
        // evaluated script.
        web = (BridgeWebView) page.findViewById(R.id.mywebview);
    }

    /** What the page's WebViewJavascriptBridge.callHandler(name, data) sends to the app. */
    void js(String handler, String data) {
        web.send(handler, data, "");
        // Idling the main looper runs whatever the send posted there, so the handler's effects are
        // in place when js returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void unpaid() {
        // The paid flag is static, so it is reset after each test; otherwise a paid state would
        // carry into the next test.
        PaymentActivity.setPaid(false);
    }

    @Test
    public void pageLoadsWithTheSessionAndItsLinksOpenScreens() throws Exception {
        UserInfo me = signIn("13800000001", "alice");
        open("web/h5.html");
        Screens.assertShown(page, R.id.leftlayout, R.id.tv_title, R.id.rightlayout, R.id.mywebview);
        // The loaded URL must carry the signed-in user's token and member id and a coordinate of
        // 0.0,0.0.
        assertEquals(StubServer.baseUrl() + "web/h5.html?token=" + myToken() + "&member_id=" + me.getId() + "&coordinate=0.0,0.0",
                shadowOf(web.getView()).getLastLoadedUrl());

        js("activity", "{\"datas\":{\"activity_id\":\"54b0a1a0c8e7d31986700001\"}}");
        assertEquals("54b0a1a0c8e7d31986700001", started(page, ActivityDetailActivity.class).getStringExtra("acitivity_id"));
        js("tag", "{\"datas\":{\"tag_name\":\"秋天\"}}");
        assertEquals("秋天", started(page, PlaceTagPhotoActivity.class).getStringExtra("tag_name"));
        js("member_name", "{\"datas\":{\"member_id\":\"" + me.getId() + "\"}}");
        assertEquals(me.getId(), started(page, UserInfoActivity.class).getStringExtra("member_id"));
        js("share_photo", "{\"datas\":{\"share_id\":\"s1\"}}");
        assertEquals("s1", started(page, OnePhotoDetailActivity.class).getStringExtra("share_id"));
        // The coordinate string puts the longitude first, so index 1 of the place's coordinate
        // list holds 31.239694.
        js("mp_id", "{\"datas\":{\"mp_id\":\"53a0e1a0c8e7d31986600011\",\"area_name\":\"外滩\",\"coordinate\":\"121.490317,31.239694\"}}");
        MarkPlace place = (MarkPlace) started(page, MarkPlacePhotoListActivity.class).getSerializableExtra("place");
        assertEquals("外滩", place.getName());
        assertEquals(31.239694, place.getCoordinate().get(1), 1e-6);
        js("mobile_no", "{\"datas\":{\"mobile_no\":\"02888888888\"}}");
        // A phone number opens the dialer with a tel: URI; nothing is called directly.
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02888888888", dial.getDataString());
        js("share", "{\"datas\":{\"share_title\":\"活动\",\"share_dsc\":\"来看\",\"share_url\":\"" + StubServer.baseUrl() + "web/h5.html\"}}");
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share != null && share.isShowing());
        Screens.assertShown(share.getWindow().getDecorView(), "h5share", R.id.share_to_wx_friends, R.id.share_to_wxzone,
                R.id.share_to_sina, R.id.share_to_qzone, R.id.cancel_button);
    }

    /** Hands the payment screen the app started to the Ping++ stand-in and its answer back to the page screen. */
    void pay() {
        // The payment screen is started for a result. It is built from that same intent, and its
        // result code and data go back to the page screen keyed on that intent.
        Intent charge = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), charge.getComponent().getClassName());
        Activity pay = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        shadowOf(page).receiveResult(charge, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
    }

    @Test
    public void paymentIsUnpaidUnlessTheTestPays() throws Exception {
        signIn("13800000001", "alice");
        open("web/h5.html");
        String order = "{\"order_no\":\"A100\",\"channel\":\"wx\",\"amount\":100}";
        js("wx_pay", order);
        pay();
        // Without setPaid(true) the first attempt must report failure.
        assertEquals("付款失败", ShadowToast.getTextOfLatestToast());

        PaymentActivity.setPaid(true);
        js("wx_pay", order);
        pay();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // After a successful payment the page's script is evaluated with the order number A100.
        assertTrue(shadowOf(web.getView()).getLastEvaluatedJavascript().contains("A100"));
    }
}
