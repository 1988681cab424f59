/*
 * A grid cell that loads a photo thumbnail through the shared ImageLoader and, when the photo
 * entry holds several images, shows a marker with their count. setData needs the constructors to
 * have inflated view_grid_photo and looked up its child views.
 */
package com.zallarel.tiantian.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.http.beans.PhotoInfo;

public class GridPhotoItemView extends RelativeLayout {

    private ImageView photoView;
    private TextView countView;
    private LinearLayout markLayout;

    /**
     * Plain URL of the last bound photo, without the size suffix used for loading.
     */
    private String imageUrl;

    public String getImage_url() {
        return imageUrl;
    }

    public void setImage_url(String image_url) {
        this.imageUrl = image_url;
    }

    public GridPhotoItemView(Context context) {
        super(context);
        initViews();
    }

    public GridPhotoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_grid_photo, this);
        photoView = (ImageView) findViewById(R.id.iv_image);
        countView = (TextView) findViewById(R.id.tv_photo_count);
        markLayout = (LinearLayout) findViewById(R.id.ll_mark);
    }

    public void setData(PhotoInfo info) {
        // Concatenating with an empty string stores the text "null" when the URL is null.
        imageUrl = "" + info.getImage_url();
        // The request appends "!150x150" to the URL; the loading options come from the application
        // class.
        ImageLoader.getInstance().displayImage(info.getImage_url() + "!150x150", photoView,
                TTApplication.notShowImageOptions);
        // The marker shows only for two or more images; a null or single-item list hides it with
        // GONE so it takes no space.
        if (info.getImage_urls() != null && info.getImage_urls().size() > 1) {
            markLayout.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(info.getImage_urls().size()));
        } else {
            markLayout.setVisibility(View.GONE);
        }
    }

}
