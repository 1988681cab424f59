/*
 * Shows one mark place as an image, a name and a photo count line; setIsVisibility hides or shows
 * the inner layout while the outer view stays attached.
 */
package com.zallarel.tiantian.views.nearby;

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

import com.zallarel.tiantian.http.beans.MarkPlace;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 标志点的 条目
 *
 */
public class MarkPlaceItemView extends RelativeLayout {

    private LinearLayout allLayout;
    private ImageView image;
    private TextView nameText;
    private TextView photoCountText;

    public MarkPlaceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MarkPlaceItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_mark_place_item, this);
        image = (ImageView) findViewById(R.id.iv_img);
        nameText = (TextView) findViewById(R.id.tv_name);
        photoCountText = (TextView) findViewById(R.id.tv_photo_count);
        allLayout = (LinearLayout) findViewById(R.id.all);
    }

    /**
     * markPlace must be non-null, since its getters are called without a check.
     */
    public void setData(MarkPlace markPlace) {

        ImageLoader.getInstance().displayImage(markPlace.getImage_url() + "!150x150",
                image, TTApplication.notShowImageOptions);

        nameText.setText(markPlace.getName());
        // The count is joined to a fixed suffix, so a count of 3 reads as 3 followed by that
        // suffix.
        photoCountText.setText(markPlace.getImage_count() + "张照片在此产生");
    }

    public void setIsVisibility(boolean is) {
        if (is) {
            allLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE, not INVISIBLE, so the hidden layout takes no space in the item.
            allLayout.setVisibility(View.GONE);
        }
    }
}
