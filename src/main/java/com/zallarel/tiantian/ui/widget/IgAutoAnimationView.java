/*
 * Runs its background as a frame animation while attached, starting it on attach and stopping it
 * on detach. The background must be an AnimationDrawable.
 */
package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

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
	 * The cast fails if the background is not an AnimationDrawable or is null.
	 */
	@Override
	protected void onAttachedToWindow() {
		((AnimationDrawable) getBackground()).start();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		((AnimationDrawable) getBackground()).stop();
		super.onDetachedFromWindow();
	}

}
