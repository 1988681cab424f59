/*
 * Adapter over HotTag items that shows each one in a HotTagView, reusing a recycled row when the
 * list offers one and refilling it through setData.
 */
package unnamed;

import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import com.zallarel.tiantian.http.beans.newdiscovery.HotTag;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.newdiscovery.HotTagView;

public class HotTagAdapter extends CommonBaseAdapter<HotTag> {

    public HotTagAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View conView, ViewGroup parent) {
        HotTagView view = null;
        if (conView == null) {
            view = new HotTagView(mContext);
        } else {
            // A recycled row is cast without a check, so it must be a HotTagView.
            view = (HotTagView) conView;
        }
        view.setData(getItem(position));
        return view;
    }

}
