package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

/**
 * Shares a picture with its text and link through the Umeng "com.umeng.share" service, whose SSO
 * results the screens hand back in onActivityResult. The picture is the bitmap, or without one
 * the image at imageUrl. shareToWXFriend posts to WeChat Moments, shareToWeiXin to a WeChat chat.
 */
public class BitmapShareHelper {
	private Bitmap bitmap;
	protected String content;
	private String targetUrl;
	private String imageUrl;

	public BitmapShareHelper(Bitmap bitmap, String content, String targetUrl, String imageUrl, String shareId, boolean isSave) {
		this.bitmap = bitmap;
		this.content = content;
		this.targetUrl = targetUrl;
		this.imageUrl = imageUrl;
	}

	public void shareToWeibo(Activity activity) {
		post(activity, SHARE_MEDIA.SINA);
	}

	public void shareToQQ(Activity activity) {
		post(activity, SHARE_MEDIA.QZONE);
	}

	public void shareToWXFriend(Activity activity) {
		post(activity, SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	public void shareToWeiXin(Activity activity) {
		post(activity, SHARE_MEDIA.WEIXIN);
	}

	private void post(Activity activity, SHARE_MEDIA media) {
		UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
		controller.setShareContent(content);
		controller.setAppWebSite(targetUrl);
		if (bitmap != null) {
			controller.setShareMedia(new UMImage(activity, bitmap));
		} else if (imageUrl != null) {
			controller.setShareMedia(new UMImage(activity, imageUrl));
		}
		controller.postShare(activity, media, null);
	}
}
