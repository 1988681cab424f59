/*
 * Extends Checkable with a setter for a listener that is given the view and its new checked state.
 */
package com.zallarel.tiantian.views;

import android.widget.Checkable;

public interface IgCheckable extends Checkable {

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener);

    public interface OnCheckedChangeListener {
        public void onCheckedChanged(IgCheckable view, boolean checked);
    }
}
