package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.search.TagItemView;

public class TagAdapter extends BaseListAdapter<Tag2>{
	
	public TagAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast without a check, so only TagItemView rows may be recycled here.
		TagItemView itemView = (TagItemView) (convertView == null ? new TagItemView(
				c) : convertView);
		itemView.setData(getItem(position));
		
		return itemView;
	}

}
