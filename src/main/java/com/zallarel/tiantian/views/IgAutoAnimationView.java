/*
 * Plays its background frame animation while attached to a window and stops it on detach, so the
 * background must be an AnimationDrawable set before the view is attached.
 */
package com.zallarel.tiantian.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 背景动画播放
 */
public class IgAutoAnimationView extends View {

    public IgAutoAnimationView(Context context) {
        super(context);
    }

    public IgAutoAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IgAutoAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Starting here and stopping on detach keep the animation from running while the view is
     * detached.
     */
    @Override
    protected void onAttachedToWindow() {
        ((AnimationDrawable) this.getBackground()).start();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ((AnimationDrawable) this.getBackground()).stop();
        super.onDetachedFromWindow();
    }

}
