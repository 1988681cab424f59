/*
 * Extends Checkable with a listener hook that receives the widget and its new checked state.
 */
package unnamed;

import android.widget.Checkable;

public interface CheckableWidget extends Checkable {
	public interface OnCheckedChangeListener {
		void onCheckedChanged(CheckableWidget v, boolean checked);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener);
}
