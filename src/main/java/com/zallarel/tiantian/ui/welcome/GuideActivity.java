/*
 * Supplies the pages of a first-run guide to the AbsGuideActivity base. buildGuideContent measures
 * the usable screen, then builds five TabEntry pages: the first four get a full-page drawable and
 * the last gets an EntryFragment. Alongside each page it constructs ScaledBitmapItem objects from
 * decoded overlay bitmaps, placed with screen-relative coordinates. The dot hooks supply the
 * page-indicator bitmaps. Backing out returns RESULT_CANCELED, while finishShow clears the
 * is_first_login preference and moves on to WelcomeActivity.
 */
package com.zallarel.tiantian.ui.welcome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.activity.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ScaledBitmapItem;
import unnamed.ScreenUtils;
import unnamed.SharedPrefsHelper;
import unnamed.TabEntry;

public class GuideActivity extends AbsGuideActivity {
    @Override
    public List<TabEntry> buildGuideContent() {
        // The usable height subtracts the status bar, taken as the top of the visible window
        // frame. On a 1080x1920 display with a frame top of 60 px this gives width 1080, height
        // 1860 and half-width 540.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels - statusBarHeight;
        int mHalfW = mScreenWidth / 2;
        List<TabEntry> guideContent = new ArrayList<TabEntry>();

        TabEntry page01 = new TabEntry();
        page01.icon = getResources().getDrawable(R.drawable.guide_11);
        // Subtracting half the bitmap width from half the screen width centers the bitmap
        // horizontally: a 400 px wide bitmap at half-width 540 starts at x 340. The 0.1f and 0.8f
        // factors are fractions of the usable height, e.g. 186 and 1488 px for a height of 1860.
        Bitmap g11wz1=BitmapFactory.decodeResource(getResources(), R.drawable.guide_11wz1);
        new ScaledBitmapItem(mHalfW-g11wz1.getWidth()/2,mScreenHeight*0.1f,mHalfW-g11wz1.getWidth()/2,ScreenUtils.dip2px(this, -600f),1f,0f,g11wz1);
        Bitmap g11wz2=BitmapFactory.decodeResource(getResources(), R.drawable.guide_11wz2);
        new ScaledBitmapItem(mHalfW-g11wz2.getWidth()/2,mScreenHeight*0.8f,ScreenUtils.dip2px(this, -600f),mScreenHeight*0.8f,1f,0f,g11wz2);
        Bitmap g22wz=BitmapFactory.decodeResource(getResources(), R.drawable.guide_22wz);
        // The width factors 0.1f and 0.7f used on these pages give x 108 and x 756 on a 1080 px
        // wide screen.
        new ScaledBitmapItem(ScreenUtils.dip2px(this, 800f),mScreenHeight *0.1f,mScreenWidth *0.1f,mScreenHeight*0.1f, 0f, 1f,g22wz);
        guideContent.add(page01);


        TabEntry page02 = new TabEntry();
        page02.icon = getResources().getDrawable(R.drawable.guide_22);
        new ScaledBitmapItem(mScreenWidth *0.1f,mScreenHeight *0.1f,ScreenUtils.dip2px(this, -600f),mScreenHeight*0.1f, 1f, 0f,BitmapFactory.decodeResource(getResources(), R.drawable.guide_22wz));
        new ScaledBitmapItem(ScreenUtils.dip2px(this, 800f),mScreenHeight *0.1f,mScreenWidth *0.1f,mScreenHeight*0.1f, 0f, 1f,BitmapFactory.decodeResource(getResources(), R.drawable.guide_33wz));
        guideContent.add(page02);

        TabEntry page03 = new TabEntry();
        page03.icon = getResources().getDrawable(R.drawable.guide_33);
        new ScaledBitmapItem(mScreenWidth *0.1f,mScreenHeight *0.1f,ScreenUtils.dip2px(this, -600f),mScreenHeight*0.1f, 1f, 0f,BitmapFactory.decodeResource(getResources(), R.drawable.guide_33wz));
        new ScaledBitmapItem(ScreenUtils.dip2px(this, 800f),mScreenHeight *0.1f,mScreenWidth *0.7f,mScreenHeight*0.1f, 0f, 1f,BitmapFactory.decodeResource(getResources(), R.drawable.guide_44wz));
        guideContent.add(page03);

        TabEntry page04 = new TabEntry();
        page04.icon = getResources().getDrawable(R.drawable.guide_44);
        new ScaledBitmapItem(mScreenWidth *0.7f,mScreenHeight *0.1f,ScreenUtils.dip2px(this, -600f),mScreenHeight*0.1f, 1f, 0f,BitmapFactory.decodeResource(getResources(), R.drawable.guide_44wz));
        // g55wz is kept in a variable because its width is needed again on the fifth page to
        // center the same overlay there.
        Bitmap g55wz=BitmapFactory.decodeResource(getResources(), R.drawable.guide_55wz);
        new ScaledBitmapItem(ScreenUtils.dip2px(this, 800f),mScreenHeight *0.1f,mHalfW-g55wz.getWidth()/2,mScreenHeight*0.1f, 1f, 1f,g55wz);
        guideContent.add(page04);

        TabEntry page05 = new TabEntry();
        // The last page carries a fragment instead of an icon, and it is the only page built with
        // EntryFragment.
        page05.fragment = new EntryFragment();
        new ScaledBitmapItem(mHalfW-g55wz.getWidth()/2,mScreenHeight *0.1f,mHalfW-g55wz.getWidth()/2,mScreenHeight*0.1f, 1f, 1f,BitmapFactory.decodeResource(getResources(), R.drawable.guide_55wz));
        guideContent.add(page05);
        return guideContent;
    }

    @Override
    public Bitmap dotDefault() {
        return BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_dot_default);
    }

    @Override
    public Bitmap dotSelected() {
        return BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_dot_selected);
    }

    @Override
    public boolean drawDot() {
        return true;
    }

	@Override
	public void onBackPressed() {
		// Unlike finishShow, backing out leaves is_first_login
		// unchanged.
		this.setResult(RESULT_CANCELED);
		finish();
	}

    public void finishShow()
    {
        // The flag is written before WelcomeActivity starts. finish() then closes the guide, so
        // pressing back from WelcomeActivity does not return here.
        SharedPrefsHelper.getInstance().putBoolean("is_first_login",false);
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
        finish();
    }
}
