package unnamed;

import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.views.GridPhotoItemView;

public class GridPhotoAdapter extends CommonBaseAdapter<PhotoInfo> {

	public GridPhotoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int posotion, View conView, ViewGroup parent) {
		GridPhotoItemView imgView;
		if (conView == null) {
			imgView = new GridPhotoItemView(mContext);
			conView = imgView;
		} else {
			imgView = (GridPhotoItemView) conView;
		}
		
		// The layout params are set on every bind, so recycled views pick up the current height.
		// The height is TTApplication.newUiScreenWidth / 3 in integer division.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, 
				TTApplication.newUiScreenWidth / 3);
		imgView.setLayoutParams(param);
		imgView.setData(getItem(posotion));
		
		return conView;
	}
}
