/*
 * Shows UserInfo items as MembersItemView rows. The show flag fixed in the constructor goes to the
 * constructor of each new row.
 */
package unnamed;

import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import com.zallarel.tiantian.http.beans.UserInfo;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.search.MembersItemView;

public class MembersAdapter extends CommonBaseAdapter<UserInfo>{
	
	private boolean show;

	public MembersAdapter(Context context, boolean isShow) {
		super(context);
		this.show=isShow;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// show is passed only when a row is built. The field has no setter, so every row this
		// adapter builds gets the same value.
		MembersItemView itemView = (MembersItemView) (convertView == null ? new MembersItemView(
				mContext, show) : convertView);
		itemView.setData(getItem(position));

		return itemView;
	}

}
