/*
 * Shows an XListView, found by the standard list id, and attaches a MarkPlaceAdapter created over
 * an initially empty mPlaceData list. MarkPlaceAdapter reports the size of its mData as the row
 * count, or zero when mData is null, and returns a row's position as its id. Its getView hands
 * back the recycled row unchanged. The click handler and doRefresh have empty bodies.
 */
package com.zallarel.tiantian.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.service.MembersService;
import com.zallarel.tiantian.ui.base.AbsBaseActivity;
import com.zallarel.tiantian.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SuggestMarkPlaceActivity extends AbsBaseActivity implements View.OnClickListener {

    private static final String TAG = "SuggestMarkPlaceActivity";
    private List<Map<String, Object>> mPlaceData;
    private XListView mListView;
    MarkPlaceAdapter mAdapter;

    @Inject
    MembersService mMembersService;

    @Inject
    Me mMe;

    public class MarkPlaceAdapter extends BaseAdapter {
        private Context mContext;
        private List<Map<String, Object>> mData;

        public MarkPlaceAdapter(Context context, List<Map<String, Object>> data) {
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list view shows no rows rather than throwing.
            return mData != null ? mData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null when there is no list. Otherwise a position outside the list throws
            // from List.get.
            return mData != null ? mData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return convertView;
        }
    }

    private void doRefresh() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_suggest_markplace);
        // The cast requires the view with android.R.id.list in layout_suggest_markplace to be an
        // XListView.
        mListView = (XListView) findViewById(android.R.id.list);
        mPlaceData = new ArrayList<Map<String, Object>>();
        mAdapter = new MarkPlaceAdapter(this, mPlaceData);
        mListView.setAdapter(mAdapter);
        
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
