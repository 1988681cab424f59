/*
 * Inflates a two-label layout and hands it out through getView, with setText filling both labels;
 * callers add the returned view, since this View subclass draws nothing itself.
 */
package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zallarel.tiantian.R;

public class DefaultNullTextView extends View {

	private View view;

	public DefaultNullTextView(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// With a null parent the inflated layout is detached until a caller adds getView's result
		// to a container.
		view = inflater.inflate(R.layout.default_null_textview, null);
	}

	public void setText(CharSequence text, CharSequence text2) {
		TextView view1 = (TextView) view.findViewById(R.id.default_null_textview);
		view1.setText(text);

		TextView view2 = (TextView) view.findViewById(R.id.default_null_textview2);
		view2.setText(text2);
	}

	public View getView() {
		return view;
	}

}
