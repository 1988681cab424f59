package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.headpage.ActiveDetailView;

public class ActiveDetailAdapter extends BaseListAdapter<FeedItem>{
	
	public ActiveDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		// Recycled views are cast without a check, so only ActiveDetailView rows may reach this
		// adapter.
		ActiveDetailView itemView = (ActiveDetailView) (conView == null ? new ActiveDetailView(
				c) : conView);
		itemView.setActiveInfo(getItem(position));
		return itemView;
	}

	

}
