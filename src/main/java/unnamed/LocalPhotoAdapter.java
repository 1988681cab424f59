/*
 * Shows each PublishPhotoInfo as an ImageView filled from the image file at its path. The file is
 * decoded again on every bind.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.PublishPhotoInfo;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.zallarel.tiantian.TTApplication;

public class LocalPhotoAdapter extends CommonBaseAdapter<PublishPhotoInfo>{
	
	public LocalPhotoAdapter(Context context){
		super(context);
	}

	@Override
	public View getView(int posotion, View conView, ViewGroup parent) {
		if (conView == null) {
			conView = new ImageView(mContext);
		}
		// The layout params are set on every call, so a recycled view also gets the current
		// height.
		ImageView imgView = (ImageView) conView;
		// 设置imgView的布局参数
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				TTApplication.newUiScreenWidth / 4);
		// Row height is a quarter of TTApplication.newUiScreenWidth, using integer division: 720 gives
		// 180.
		imgView.setLayoutParams(params);
		// decodeFile returns null when the file is missing or cannot be decoded.
		// setImageBitmap(null) then clears the view, so a recycled view does not keep its old
		// image. The file is decoded at full size.
		Bitmap bitMap = BitmapFactory.decodeFile(getItem(posotion).getPath());
		imgView.setImageBitmap(bitMap);
		
		return conView;
	}

}
