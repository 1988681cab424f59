/*
 * Binds each AcitiveItem in the adapter's list to an ActiveDetailView row, and reuses the recycled
 * row when the list passes one in.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.homepage.AcitiveItem;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.headpage.ActiveDetailView;

public class ActiveDetailAdapter extends CommonBaseAdapter<AcitiveItem>{
	
	public ActiveDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		// A non-null recycled view is cast to ActiveDetailView without a check, so only rows built
		// by this adapter may come back here.
		ActiveDetailView itemView = (ActiveDetailView) (conView == null ? new ActiveDetailView(
				mContext) : conView);
		itemView.setActiveInfo(getItem(position));
		return itemView;
	}

	

}
