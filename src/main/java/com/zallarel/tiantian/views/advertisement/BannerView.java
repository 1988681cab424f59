/*
 * Shows an advertisement banner with a background image and a countdown text that the caller
 * updates from outside. A click anywhere on the banner reads the bound link's type and opens the
 * matching screen. Type 1 opens an activity detail, type 2 a photo detail, type 3 a user profile,
 * and type 4 a web page in an external app. The optional ClickCallBack is told about every click
 * once a link is present, even if no screen opened. setBannerView must be called before the banner
 * is clickable, since onClick reads bannerInfo without a null check.
 */
package com.zallarel.tiantian.views.advertisement;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.ActivityDetailActivity;
import com.zallarel.tiantian.newui.activity.OnePhotoDetailActivity;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;

import com.zallarel.tiantian.http.beans.advertisement.AdvertisementBanner;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BannerView extends RelativeLayout implements View.OnClickListener {

    public ClickCallBack getmOnClickCallBack() {
        return clickCallBack;
    }

    /**
     * Optional listener. When it is null, clicks still navigate but nobody is notified.
     */
    private ClickCallBack clickCallBack;

    public void setmOnClickCallBack(ClickCallBack mOnClickCallBack) {
        this.clickCallBack = mOnClickCallBack;
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BannerView(Context context) {
        super(context);
        initViews();
    }

    private ImageView backgroundImage;
    private TextView countDownView;
    private RelativeLayout allView;
    private AdvertisementBanner bannerInfo;

    /**
     * Only the inner container gets the click listener, so onClick matches on that view's id.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_tt_add_banner, this);
        backgroundImage = (ImageView) findViewById(R.id.add_background_image);
        countDownView = (TextView) findViewById(R.id.overtime);
        allView = (RelativeLayout) findViewById(R.id.allview);
        allView.setOnClickListener(this);
    }

    public void setBannerView(AdvertisementBanner result) {
        bannerInfo = result;
        // Concatenating "" passes a String even when the image field is null, in which case the
        // text "null" is sent to the loader.
        ImageLoader.getInstance().displayImage(result.getImg_bg() + "", backgroundImage);
        // The countdown is cleared on each new binding; later text comes only through
        // setTimeCountDownText.
        countDownView.setText("");
    }

    /**
     * Null or empty content is ignored, so this call cannot clear the countdown. Calling
     * setBannerView again clears it.
     */
    public void setTimeCountDownText(String content) {
        if (countDownView != null && !TextUtils.isEmpty(content)) {
            countDownView.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.allview:
                // A banner without a link does nothing on click and does not notify the callback.
                if (bannerInfo.getLink() != null) {
                    switch (bannerInfo.getLink().getType()) {
                        case 1:
                            // An activity detail needs both an id and a title. If either is
                            // missing, nothing opens, but the callback below still fires.
                            if (!TextUtils.isEmpty(bannerInfo.getLink().getValue())
                                    && !TextUtils.isEmpty(bannerInfo.getLink().getName())) {
                                intent = new Intent(getContext(), ActivityDetailActivity.class);
                                intent.putExtra("acitivity_id", bannerInfo.getLink().getValue() + "");
                                intent.putExtra("acitivity_titile", bannerInfo.getLink().getName() + "");// 话题标题
                                getContext().startActivity(intent);
                            }
                            if (clickCallBack != null) {
                                clickCallBack.onclickCallBack();
                            }
                            break;
                        case 2:
                            if (!TextUtils.isEmpty(bannerInfo.getLink().getValue())) {
                                intent = new Intent(getContext(), OnePhotoDetailActivity.class);
                                intent.putExtra("share_id", bannerInfo.getLink().getValue() + "");
                                // The screen title comes from the banner's own name, not from the
                                // link.
                                intent.putExtra("title", bannerInfo.getName() + "");
                                getContext().startActivity(intent);
                            }
                            if (clickCallBack != null) {
                                clickCallBack.onclickCallBack();
                            }
                            break;
                        case 3:
                            if (!TextUtils.isEmpty(bannerInfo.getLink().getValue())) {
                                intent = new Intent(getContext(), UserInfoActivity.class);
                                intent.putExtra("member_id", bannerInfo.getLink().getValue());
                                getContext().startActivity(intent);
                            }
                            if (clickCallBack != null) {
                                clickCallBack.onclickCallBack();
                            }
                            break;
                        case 4:
                            if (!TextUtils.isEmpty(bannerInfo.getLink().getValue())) {
                                try {
                                    String webUrl = "";
                                    if (bannerInfo.getLink().getValue().startsWith("http")) {
                                        webUrl = bannerInfo.getLink().getValue();
                                    } else {
                                        webUrl = "http://" + bannerInfo.getLink().getValue();
                                    }
                                    Intent browserIntent = new Intent();
                                    browserIntent.setAction(Intent.ACTION_VIEW);
                                    Uri content_url = Uri.parse(webUrl);
                                    browserIntent.setData(content_url);
                                    // Starting an external viewer can throw, for example when no
                                    // app handles the URL. The exception is printed and the
                                    // callback still runs.
                                    getContext().startActivity(browserIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (clickCallBack != null) {
                                clickCallBack.onclickCallBack();
                            }
                            break;
                        // Unknown link types open nothing but still notify the callback.
                        default:
                            if (clickCallBack != null) {
                                clickCallBack.onclickCallBack();
                            }
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the banner's host to react after any click on a banner that has a link,
     * regardless of which screen, if any, was opened.
     */
    public interface ClickCallBack {
        void onclickCallBack();
    }

}
