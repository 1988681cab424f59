/*
 * Binds each Tags item to a TagItemView row, building a row only when none is recycled and calling
 * setData on every bind.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.search.Tags;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.search.TagItemView;

public class TagAdapter extends CommonBaseAdapter<Tags>{
	
	public TagAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled view is cast without a check, so it must be a TagItemView.
		TagItemView itemView = (TagItemView) (convertView == null ? new TagItemView(
				mContext) : convertView);
		itemView.setData(getItem(position));
		
		return itemView;
	}

}
