package com.zallarel.tiantian.ui.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 昵称链接点击效果类
 *
 */
public abstract class ClickableNameSpan extends ClickableSpan {

    protected boolean mIsBold = true;

    public ClickableNameSpan() {
        this(true);
    }

    public ClickableNameSpan(boolean bold) {
        mIsBold = bold;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // mIsBold, taken from the bold argument and true by default, only fakes bold. The color
        // always follows the paint's link color.
        ds.setFakeBoldText(mIsBold);
        ds.setColor(ds.linkColor);
    }

}
