/*
 * Shows three fixed tiles from one HotData object: position 0 the most-liked entries, 1 the
 * most-commented and 2 the most-clicked, each with its label, in a TitleGridViewItem set to type
 * 0. The count is 0 until setData supplies data, and setData redraws the grid.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.HotData;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zallarel.tiantian.views.nearby.TitleGridViewItem;

public class HotTabAdapter extends BaseAdapter {
	
	private Context context;
	private HotData hotData;

	public HotTabAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		TitleGridViewItem view = (TitleGridViewItem) 
				(conView != null ? conView : new TitleGridViewItem(context));
		view.setType(0);
		switch (position) {
		case 0:
			view.setHotData(hotData.getMost_likes(), "最赞");
			break;
		case 1:
			view.setHotData(hotData.getMost_comments(), "最多评论");
			break;
		case 2:
			view.setHotData(hotData.getMost_clicks(), "最多点击");
			break;
		default:
			break;
		}
		return view;
	}

	@Override
	public int getCount() {
		return hotData == null ? 0 : 3;
	}

	@Override
	public Object getItem(int position) {
		// Items are not served through the adapter; getView reads hotData directly by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public HotData getData() {
		return hotData;
	}

	public void setData(HotData data) {
		this.hotData = data;
		notifyDataSetChanged();
	}

}
