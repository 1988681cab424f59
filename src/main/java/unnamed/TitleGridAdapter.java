/*
 * Shows AreaInfo items as TitleGridViewItem rows, reusing a passed-in view when there is one. Each
 * bind sets type 1 before setting the data, whereas HotTabAdapter uses type 0 for the same view
 * class.
 */
package unnamed;

import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import com.zallarel.tiantian.http.beans.AreaInfo;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.nearby.TitleGridViewItem;

public class TitleGridAdapter extends CommonBaseAdapter<AreaInfo> {

	public TitleGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		TitleGridViewItem itemView = (TitleGridViewItem) 
				(conView != null ? conView : new TitleGridViewItem(mContext));
		itemView.setType(1);
		itemView.setData(getItem(position));
		return itemView;
	}
}
