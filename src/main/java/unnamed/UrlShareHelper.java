package unnamed;

import android.text.TextUtils;

/**
 * Shares a web page (title, text, link and the image at imageUrl) like BitmapShareHelper; the
 * title leads the text.
 */
public class UrlShareHelper extends BitmapShareHelper {

	public UrlShareHelper(String title, String content, String targetUrl, String imageUrl, String shareId) {
		super(null, content, targetUrl, imageUrl, shareId, false);
		if (!TextUtils.isEmpty(title)) {
			this.content = TextUtils.isEmpty(content) ? title : title + " " + content;
		}
	}
}
