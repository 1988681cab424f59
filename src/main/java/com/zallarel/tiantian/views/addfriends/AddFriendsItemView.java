/*
 * Binds one user row on the add-friends screen: a round avatar, the login name, an introduction
 * with a placeholder when it is empty, and a relationship button driven by a code from 0 to 3.
 * Unlike the plain user row, the button here stays visible for every user. The button's view tag
 * carries the current code. Each click posts a follow or unfollow request through SetAttention or
 * CancleSetAttention and rewrites the tag, the label and the background. The avatar and the name
 * open UserInfoActivity for the bound user.
 */
package com.zallarel.tiantian.views.addfriends;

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

public class AddFriendsItemView extends RelativeLayout {

    private ImageView headerImage;
    private TextView relationView;
    private TextView nameView;
    private TextView introView;

    private UserInfo userData;

    public AddFriendsItemView(Context context) {
        super(context);
        initViews();
    }

    public AddFriendsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * clickListener is initialized before this runs, because field initializers execute right
     * after super(...) returns.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_add_friends_item, this);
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
            // This reads userData without a null check, so setData must be called before the row
            // is tappable.
            intent.putExtra("member_id", userData.getId());
            getContext().startActivity(intent);
        }
    };

    public void setData(UserInfo data) {
        this.userData = data;
        ImageLoader.getInstance().displayImage(userData.getAvatar() + "!150x150", headerImage,
                TTApplication.circleImageOptions);

        nameView.setText(data.getLogin_name());

        // A null or empty introduction shows a fixed placeholder line instead of blank text.
        if (!TextUtils.isEmpty(data.getIntroduction()))
            introView.setText(data.getIntroduction());
        else
            introView.setText("这家伙很懒,什么也 没留下。");

        // The tag is the source of truth for later clicks. It is not read back from data, so
        // repeated taps keep cycling through the states.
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

        // Replaced on every setData call, because a View keeps only one click listener.
        relationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The transitions preserve the other side's follow: following turns 0 into 2 and 3
                // into 1, and unfollowing turns 2 into 0 and 1 into 3. Tapping twice from 0 goes
                // to 2 and then back to 0, sending a follow and then an unfollow. A tag outside 0
                // to 3 makes the click do nothing.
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
     * Uses the id of the currently bound user and this view's context.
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
