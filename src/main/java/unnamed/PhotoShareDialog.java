/*
 * Shows a bottom share sheet for a photo, with actions to favorite, unfavorite, delete, report,
 * save a watermarked copy to external storage, or share through four channels. The constructor
 * first calls setupViews, which sizes the window, finds every view and decides which of the keep,
 * upkeep and delete buttons are visible from type, the member ids and the photo's favored flag;
 * only then are the click listeners attached. Network actions post a request object, then update
 * the local PhotoInfo and show a toast right away without waiting for a result. Share listeners
 * build the target URL from urlPrefix and prefer shareBitmap over the constructor's bitmap.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.utils.LoggerUtil;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.inform.PicInformActivity;

import java.io.File;

public class PhotoShareDialog extends Dialog {

	private ImageView sinaShareView;
	private ImageView qzoneShareView;
	private ImageView wxZoneShareView;
	private ImageView wxFriendsShareView;
	private Button cancelButton;
	private Button deleteButton;
	private Button saveButton;
	private Button keepButton;
	private Button reportButton;
	private Button upkeepButton;
	
	 /**
	  * Relative directory handed to FileUtil.createSDFile. Saved files are named with a
	  * millisecond timestamp followed by saveFileName, so successive saves get distinct names.
	  */
	 private String saveDirectory = "/tiantian/save/shareimages";
	 private static final String saveFileName="save.jpg";
	 /**
	  * canvas and paint are overwritten by each save or watermark call rather than kept per image.
	  */
	 private Canvas canvas = null;
	 private Paint paint = null;
	 /**
	  * Null until saveImageWithWatermark succeeds; once set, every share listener uses it instead
	  * of the bitmap passed to the constructor.
	  */
	 private Bitmap shareBitmap = null;
	
	public PhotoShareDialog(final PhotoInfo mPhotoInfo,Context context,final String shareId,final String memberId,String currentMemberId,
			final String original_content,final String image_url,final String urlPrefix,final Bitmap bitmap,final int type,final Bitmap savebitmap,final boolean isSave) {
		super(context, R.style.shareDialog);
		setContentView(R.layout.view_share_dialog);
		
		// Must precede the setOnClickListener calls, since the button and icon fields are only
		// assigned inside setupViews.
		setupViews(context,type,memberId,currentMemberId, mPhotoInfo);
		
		keepButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareMemberRequest task = new ShareMemberRequest(shareId);
				task.doPost(context);
				// Flipping the local flag lets a later dialog built from the same PhotoInfo show
				// upkeep_button instead of keep_button. The toast does not wait for the request to
				// finish.
				if (mPhotoInfo!= null) {
					mPhotoInfo.setIs_favored(true);
				}
				ToastUtils.showMessage(context, "已收藏");
				dismiss();
			}
		});
		
		upkeepButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareStatusRequest task = new ShareStatusRequest(shareId);
				task.doPost(context);
				if (mPhotoInfo!= null) {
					mPhotoInfo.setIs_favored(false);
				}
				
				dismiss();
			}
		});
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Receivers of this broadcast action are told to close before the delete request
				// is even posted, and the toast likewise reports success up front.
				Intent intentToClose = new Intent("com.zallarel.tiantian.deleteclose");
				context.sendBroadcast(intentToClose);
				
				ToastUtils.showMessage(context, "已删除");
				ShareIdRequest task = new ShareIdRequest(shareId);
				task.doPost(context);
				dismiss();
			}
		});
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bitmap iconbit = null;
				Bitmap resizeIconbit = null;
				// Nothing is saved when savebitmap is null or external storage is not mounted; the
				// dialog is dismissed either way.
				if (savebitmap != null) {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						try {
							// The decoded icon is copied as a mutable ARGB_8888 bitmap, then
							// scaled by 0.5 on each axis, so an 80x80 icon becomes 40x40.
							iconbit = BitmapFactory.decodeResource(PhotoShareDialog.this.getContext().getResources(), R.drawable.icon_cornermark).copy( Bitmap.Config.ARGB_8888, true);
							Matrix matrix = new Matrix();
							matrix.postScale(0.5f, 0.5f); 
							resizeIconbit = Bitmap.createBitmap(iconbit, 0, 0, iconbit.getWidth(), iconbit.getHeight(), matrix, true);
							// Drawing onto savebitmap itself requires it to be mutable. An
							// immutable bitmap makes Canvas throw, and the catch below swallows
							// that, so nothing is saved.
							canvas = new Canvas(savebitmap);
							paint = new Paint();
							paint.setColor(Color.WHITE);
							paint.setStrokeWidth(8);
							// Places the icon 15 pixels from the left and bottom edges. For a
							// 1000-pixel-tall photo and a 40-pixel icon, the icon's top is at 1000
							// - 40 - 15 = 945.
							canvas.drawBitmap(resizeIconbit, 15, savebitmap.getHeight() - resizeIconbit.getHeight() - 15, paint );
							canvas.save();
							
							String imageName = System.currentTimeMillis() + saveFileName;
							File screenshotFile = FileUtil.createSDFile(saveDirectory, imageName);
							LoggerUtil.i("screenshotFile", screenshotFile.toString());
							BitmapUtil.saveBitmapAndAddToMediaStore(screenshotFile.toString(),imageName,savebitmap);
							
							ToastUtils.showMessage(context, "保存成功");
						} catch (Exception e) {
							e.printStackTrace();
						}
						finally{
							// The caller's savebitmap is recycled here whether or not the save
							// succeeded, so the caller must not draw it afterwards.
							if (savebitmap != null) {
								savebitmap.recycle();	
							}
							
							if (iconbit != null) {
								iconbit.recycle();
							}	
							if (resizeIconbit != null) {
								resizeIconbit.recycle();
							}	
						}
						
					}
					else {
						ToastUtils.showMessage(context, "sd卡不可用");
					}
				}
				
				dismiss();
			}
		});
		
		sinaShareView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String targetUrl = urlPrefix;
				// Only type 1 gets extra query parameters; other types share urlPrefix unchanged.
				// Each parameter starts with '&', so urlPrefix is expected to already carry a
				// query string. Prefix 'p?a=1', memberId '7' and shareId '9' give
				// 'p?a=1&page_type=0&entrance=3&member_id=7&share_id=9', and an empty shareId
				// drops the share_id part.
				if (1 == type) {
					if (!TextUtils.isEmpty(shareId)) {
						targetUrl = urlPrefix + "&page_type=0" + "&entrance=3" + "&member_id=" + memberId
								+"&share_id="+shareId;
					} else {
						targetUrl = urlPrefix + "&page_type=0" + "&entrance=3" + "&member_id=" + memberId;
					}		
				}
				
				BitmapShareHelper  task = null;
				if (shareBitmap != null) {
				   task = new BitmapShareHelper(shareBitmap, original_content, targetUrl, image_url, shareId,isSave);
				}
				else {
					task = new BitmapShareHelper(bitmap, original_content, targetUrl, image_url, shareId,isSave);
				}				
				task.shareToWeibo((Activity) context);
				dismiss();
			}
		});

		qzoneShareView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String targetUrl = urlPrefix;
				if (1 == type) {
					if (!TextUtils.isEmpty(shareId)) {
						// Same parameters as the first share listener, plus from=timeline and
						// isappinstalled=1 at the end.
						targetUrl = urlPrefix + "&page_type=0" + "&entrance=3" + "&member_id="+ memberId
								+ "&share_id=" + shareId+"&from=timeline&isappinstalled=1";
					}else{
						targetUrl = urlPrefix + "&page_type=0" + "&entrance=3" + "&member_id="+ memberId
								+"&from=timeline&isappinstalled=1";
					}
				}
				
				BitmapShareHelper task = null;
				if (shareBitmap != null) {
				   task = new BitmapShareHelper(shareBitmap, original_content, targetUrl, image_url, shareId,isSave);
				}
				else {
					task = new BitmapShareHelper(bitmap, original_content, targetUrl, image_url, shareId,isSave);
				}
				task.shareToQQ((Activity) context);
				dismiss();
			}
		});

		wxZoneShareView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String targetUrl = urlPrefix;
				if (1 == type) {
					if (!TextUtils.isEmpty(shareId)) {
						// This variant also appends uid set to the viewing member's id. A null
						// currentMemberId becomes the text 'null' through string concatenation.
						targetUrl = urlPrefix + "&page_type=0" + "&entrance=3" + "&member_id="+ memberId
								+ "&share_id=" + shareId + "&uid=" + currentMemberId;
					}
					else {
						targetUrl = urlPrefix + "&page_type=0" + "&entrance=3" + "&member_id="+ memberId+ "&uid=" + currentMemberId;
					}
				}
				
				BitmapShareHelper task = null;
				if (shareBitmap != null) {
				   task = new BitmapShareHelper(shareBitmap, original_content, targetUrl, image_url,shareId,isSave);
				}
				else {
					task = new BitmapShareHelper(bitmap, original_content, targetUrl, image_url,shareId,isSave);
				}
				task.shareToWXFriend((Activity) context);
				dismiss();
			}
		});

		wxFriendsShareView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String targetUrl = urlPrefix;
				if (1 == type) {
					if (!TextUtils.isEmpty(shareId)) {
						targetUrl = urlPrefix + "&page_type=0" + "&entrance=3" + "&member_id="+ memberId
								+ "&share_id=" + shareId + "&uid=" + currentMemberId;
					}else{
						targetUrl = urlPrefix + "&page_type=0" + "&entrance=3" + "&member_id="
								+ memberId+ "&uid=" + currentMemberId;
					}
				}
				
				BitmapShareHelper task = null;
				if (shareBitmap != null) {
				   task = new BitmapShareHelper(shareBitmap, original_content, targetUrl, image_url,shareId,isSave);
				}
				else {
					task = new BitmapShareHelper(bitmap, original_content, targetUrl, image_url,shareId,isSave);
				}
				task.shareToWeiXin((Activity) context);
				dismiss();
			}
		});

		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		reportButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The report screen opens only when there is a share id to report; the dialog
				// closes in any case.
				if (!TextUtils.isEmpty(shareId) && context != null) {
					Intent intent = new Intent(context, PicInformActivity.class);
					intent.putExtra("share_id", shareId);
					context.startActivity(intent);	   				
				}
				dismiss();
			}
		});
		
	}
	
	/**
	 * Saves bitmap to external storage through BitmapUtil, then reloads the written file into
	 * shareBitmap so later shares send the stored copy. Failures are only printed, which leaves
	 * shareBitmap unchanged.
	 */
	private void saveImageWithWatermark(Bitmap bitmap) {

		Bitmap iconbit = null;
		Bitmap resizeIconbit = null;
		if (bitmap != null) {
			try {
				iconbit = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_cornermark);
				Matrix matrix = new Matrix();
				matrix.postScale(0.5f, 0.5f); 
				resizeIconbit = Bitmap.createBitmap(iconbit, 0, 0, iconbit.getWidth(), iconbit.getHeight(), matrix, true);
				resizeIconbit = resizeIconbit.copy(Bitmap.Config.ARGB_8888, true);
				canvas = new Canvas(resizeIconbit);
				paint = new Paint();
				paint.setColor(Color.WHITE);
				paint.setStrokeWidth(8);
				canvas.drawBitmap(resizeIconbit, 15, bitmap.getHeight()-resizeIconbit.getHeight()-15, paint );
				canvas.save();
				
				String imageName = System.currentTimeMillis() + saveFileName;
				File screenshotFile = FileUtil.createSDFile( saveDirectory,imageName);
				LoggerUtil.i("screenshotFile", screenshotFile.toString());

				BitmapUtil.saveBitmapAndAddToMediaStore(screenshotFile.toString(),imageName,bitmap);
				shareBitmap = BitmapUtil.getImage(screenshotFile.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				// Unlike the save button, this does not recycle the passed bitmap, leaving it to
				// the caller.
				if (iconbit != null) {
					iconbit.recycle();
				}	
				
				if (resizeIconbit != null) {
					resizeIconbit.recycle();
				}
			}
		}		
	}
	
	private void setupViews(Context context,int type,String memberId,String currentMemberId,PhotoInfo mPhotoInfo) {
		
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		
		// For type 1, delete_button is shown only when both member ids are non-empty and equal,
		// meaning the viewer owns the photo; otherwise keep_button is shown.
		if (1 == type) {
			findViewById(R.id.exitedimagelayout).setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(memberId)|| TextUtils.isEmpty(currentMemberId)
					|| !(""+memberId).equals(currentMemberId)){
				findViewById(R.id.keep_button).setVisibility(View.VISIBLE);
				findViewById(R.id.delete_button).setVisibility(View.GONE);
			}
			else {
				findViewById(R.id.keep_button).setVisibility(View.GONE);
				findViewById(R.id.delete_button).setVisibility(View.VISIBLE);
			}
		}
		else {
			findViewById(R.id.exitedimagelayout).setVisibility(View.GONE);
		}
		
		// Runs after the ownership check and settles keep_button. A favored photo shows only
		// upkeep_button, and any other photo shows keep_button, including to its owner.
		if (mPhotoInfo != null && mPhotoInfo.isIs_favored()) {
			findViewById(R.id.upkeep_button).setVisibility(View.VISIBLE);
			findViewById(R.id.keep_button).setVisibility(View.GONE);
			
		}else {
			findViewById(R.id.upkeep_button).setVisibility(View.GONE);
			findViewById(R.id.keep_button).setVisibility(View.VISIBLE);
		}
		
		sinaShareView = (ImageView) findViewById(R.id.share_to_sina);
		qzoneShareView = (ImageView) findViewById(R.id.share_to_qzone);
		wxZoneShareView = (ImageView) findViewById(R.id.share_to_wxzone);
		wxFriendsShareView = (ImageView) findViewById(R.id.share_to_wx_friends);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		deleteButton =(Button) findViewById(R.id.delete_button);
		saveButton =(Button) findViewById(R.id.save_button);
		keepButton =(Button) findViewById(R.id.keep_button); 
		upkeepButton =(Button) findViewById(R.id.upkeep_button);
		reportButton =(Button) findViewById(R.id.report_button);
		
		// The dialog can be dismissed with the back key or a touch outside it.
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
}
