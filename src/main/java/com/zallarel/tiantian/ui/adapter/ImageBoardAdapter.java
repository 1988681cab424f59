/*
 * Shows a flat list of image items as a three-column grid inside a list: row n holds items 3n to
 * 3n+2 in framed image cells. Each row is built once with a GridHolder in its tag and rebound on
 * every getView. Clicking a cell starts FeedGalleryHostActivity with the clicked item's id and the
 * ids of all items in data order.
 */
package com.zallarel.tiantian.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.gallery.FeedGalleryHostActivity;
import com.zallarel.tiantian.ui.widget.IgImageButton;
import com.zallarel.tiantian.ui.widget.IgImageView;

import java.util.List;
import java.util.Map;

public class ImageBoardAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private List<Map<String, Object>> mData;

    public ImageBoardAdapter(Context context) {
        mContext = context;
    }

    /**
     * Cells past the end of the data are hidden. Their frame is INVISIBLE rather than GONE, so it
     * still takes its space in the row.
     */
    protected void bindView(Context context, View view, int index) {
        GridHolder gridHolder = (GridHolder)view.getTag();
        for (int i=0; i<3; i++) {
            // Example: with 7 items, row 2 covers indexes 6, 7 and 8; only 6 exists, so two cells
            // are hidden.
            int realIndex = index*3+i;

            if (realIndex < mData.size()) {
                Map<String, Object> item = mData.get(realIndex);

                String imgUrl = (String)item.get("image_url");

                // A size suffix is added to non-empty URLs. An empty URL skips setUrl, leaving
                // whatever the recycled cell showed before.
                if (!TextUtils.isEmpty(imgUrl)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(imgUrl).append("!150x150");
                    imgUrl = sb.toString();
                    gridHolder.imageViews[i].setUrl(imgUrl);
                }

                // 存储数据
                gridHolder.imageBorderViews[i].setOnClickListener(this);

                String id = ((String)item.get("id"));
                // This id is what onClick sends to the gallery as the clicked item.
                gridHolder.imageBorderViews[i].setTag(id);
                gridHolder.imageViews[i].setVisibility(View.VISIBLE);
                gridHolder.imageBorderViews[i].setVisibility(View.VISIBLE);
            } else {
                gridHolder.imageViews[i].setVisibility(View.GONE);
                gridHolder.imageBorderViews[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    protected View createView(Context context, int index, ViewGroup parent) {
        ViewGroup ll = null;

        LayoutInflater inflater = LayoutInflater.from(context);
        ll = (ViewGroup)inflater.inflate(R.layout.row_gridview_container, null);
        GridHolder gridHolder = new GridHolder(3);
        for (int i=0; i<3; i++) {
            // Each inflate attaches a cell to ll, so getChildAt(i) returns the cell just added
            // only while the container inflates with no children of its own.
            inflater.inflate(R.layout.grid_item_with_frame, ll, true);
            gridHolder.imageBorderViews[i] = (IgImageButton)ll.getChildAt(i);
            gridHolder.imageViews[i] = gridHolder.imageBorderViews[i].getImageView();
        }

        ll.setTag(gridHolder);

        return ll;
    }

    @Override
    public int getCount() {
        // Rounds up: 7 items give (7+2)/3 = 3 rows, 6 give 2, and none give 0.
        return mData == null ? 0 : ((mData.size() + 2) / 3);
    }

    public List<Map<String, Object>> getData() {
        return mData;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ll = null;
        if (convertView == null) {
            ll = createView(mContext, position, parent);
        } else {
            ll = convertView;
        }

        bindView(mContext, ll, position);

        return ll;
    }

    public void setData(List<Map<String, Object>> data) {
        mData = data;
        notifyDataSetChanged();
    }


    /**
     * Only views with the id grid_item_view are handled. The full id list is rebuilt from mData on
     * every click, so the gallery gets every item's id along with the clicked one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.grid_item_view:
            String id = (String)v.getTag();
            String[] feedList = new String[mData.size()];
            for (int i=0; i<mData.size(); i++) {
                Map<String, Object> item = mData.get(i);
                 String feed = (String)item.get("id");

                 feedList[i] = feed;
            }

            Intent intent = new Intent(mContext, FeedGalleryHostActivity.class);
            intent.putExtra("EXTRA_FEED", id);
            intent.putExtra("EXTRA_FEED_LIST", feedList);
            mContext.startActivity(intent);
            break;
        }
    }

    private class GridHolder {
        IgImageButton imageBorderViews[];
        IgImageView imageViews[];

        GridHolder(int gridCount) {
            imageBorderViews = new IgImageButton[gridCount];
            imageViews = new IgImageView[gridCount];
        }
    }
}
