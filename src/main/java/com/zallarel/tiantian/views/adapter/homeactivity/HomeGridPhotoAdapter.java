/*
 * Builds the photo grid cells of the home activity screen. Each cell is a GridPhotoItemView that
 * is stored as its own tag, with a fixed height of a third of the screen width. A recycled cell is
 * returned unchanged when its image url is empty or equals the url of the new item. Otherwise a
 * fresh cell is built and bound to the item, and the recycled one is not used.
 */
package com.zallarel.tiantian.views.adapter.homeactivity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.http.beans.PhotoInfo;
import com.zallarel.tiantian.views.GridPhotoItemView;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class HomeGridPhotoAdapter extends CommonBaseAdapter<PhotoInfo> {

	public HomeGridPhotoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int posotion, View conView, ViewGroup parent) {
	    
		GridPhotoItemView imgView;	
		if(conView==null){
		    conView = new GridPhotoItemView(mContext);		
		    imgView = (GridPhotoItemView) conView;		
            // Height is TTApplication.screenWidth / 3, so a 1080 px wide screen gives 360 px tall
            // cells.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, TTApplication.screenWidth / 3);
            imgView.setLayoutParams(params);
            imgView.setData(getItem(posotion));
            // The tag holds the view itself, so the recycled branch can recover it with getTag.
            conView.setTag(imgView);
		}else{
    		imgView =(GridPhotoItemView)conView.getTag();   		
                // For example, a recycled cell that shows url A, asked for an item with url B, is
                // replaced by a new cell bound to B. A cell that already shows B is returned as
                // is, without calling setData.
                if (!TextUtils.isEmpty(imgView.getImage_url()) && !imgView.getImage_url().equals(getItem(posotion).getImage_url())) {

            		conView = new GridPhotoItemView(mContext);		
            		imgView = (GridPhotoItemView) conView;		
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, TTApplication.screenWidth / 3);
                    imgView.setLayoutParams(params);
                    imgView.setData(getItem(posotion));
                    conView.setTag(imgView);
                }
        }
		
		return conView;
	}
}
