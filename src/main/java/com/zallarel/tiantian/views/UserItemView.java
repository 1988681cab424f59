/*
 * Renders one user row: a round avatar, the login name, the introduction and a relationship button
 * whose label and background follow a relationship code from 0 to 3. The button keeps its current
 * code in its view tag. Each click sends a follow or unfollow request and moves the tag to the
 * matching new code. Tapping the avatar or the name opens UserInfoActivity for the row's user id.
 */
package com.zallarel.tiantian.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;

import com.zallarel.tiantian.http.task.SetAttention;
import com.zallarel.tiantian.http.task.CancleSetAttention;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserItemView extends RelativeLayout {

    private ImageView headerImage;
    private TextView relationView;
    private TextView nameView;
    private TextView introView;

    private UserInfo userData;

    public UserItemView(Context context) {
        super(context);
        initViews();
    }

    public UserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Field initializers run after super(...) returns, so clickListener is already set when it is
     * attached here.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_user_item, this);
        headerImage = (ImageView) findViewById(R.id.iv_header);
        headerImage.setOnClickListener(clickListener);
        relationView = (TextView) findViewById(R.id.tv_rel);
        nameView = (TextView) findViewById(R.id.tv_name);
        nameView.setOnClickListener(clickListener);
        introView = (TextView) findViewById(R.id.tv_intr);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(getContext(), UserInfoActivity.class);
            // userData is only assigned in setData, so setData must run before the avatar or name
            // can be clicked.
            intent.putExtra("member_id", userData.getId());
            getContext().startActivity(intent);
        }
    };

    public void setData(UserInfo data) {
        this.userData = data;
        ImageLoader.getInstance().displayImage(userData.getAvatar() + "!150x150", headerImage,
                TTApplication.circleImageOptions);

        // The button is hidden only on the logged-in user's own row. With an empty row id or no
        // logged-in user it stays visible. Appending "" turns the logged-in id into a String so
        // that equals compares text.
        if (!TextUtils.isEmpty(data.getId()) && TTApplication.getInstance().getUserInfo() != null) {
            if (data.getId().equals(TTApplication.getInstance().getUserInfo().getId() + ""))
                relationView.setVisibility(GONE);
            else
                relationView.setVisibility(VISIBLE);
        } else
            relationView.setVisibility(VISIBLE);
        nameView.setText(data.getLogin_name());
        introView.setText(data.getIntroduction());

        // The tag holds the live code that the click handler reads and rewrites. Codes outside 0
        // to 3 leave the button's text and background unchanged.
        relationView.setTag(data.getRelationship());
        switch (data.getRelationship()) {
            case 0: // 未关注
                relationView.setText("未关注");
                relationView.setBackgroundColor(0xff349CDE);
                break;
            case 1: // 已关注 彼此关注
                relationView.setText("彼此关注");
                relationView.setBackgroundColor(0xff7F8080);
                break;
            case 2: // 已关注
                relationView.setText("已关注");
                relationView.setBackgroundColor(0xff7F8080);
                break;
            case 3: // 反向关
                relationView.setText("被关注");
                relationView.setBackgroundColor(0xff349CDE);
                break;
        }
        // Each setData replaces the previous listener, since a View holds a single
        // OnClickListener.
        relationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click flips only the viewer's own follow state and keeps whether the other
                // user follows back: 0 becomes 2 and 3 becomes 1 by following, while 2 becomes 0
                // and 1 becomes 3 by unfollowing. For example, tag 3 (followed by) becomes 1
                // (mutual) after follow(). The label changes without reading any result from the
                // request.
                switch ((Integer) v.getTag()) {
                    case 0:
                        follow();
                        relationView.setText("已关注");
                        relationView.setBackgroundColor(0xff7F8080);
                        v.setTag(2);
                        break;
                    case 1:
                        unfollow();
                        relationView.setText("被关注");
                        relationView.setBackgroundColor(0xff349CDE);
                        v.setTag(3);
                        break;
                    case 2:
                        unfollow();
                        relationView.setText("未关注");
                        relationView.setBackgroundColor(0xff349CDE);
                        v.setTag(0);
                        break;
                    case 3:
                        follow();
                        relationView.setText("彼此关注");
                        relationView.setBackgroundColor(0xff7F8080);
                        v.setTag(1);
                        break;
                }
            }
        });
    }

    /**
     * Both request helpers use userData's id, so they also depend on setData having run.
     */
    private void unfollow() {
        CancleSetAttention task = new CancleSetAttention(userData.getId());
        task.doPost(getContext());
    }

    private void follow() {
        SetAttention task = new SetAttention(userData.getId());
        task.doPost(getContext());
    }
}
