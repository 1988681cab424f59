/*
 * Shows SignLocation items as checkable SignLocationItemView rows and checks the one whose id
 * matches lastClickData, which the caller sets through setLastClickData. lastSelectionItem is only
 * stored and returned.
 */
package unnamed;

import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import com.zallarel.tiantian.http.beans.SignLocation;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.publishphoto.SignLocationItemView;

public class SignLocationAdapter extends CommonBaseAdapter<SignLocation>{

	private SignLocationItemView lastSelectionItem;
	private SignLocation lastClickData;
	
	public SignLocationAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int positon, View conView, ViewGroup parent) {
		SignLocationItemView itemView = (SignLocationItemView) (conView == null ? new SignLocationItemView(
				mContext) : conView);
		itemView.setData(getItem(positon));
		// The state is cleared first because the row may be recycled from a checked item; without
		// this, two rows could appear checked.
		itemView.setChecked(false);
		if(lastClickData!=null){
			// The ids are compared, so lastClickData.getId() must be non-null. A new selection
			// appears only after rows are bound again.
			if(lastClickData.getId().equals(getItem(positon).getId())){
				itemView.setChecked(true);
				
			}
		}
		return itemView;
	}

	public SignLocationItemView getLastSelectionItem() {
		return lastSelectionItem;
	}

	public void setLastSelectionItem(SignLocationItemView lastSelectionItem) {
		this.lastSelectionItem = lastSelectionItem;
	}

	public SignLocation getLastClickData() {
		return lastClickData;
	}

	public void setLastClickData(SignLocation lastClickData) {
		this.lastClickData = lastClickData;
	}

}
