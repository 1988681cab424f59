/*
 * A ClickableSpan that draws its text in the link_color resource with no underline. On a tap it
 * hands its stored string to an optional listener. The listener is attached after construction
 * with setOnSpanClickListener, as setTextViewStyle does for each rebuilt link.
 */
package com.zallarel.tiantian.utils.textspan;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.utils.LoggerUtil;

/**
 * 自定义URLSpan
 */
public class TextViewURLSpan extends ClickableSpan {
    private String clickString;

    private OnSpanClickListener mOnSpanClickListener;
    private Context usingContext;

    public TextViewURLSpan(String clickString, Context mContext) {
        this.clickString = clickString;
        this.usingContext = mContext;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The color is looked up through the stored Context on each redraw.
        ds.setColor(usingContext.getResources().getColor(R.color.link_color));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {

        LoggerUtil.i("TextViewURLSpan", "onClick");

        // With no listener set, a tap only logs.
        if (mOnSpanClickListener != null) {
            mOnSpanClickListener.onSpanClick(clickString);
        }

        if (TextUtils.isEmpty(clickString)) {

        }
    }

    public void setOnSpanClickListener(OnSpanClickListener onSpanClickListener) {
        mOnSpanClickListener = onSpanClickListener;
    }

    /**
     * Callback that receives the string given to the span's constructor, which setTextViewStyle
     * sets to the link's URL.
     */
    public static interface OnSpanClickListener {
        public void onSpanClick(String clickString);
    }
}
