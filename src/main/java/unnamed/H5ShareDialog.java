/*
 * Shows a bottom-anchored share sheet for a web page. The constructor inflates the layout, and
 * setupViews sizes the window and finds the four share icons and the cancel button. Each icon then
 * gets a listener. A tap builds a new UrlShareHelper from the title, content, target URL, image
 * URL and share id captured by the constructor, calls one of its share methods with the context
 * cast to Activity, and dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.zallarel.tiantian.R;

public class H5ShareDialog extends Dialog {

	private ImageView sinaShareView;
	private ImageView qzoneShareView;
	private ImageView wxZoneShareView;
	private ImageView wxFriendsShareView;
	private Button cancelButton;
	
	
	public H5ShareDialog(final Context context, final String title, final String content, final String targetUrl, final String imageUrl, final String shareid) {
		super(context, R.style.shareDialog);
		setContentView(R.layout.view_share_dialog_h5);
		
		// Must run before the listeners are attached, because the view fields stay null until
		// setupViews looks them up.
		setupViews(context);
		
		sinaShareView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// The context is cast to Activity on each click, so a dialog built with a
				// non-Activity context throws ClassCastException only when an icon is tapped.
				UrlShareHelper task = new UrlShareHelper(title, content, targetUrl, imageUrl,shareid);
				task.shareToWeibo((Activity) context);
				dismiss();
			}
		});

		qzoneShareView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				UrlShareHelper task = new UrlShareHelper(title, content, targetUrl, imageUrl,shareid);
				task.shareToQQ((Activity) context);
				dismiss();
			}
		});

		wxZoneShareView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				UrlShareHelper task = new UrlShareHelper(title, content, targetUrl, imageUrl,shareid);
				task.shareToWXFriend((Activity) context);
				dismiss();
				
			}
		});

		wxFriendsShareView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UrlShareHelper task = new UrlShareHelper(title, content, targetUrl, imageUrl,shareid);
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
		
	}
	
	private void setupViews(Context contex) {
		
		// Gravity BOTTOM with MATCH_PARENT width and WRAP_CONTENT height makes the dialog span the
		// screen width and sit at the bottom, only as tall as its layout.
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		
		sinaShareView = (ImageView) findViewById(R.id.share_to_sina);
		qzoneShareView = (ImageView) findViewById(R.id.share_to_qzone);
		wxZoneShareView = (ImageView) findViewById(R.id.share_to_wxzone);
		wxFriendsShareView = (ImageView) findViewById(R.id.share_to_wx_friends);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
}
