/*
 * Shows each PlaceTagPhoto as a full-width ImageView whose height is a third of
 * TTApplication.newUiScreenWidth. The image is loaded from its URL through the shared ImageLoader
 * instance.
 */
package unnamed;

import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import com.zallarel.tiantian.http.beans.PlaceTagPhoto;
import com.nostra13.universalimageloader.core.ImageLoader;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.zallarel.tiantian.TTApplication;

public class NetworkImageAdapter extends CommonBaseAdapter<PlaceTagPhoto>{
	
	public NetworkImageAdapter(Context context){
		super(context);
	}

	@Override
	public View getView(int posotion, View conView, ViewGroup parent) {
		if (conView == null) {
			conView = new ImageView(mContext);
		}
		ImageView imgView = (ImageView) conView;
		// 设置imgView的布局参数
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				TTApplication.newUiScreenWidth/3);
		// Row height is a third of TTApplication.newUiScreenWidth, using integer division: 720 gives
		// 240, and 722 also gives 240.
		imgView.setLayoutParams(params);
		// The literal suffix is added to every image URL before loading. ImageLoader fills the
		// view when the load finishes, using TTApplication.notShowImageOptions as its display
		// options.
		ImageLoader.getInstance().displayImage(getItem(posotion).getImage_url()+"!150x150", imgView,TTApplication.notShowImageOptions);
		
		return conView;
	}

}
