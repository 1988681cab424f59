/*
 * Shows each string of the list as a black TextView row with 14 sp text, centred vertically. Its
 * height and left padding come from ScreenUtils.dip2px with 48 and 7.
 */
package unnamed;

import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

public class TextItemAdapter extends CommonBaseAdapter<String> {

	public TextItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View conrentView, ViewGroup parent) {
		
			// A new TextView is built on every call and the recycled view is ignored, so no
			// earlier state carries over.
			TextView text = new TextView(this.mContext);
			android.widget.AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					ScreenUtils.dip2px(mContext, 48));
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			text.setTextColor(Color.BLACK);
			// The text comes from getList() at the given position, not from getItem.
			text.setText(getList().get(position));
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setLayoutParams(params);
			text.setPadding(ScreenUtils.dip2px(mContext, 7), 0, 0, 0);
			return text;
	}
}
