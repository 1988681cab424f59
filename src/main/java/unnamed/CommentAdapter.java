/*
 * Supplies list rows for Comment items as CommentItemView instances, reusing a passed-in view when
 * there is one. The click callback given at construction is handed to every row on each bind.
 */
package unnamed;

import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import com.zallarel.tiantian.http.beans.Comment;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.CommentItemView;

public class CommentAdapter extends CommonBaseAdapter<Comment> {
	private CommentItemView.CommentViewClickCallback callback;

	public CommentAdapter(Context context ,CommentItemView.CommentViewClickCallback mOnViewClickCallBack) {
		super(context);
		callback = mOnViewClickCallBack;
	}

	@Override
	public View getView(int posotion, View conView, ViewGroup parent) {
		CommentItemView itemView = (CommentItemView) 
				(conView != null ? conView : new CommentItemView(mContext));
		itemView.setData(getItem(posotion));
		// Set on every bind, not only when the view is created, so recycled rows also carry the
		// callback.
		itemView.setmOnViewClickCallBack(callback);
		return itemView;
	}
}
