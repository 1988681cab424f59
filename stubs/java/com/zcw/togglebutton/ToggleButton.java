// Stand-in for zcw's ToggleButton: a plain view with an on/off state; a click toggles it and tells the
// listener.
package com.zcw.togglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {
	private boolean toggleOn;
	private OnToggleChanged listener;

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	public void toggle() {
		toggleOn = !toggleOn;
		refreshDrawableState();
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
	}

	public void setToggleOn() {
		toggleOn = true;
		refreshDrawableState();
	}

	public void setToggleOff() {
		toggleOn = false;
		refreshDrawableState();
	}

	public boolean isToggleOn() { return toggleOn; }

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}
}
