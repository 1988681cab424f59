/*
 * Provides two static entry points that share a bitmap with text and a link through
 * BitmapShareHelper, choosing its share method by type: 1 is shareToWeibo, 2 is shareToQQ, 3 is
 * shareToWeiXin and 4 is shareToWXFriend. Any other type shares nothing. Both cast the context to
 * Activity, so callers must pass an Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zallarel.tiantian.R;

public class ShareHelper2 {
	
	public static void share(Context mContext,String shareId,String memberId,String currentMemberId,
			String original_content,String image_url,Bitmap bitmap,int type,boolean isSave,String targetUrl) {		
		
		// Each case fills an empty original_content from a string resource and appends query
		// parameters to targetUrl. The first parameter has no leading '&', so targetUrl must end
		// in '?' or '&'. For example, 'p?' with memberId '7' and shareId '9' gives
		// 'p?page_type=0&entrance=3&member_id=7&share_id=9', while an empty shareId leaves off
		// share_id.
		switch (type) {
			case 1:   //weibo		
				String content1 = mContext.getResources().getString(R.string.from_tiantian);
				original_content = TextUtils.isEmpty(original_content) ? content1 : original_content;
				// A null memberId is concatenated as the text 'null'.
				if (!TextUtils.isEmpty(shareId)) {
					targetUrl = targetUrl + "page_type=0"  + "&entrance=3" + "&member_id=" + memberId +"&share_id="+shareId;
				}
				else {
					targetUrl = targetUrl + "page_type=0"  + "&entrance=3" + "&member_id=" + memberId;
				}
				
				BitmapShareHelper  task1 = new BitmapShareHelper(bitmap, original_content, targetUrl, image_url, shareId,isSave);
				task1.shareToWeibo((Activity)mContext);
				break;
				
			case 2:   //QZone
				String content2 = mContext.getResources().getString(R.string.from_tiantian);
				original_content = TextUtils.isEmpty(original_content) ? content2 : original_content;
				if (!TextUtils.isEmpty(shareId)) {
					targetUrl = targetUrl + "page_type=0"  + "&entrance=3" + "&member_id=" + memberId + "&share_id=" + shareId;
				}
				else {
					targetUrl = targetUrl + "page_type=0"  + "&entrance=3" + "&member_id=" + memberId;
				}
				
				BitmapShareHelper  task2 = new BitmapShareHelper(bitmap, original_content, targetUrl, image_url, shareId,isSave);
				task2.shareToQQ((Activity)mContext);							
				break;

			case 3:   //WX
				String content3 = mContext.getResources().getString(R.string.from_tiantian);
				original_content = TextUtils.isEmpty(original_content) ? content3 : original_content;
				if (!TextUtils.isEmpty(shareId)) {
					targetUrl = targetUrl + "page_type=0"  + "&entrance=3" + "&member_id=" + memberId + "&share_id=" + shareId;
				}
				else {
					targetUrl = targetUrl + "page_type=0"  + "&entrance=3" + "&member_id=" + memberId;
				}
				
				BitmapShareHelper  task3 = new BitmapShareHelper(bitmap, original_content, targetUrl, image_url, shareId,isSave);
				task3.shareToWeiXin((Activity)mContext);							
				break;

			// This case appends the parameters before filling in the default content; the
			// resulting URL and content match the other cases.
			case 4:   //WX friends
				if (!TextUtils.isEmpty(shareId)) {
					targetUrl = targetUrl + "page_type=0"  + "&entrance=3" + "&member_id=" + memberId +"&share_id="+shareId;
				}
				else {
					targetUrl = targetUrl + "page_type=0"  + "&entrance=3" + "&member_id=" + memberId;
				}				
				String content4 = mContext.getResources().getString(R.string.from_tiantian);
				original_content = TextUtils.isEmpty(original_content) ? content4 : original_content;
							
				BitmapShareHelper  task4 = new BitmapShareHelper(bitmap, original_content, targetUrl, image_url,shareId,isSave);
				task4.shareToWXFriend((Activity)mContext);							
				break;
		}

		

	}
	
	/**
	 * Shares targetUrl as given, with no parameters added; type as above.
	 */
	public static void share(Context mContext,String image_url,String content,String targetUrl,Bitmap bitmap,int type,boolean isSave) {
		// The helper receives an empty share id, unlike the first method, which passes the
		// caller's.
		BitmapShareHelper task = new BitmapShareHelper(bitmap, content, targetUrl, image_url, "", isSave);
		switch (type) {
			case 1:
				task.shareToWeibo((Activity)mContext);
				break;
			case 2:
				task.shareToQQ((Activity)mContext);
				break;
			case 3:
				task.shareToWeiXin((Activity)mContext);
				break;
			case 4:
				task.shareToWXFriend((Activity)mContext);
				break;
		}
	}
}
