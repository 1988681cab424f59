/*
 * A small thumbnail cell with a mask layer that can be shown or hidden. Both constructors inflate
 * view_photo_small_img and find the image and mask views, which setData and showFilter then use.
 */
package com.zallarel.tiantian.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SmallPhotoView extends RelativeLayout {

    private ImageView imageView;
    private LinearLayout filterLayout;

    public SmallPhotoView(Context context) {
        super(context);
        initViews();
    }

    public SmallPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 初始化
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_photo_small_img, this);
        filterLayout = (LinearLayout) findViewById(R.id.ll_filter);
        imageView = (ImageView) findViewById(R.id.iv_img);
    }

    public void setData(String imgUrl) {
        // Appends "!150x150" to the given URL and loads it with the application's shared options;
        // the URL itself is not kept.
        ImageLoader.getInstance().displayImage(imgUrl + "!150x150", imageView,
                TTApplication.notShowImageOptions);
    }

    /**
     * 显示或隐藏遮罩。
     */
    public void showFilter(boolean isShow) {
        // Hiding uses GONE, so the mask takes no layout space.
        if (isShow) {
            filterLayout.setVisibility(View.VISIBLE);
        } else {
            filterLayout.setVisibility(View.GONE);
        }
    }
}
