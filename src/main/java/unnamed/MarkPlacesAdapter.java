/*
 * Binds each MarkPlaceForSearch to a MarkPlacesItemView row, building a row only when none is
 * recycled and calling setData on every bind.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.MarkPlaceForSearch;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.search.MarkPlacesItemView;

public class MarkPlacesAdapter extends CommonBaseAdapter<MarkPlaceForSearch>{

	public MarkPlacesAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled view is cast without a check, so only MarkPlacesItemView rows may come
		// back.
		MarkPlacesItemView itemView = (MarkPlacesItemView) (convertView == null ? new MarkPlacesItemView(
				mContext) : convertView);
		itemView.setData(getItem(position));

		return itemView;
	}

}
