/*
 * Routes a share request from the launching intent to one of four targets, chosen by the integer
 * share_command extra: 1 opens a Sina Weibo dialog, 2 shares to QQ zone, 3 shares to WeChat
 * friends and 4 shares to WeChat moments. Each route reads its own extras and replaces a blank
 * subtext with the localized from_tiantian string. Routes 2 to 4 hand off and call finish() at
 * once, while route 1 stays open until a dialog button finishes it. Any other command, including a
 * missing extra, leaves the activity open with no content.
 */
package com.zallarel.tiantian.ui.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.qq.QQApiService;
import com.zallarel.tiantian.ui.sina.SinaApiService;
import com.zallarel.tiantian.ui.widget.IgDialogBuilder;
import com.zallarel.tiantian.ui.widget.IgImageView;
import com.zallarel.tiantian.ui.wx.WXApiService;

import org.apache.commons.lang.StringUtils;

import roboguice.activity.RoboActivity;

public class CommonShareActivity extends RoboActivity{

	@Inject
	SinaApiService mSinaApiService;
	@Inject
	QQApiService mQQApiService;
	@Inject
	Me mMe;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields 0, which falls to the default branch and does nothing.
        int command = getIntent().getIntExtra("share_command", 0);
        switch(command){
        case 1:{
        	String url = getIntent().getStringExtra("url");
        	String shareId = getIntent().getStringExtra("shareId");
        	String memberId = getIntent().getStringExtra("member_id");
        	String localPath = getIntent().getStringExtra("localPath");
        	String subtext = getIntent().getStringExtra("subtext");
        	String subtext_default = getResources().getString(R.string.from_tiantian);
        	// StringUtils.isBlank treats null, empty and whitespace-only text alike, so each of
        	// these gets the default caption.
        	if (StringUtils.isBlank(subtext)){
        		subtext = subtext_default;
        	}
        	// There is no finish() here because the activity must stay alive to host the dialog,
        	// and the dialog's buttons finish it.
        	shareToSina(memberId, url, shareId, localPath,subtext);
		}break;
        case 2:{
        	String subtext_default = getResources().getString(R.string.from_tiantian);
        	String shareId = getIntent().getStringExtra("shareId");
        	String url = getIntent().getStringExtra("url");
        	String subtext = getIntent().getStringExtra("subtext");
        	if (StringUtils.isBlank(subtext)){
        		subtext = subtext_default;
        	}
        	String member_id = getIntent().getStringExtra("member_id");
        	shareToQZone(url, subtext,shareId, member_id);
        	finish();
		}break;
        case 3:{
        	String subtext_default = getResources().getString(R.string.from_tiantian);
        	String localPath = getIntent().getStringExtra("localPath");
        	String shareId = getIntent().getStringExtra("shareId");
        	String member_id = getIntent().getStringExtra("member_id");
        	String subtext = getIntent().getStringExtra("subtext");
        	if (StringUtils.isBlank(subtext)){
        		subtext = subtext_default;
        	}
        	shareToWXFriends(shareId, member_id, localPath,subtext);
        	finish();
		}break;
        case 4:{
        	String subtext_default = getResources().getString(R.string.from_tiantian);
        	String localPath = getIntent().getStringExtra("localPath");
        	String shareId = getIntent().getStringExtra("shareId");
        	String member_id = getIntent().getStringExtra("member_id");
        	String subtext = getIntent().getStringExtra("subtext");
        	if (StringUtils.isBlank(subtext)){
        		subtext = subtext_default;
        	}
        	shareToWXZone(shareId, member_id, localPath,subtext);
        	finish();
		}break;
        default:break;
        }
    }
	
	/**
	 * The url parameter receives the localPath extra from onCreate. The title is a single space,
	 * and the current login member id is passed along with the sharer's member id.
	 */
	private void shareToWXZone(String shareId, String memberId, String url, final String subtext) {
		WXApiService wxApiService = new WXApiService();
		wxApiService.doShareToWXZone(this, " ", subtext, url, shareId, memberId,mMe.getStatus().getCurrentLoginMemberId());
	}

	private void shareToWXFriends(String shareId, String memberId, String url, final String subtext) {
		Log.e("CommonShareActivity:wx", memberId+"| " +url+"|" + shareId + " |"+subtext);
		WXApiService wxApiService = new WXApiService();
		wxApiService.doShareToWXFriends(this, " ", subtext, url, shareId, memberId,mMe.getStatus().getCurrentLoginMemberId());
	}

	private void shareToQZone(String url, final String subtext,String shareId,String member_id) {
		QQApiService qqApiService = new QQApiService();
		qqApiService.getTencent(this);
		// The relative url extra is prefixed with the image host to form an absolute link.
		// getTencent is called on the same service instance before the share.
		qqApiService.doShareToQzone(this, " ", subtext, "http://img-test.share.example"+url, shareId, member_id);
	}

	private void shareToSina(String memberId, String url, String shareId, String localPath,final String subtext){
		Log.d("CommonShareActivity", memberId+"| " +url+"|" + shareId + " |"+localPath);
		// The image link is the image host followed by the relative url extra, so a url of /a.jpg
		// becomes the host plus /a.jpg.
		String share_photo_url = "http://img-test.share.example"+url;
		
		// The redirect link carries page_type=0, entrance=3 and the member and share ids as query
		// values.
		String share_photo_shareUrl = "http://www.share.example/shareredirect.html?" +
                "page_type=0&entrance=3&member_id="+ memberId +"&share_id="+shareId;
		ViewGroup root = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.share_to_sina, null);
	  	IgImageView imgView = (IgImageView) root.findViewById(R.id.sina_image);
		// The preview is decoded from the local file, while the post itself points at the remote
		// image link built above.
		Bitmap bm = BitmapFactory.decodeFile(localPath);
		imgView.setImageBitmap(bm);
		final EditText et = (EditText) root.findViewById(R.id.sina_text);
		new IgDialogBuilder(this)
        .setTitle(R.string.share_to_weibo)
        .setView(root)
        .setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// The post text is what the user typed, then " >> ", then the caption. It is sent
            	// with the Sina access token saved in preferences, and the two null arguments are
            	// passed as they are.
            	mSinaApiService.upload2(Preferences.getInstance(CommonShareActivity.this).getSinaAccessToken(),
    	    			et.getText()+" >> "+subtext, null,
    					null, share_photo_url, share_photo_shareUrl);
            	finish();
            }
        })
        .setNegativeButton(R.string.disagree_share_sina, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// Declining only closes the activity, and nothing is posted.
            	finish();
            }
        })
        .create().show();
		
	}


}
