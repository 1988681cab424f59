/*
 * Binds each MarkPlace to a MyZoneItemView row, reusing the recycled row when given one and
 * calling setData on every call.
 */
package unnamed;

import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import com.zallarel.tiantian.http.beans.MarkPlace;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.mine.MyZoneItemView;

public class MyZoneAdapter extends CommonBaseAdapter<MarkPlace>{

	public MyZoneAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		// The recycled view is cast without a check, so it must be a MyZoneItemView.
		MyZoneItemView itemView = (MyZoneItemView) (conView == null ? new MyZoneItemView(
				mContext) : conView);
		itemView.setData(getItem(position));
		return itemView;
	}

}
