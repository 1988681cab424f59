/*
 * Supplies list rows for PhotoInfo items, each drawn by an AreaRankingItemView that is reused when
 * the list passes one back. Every row gets its own item, and also the whole backing list and its
 * own position in it.
 */
package unnamed;

import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.nearby.AreaRankingItemView;

public class AreaRankingAdapter extends CommonBaseAdapter<PhotoInfo> {

	public AreaRankingAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		AreaRankingItemView itemView = (AreaRankingItemView) 
				(conView != null ? conView : new AreaRankingItemView(mContext));
		itemView.setData(getItem(position));
		itemView.setDataListAndPosition(getList(), position);
		return itemView;
	}

}
