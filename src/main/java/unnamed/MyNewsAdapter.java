/*
 * Shows News items through MyNewsItemView rows. On every bind it pushes the adapter-wide type,
 * member info and selected member id into the row before setMyNews. These values come from setters
 * and take effect the next time a row is bound.
 */
package unnamed;

import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import com.zallarel.tiantian.http.beans.UserInfo;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.mine.MyNewsItemView;

public class MyNewsAdapter extends CommonBaseAdapter<News> {

	private int type;
	private UserInfo memberInfo;
	private String selectedMemberId;
	
	public MyNewsAdapter(Context context) {
		super(context);
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public void setMemberInfo(UserInfo memberInfo) {
		this.memberInfo = memberInfo;
	}

	@Override
	public View getView(int position, View conView, ViewGroup viewGroup) {
		
		if (conView == null) {
			conView = new MyNewsItemView(mContext);
		}
		
		((MyNewsItemView)conView).setType(type);
		((MyNewsItemView)conView).setMemberInfo(memberInfo);
		((MyNewsItemView)conView).setSelectedMemberId(selectedMemberId);
		((MyNewsItemView)conView).setMyNews(getItem(position));
		
		return conView;
	}

	public String getmSelectedMemberId() {
		return selectedMemberId;
	}

	public void setmSelectedMemberId(String mSelectedMemberId) {
		this.selectedMemberId = mSelectedMemberId;
	}

}
