/*
 * Extends Checkable with a listener that receives the changed checkable and its new checked state.
 */
package com.zallarel.tiantian.ui.widget;

import android.widget.Checkable;

public interface IgCheckable extends Checkable {
	public static interface OnCheckedChangeListener {
		void onCheckedChanged(IgCheckable c, boolean checked);
	}
	
	public void setOnCheckedChangeListener(IgCheckable.OnCheckedChangeListener l);		
}
