/*
 * Shows PhotoInfo items as GridPhotoItemView cells whose height is a third of
 * TTApplication.newUiScreenWidth. Each cell is kept as its own tag. The image URL a recycled cell
 * shows decides whether that cell is kept or replaced by a new one.
 */
package unnamed;

import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.views.GridPhotoItemView;

public class GridPhotoAdapter2 extends CommonBaseAdapter<PhotoInfo>{
	
	public GridPhotoAdapter2(Context context){
		super(context);
	}

	@Override
	public View getView(int posotion, View conView, ViewGroup parent) {
		if (conView == null) {
			conView = new GridPhotoItemView(mContext);
			
			// The height uses integer division, so a width of 1080 gives 360-pixel cells.
			GridPhotoItemView imgView = (GridPhotoItemView) conView;
			// 设置imgView的布局参数
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					TTApplication.newUiScreenWidth / 3);
			imgView.setLayoutParams(params);
			imgView.setData(getItem(posotion));
			conView.setTag(imgView);
		}else{
			GridPhotoItemView imgView = (GridPhotoItemView) conView.getTag();
			// A recycled cell with an empty image URL is returned without being rebound.
			if(TextUtils.isEmpty(imgView.getImage_url())) {
				
			}else{
				// When the URLs match, the cell already shows this image and nothing is redone.
				// When they differ, a new cell is built instead of rebinding the old one.
				if(imgView.getImage_url().equals(getItem(posotion).getImage_url())) {
					
				}else{
					conView = new GridPhotoItemView(mContext);
					imgView = (GridPhotoItemView) conView;
					// 设置imgView的布局参数
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.FILL_PARENT,
							TTApplication.newUiScreenWidth / 3);
					imgView.setLayoutParams(params);
					imgView.setData(getItem(posotion));
					conView.setTag(imgView);
				}
			}

		}
		
		return conView;
	}

}
