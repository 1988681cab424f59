/*
 * Shares a web page link to WeChat, either to Moments or to a chat, using the WeChat open SDK with
 * the app id from string resources. Each public method registers an IWXAPI and builds a
 * WXMediaMessage around a WXWebpageObject. It then attaches a 60×60 PNG thumbnail and sends a
 * SendMessageToWX request. A thumbnail at an http(s) URL is fetched asynchronously with Ion and
 * the request is sent from its callback, while a local path is decoded and sent on the calling
 * thread. The two share methods keep their IWXAPI in a shared field that the async callbacks read
 * when they run, while the invite method uses its own local instance.
 */
package com.zallarel.tiantian.ui.wx;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.service.BaseService;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class WXApiService extends BaseService {
    private static final String TAG = "WXApiService";

    /**
     * Overwritten by every doShareToWXZone and doShareToWXFriends call; a pending Ion callback
     * reads it only when it completes, so it sends through the instance stored by the most recent
     * call.
     */
    private IWXAPI api;
    private Bitmap bthumbData;

    /**
     * 分享网页到微信朋友圈
     * 
     * @param thumbUrl 分享的图片地址
     */
    public void doShareToWXZone(final Context context, final String title, final String summary, final String thumbUrl, final String photoId, final String memberId, final String userId) {
        // Registers with the app id before any send; each call creates a fresh instance and
        // replaces the previous one in the field.
        api = WXAPIFactory.createWXAPI(context, context.getString(R.string.wx_app_id));
        api.registerApp(context.getString(R.string.wx_app_id));

        // Member, photo and user IDs are concatenated into the query string exactly as passed.
        final String shareSchema = "http://www.share.example/shareredirect.html?page_type=0&entrance=3&member_id=" + memberId + "&share_id=" + photoId + "&uid=" + userId;
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareSchema;

        final WXMediaMessage msg = new WXMediaMessage(webpage);
        // The summary becomes the message title and the description is left empty.
        msg.title = summary;
        msg.description = "";

        // Also matches https URLs; anything else is treated as a local file path, and a null
        // thumbUrl throws NullPointerException here.
        if (thumbUrl.startsWith("http")) {
            Ion.with(context)
                    .load(thumbUrl)
                    .asInputStream()
                    .setCallback(new FutureCallback<InputStream>() {
                        @Override
                        public void onCompleted(Exception e, InputStream ins) {
                            final SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // If the downloaded stream cannot be decoded, bmp is null and the link
                            // is still sent, just without thumbData.
                            final Bitmap bmp = BitmapFactory.decodeStream(ins);
                            final int THUMB_SIZE = 60;
                            if (bmp != null) {
                                // Scaling ignores aspect ratio: a 120×60 image becomes 60×60. The
                                // full-size bitmap is recycled at once, and bmpToByteArray
                                // recycles the scaled one after compressing it.
                                final Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                                bmp.recycle();
                                msg.thumbData = bmpToByteArray(thumbBmp, true);
                            }
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            // The timeline scene posts to WeChat Moments rather than to a single
                            // chat.
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            api.sendReq(req);
                        }
                    });
        }

        else {
            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            // decodeFile runs on the calling thread and returns null for a missing or undecodable
            // file, which again means no thumbnail.
            final Bitmap bmp = BitmapFactory.decodeFile(thumbUrl);
            final int THUMB_SIZE = 60;
            if (bmp != null) {
                final Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                bmp.recycle();
                msg.thumbData = bmpToByteArray(thumbBmp, true);
            }
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }
    }

    /**
     * 邀请微信好友
     */
    public void doInviteWXFriends(
            final Activity activity,
            final String shareSchema /* 分享的目标地址 */,
            final String title,
            final String summary,
            final String thumbUrl /* 分享的图片地址 */) {
        // Kept local, so this flow's callback always sends through its own instance and is not
        // affected by the shared field.
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, activity.getString(R.string.wx_app_id));
        wxApi.registerApp(activity.getString(R.string.wx_app_id));

        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareSchema;

        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = summary;

        // thumbUrl goes to Ion with no http check, so this method expects a URL that Ion can
        // fetch.
        Ion.with(activity)
                .load(thumbUrl)
                .asInputStream()
                .setCallback(new FutureCallback<InputStream>() {
                    @Override
                    public void onCompleted(Exception e, InputStream ins) {
                        final SendMessageToWX.Req req = new SendMessageToWX.Req();
                        final Bitmap bmp = BitmapFactory.decodeStream(ins);
                        final int THUMB_SIZE = 60;
                        if (bmp != null) {
                            final Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                            bmp.recycle();
                            msg.thumbData = bmpToByteArray(thumbBmp, true);
                        }
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        // The session scene sends to a WeChat chat rather than to Moments.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        wxApi.sendReq(req);
                    }
                });
    }

    /**
     * 分享网页给微信好友
     * 
     * @param thumbUrl 分享的图片地址
     */
    public void doShareToWXFriends(final Activity activity, final String title, final String summary, final String thumbUrl, final String photoId, final String memberId, final String userId_/* 分享的人的userId */) {
        // Builds the same link, title and thumbnail as doShareToWXZone; the only difference in the
        // request is the chat scene.
        api = WXAPIFactory.createWXAPI(activity, activity.getString(R.string.wx_app_id));
        api.registerApp(activity.getString(R.string.wx_app_id));

        final String shareSchema = "http://www.share.example/shareredirect.html?page_type=0&entrance=3&member_id=" + memberId + "&share_id=" + photoId + "&uid=" + userId_;

        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareSchema;

        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = summary;
        msg.description = "";

        if (thumbUrl.startsWith("http")) {
            Ion.with(activity)
                    .load(thumbUrl)
                    .asInputStream()
                    .setCallback(new FutureCallback<InputStream>() {
                        @Override
                        public void onCompleted(Exception e, InputStream ins) {
                            final SendMessageToWX.Req req = new SendMessageToWX.Req();
                            final Bitmap bmp = BitmapFactory.decodeStream(ins);
                            final int THUMB_SIZE = 60;
                            if (bmp != null) {
                                final Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                                bmp.recycle();
                                msg.thumbData = bmpToByteArray(thumbBmp, true);
                            }
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            api.sendReq(req);
                        }
                    });
        }

        else {
            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            final Bitmap bmp = BitmapFactory.decodeFile(thumbUrl);
            final int THUMB_SIZE = 60;
            if (bmp != null) {
                final Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                bmp.recycle();
                msg.thumbData = bmpToByteArray(thumbBmp, true);
            }
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    /**
     * Makes a transaction tag from the type followed by the current millisecond count; a null type
     * yields just the digits, and two calls in the same millisecond produce equal tags.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Compresses to PNG, where the quality value 100 has no effect because PNG is lossless, then
     * recycles the bitmap when asked. The bytes are copied out of the stream before it is closed.
     * After a true needRecycle the caller must not use the bitmap again.
     */
    private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

        if (needRecycle) {
            bmp.recycle();
        }

        final byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
