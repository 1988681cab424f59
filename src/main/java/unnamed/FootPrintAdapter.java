/*
 * Shows footprint entries as MyFootPrintItemView rows grouped by date. setList first inserts year
 * header entries of type -1 into the list. Each row then compares its entry with the previous one
 * to decide the month marker and day it shows. The self flag stored by setSelf is passed to every
 * row.
 */
package unnamed;

import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;
import com.zallarel.tiantian.http.beans.FootPrint;
import com.zallarel.tiantian.utils.LoggerUtil;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.views.mine.MyFootPrintItemView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FootPrintAdapter extends CommonBaseAdapter<FootPrint> {
	private static final String TAG = "MyFootPrintAdapter";
	private boolean self;
	Set<Integer> headerPositions = new HashSet<Integer>();

	public FootPrintAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return getList() == null ? 0 : headerPositions.size() + getList().size();
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		FootPrint poion = getItem(position);
		// At position 0 a freshly constructed FootPrint serves as the previous entry, so the first
		// row is compared with its default month and day.
		FootPrint lastPrint = new FootPrint();
		if (position != 0) {
			lastPrint=getItem(position-1);
		}
		MyFootPrintItemView itemView = (MyFootPrintItemView) (conView != null ? conView
				: new MyFootPrintItemView(mContext));
		itemView.setData(getItem(position), self);
		// A new month passes the month number with false. Within the same month -1 is passed,
		// along with whether the day changed.
		if (poion.getMonth() != lastPrint.getMonth()) {
			itemView.changeShowBg(poion.getMonth(), false);
		} else {
			itemView.changeShowBg(-1, poion.getDay() != lastPrint.getDay());
		}
		// The day is passed when the day or month differs from the previous entry, else -1.
		if (poion.getDay() != lastPrint.getDay() || poion.getMonth() != lastPrint.getMonth()) {
			itemView.setDay(poion.getDay());
		} else {
			itemView.setDay(-1);
		}
		return itemView;
	}
	@Override
	public void setList(List<FootPrint> list) {
		// Headers are inserted into the caller's own list before the base class stores it.
		addYearHeaders(list);
		super.setList(list);
	}

	/**
	 * Only runs when the adapter already holds a list. In the reversed list, entry i is compared
	 * with entry i+1, its predecessor in the original order. A header is inserted at i+1, which
	 * leaves indexes 0..i unchanged for the loop. Example: [a2015, b2015, c2014] reverses to [c,
	 * b, a]. At i=0, c differs from b, giving [c, H2014, b, a], which reverses back to [a, b,
	 * H2014, c].
	 */
	private void addYearHeaders(List<FootPrint> list) {
		if (getList() != null) {
			Collections.reverse(list);
			for (int i = list.size() - 1; i >= 0; i--) {
				FootPrint print = list.get(i);
				FootPrint lastPrint = new FootPrint();
				if (i != list.size() - 1) {
				    lastPrint = list.get(i+1);
				}
				if (print.getYear() != lastPrint.getYear()) {
					LoggerUtil.i(TAG , "addYearHeader:i:"+i +"  lastPrint:" +lastPrint
							+  "  print:" + print);
					FootPrint newPrint = new FootPrint();
					newPrint.setType(-1);
					newPrint.setYear(print.getYear());
					list.add(i +1, newPrint);
				}
			}
			Collections.reverse(list);
		}
	}

	public boolean isSelf() {
		return self;
	}

	public void setSelf(boolean isSelf) {
		this.self = isSelf;
	}
}
