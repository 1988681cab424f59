/*
 * Lists a user's footprints in a plain ListView using FootPrintAdapter. Tapping an item that has a
 * share_id opens OnePhotoDetailActivity for that share. The owner calls setIsSelf before the view
 * is created, and calls setData once the footprints are available.
 */
package com.zallarel.tiantian.newui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.OnePhotoDetailActivity;
import com.zallarel.tiantian.newui.activity.base.BaseFragMent;

import java.util.List;

import com.zallarel.tiantian.http.beans.FootPrint;
import unnamed.FootPrintAdapter;

public class MyFootPrintListFragment extends BaseFragMent{

    private ListView mXListView;
    private FootPrintAdapter mAdapter;
    /**
     * This is read only when the adapter is built in initView, so setIsSelf must be called before
     * onCreateView to take effect.
     */
    private boolean mIsSelf;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_foot_print_list, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mXListView = (ListView) view.findViewById(R.id.lv_list);

        mAdapter = new FootPrintAdapter(mContext);
        mAdapter.setSelf(mIsSelf);
        mXListView.setAdapter(mAdapter);

        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FootPrint item = (FootPrint)parent.getItemAtPosition(position);
                // Items with an empty or null share_id do nothing when tapped.
                if(!TextUtils.isEmpty(item.getShare_id())){
                    Intent intent = new Intent(getActivity(),OnePhotoDetailActivity.class);
                    // Passes the id under the "share_id" extra key.
                    intent.putExtra("share_id",item.getShare_id());
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    /**
     * The list must not be null, and it must be called after onCreateView, since it uses the
     * adapter and the ListView.
     */
    public void setData(List<FootPrint> list) {
        // A non-empty list replaces the adapter contents. An empty one leaves the adapter as it is
        // and installs a centred hint text as the ListView's empty view.
        if(list.size()>0){
            mAdapter.setList(list);
        }else {
            TextView tv = new TextView(getActivity());
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tv.setText("当前还没有您的足迹,请前往拍照");
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(14);
            // It starts hidden; ListView shows it only while the adapter has no items.
            tv.setVisibility(View.GONE);//默认隐藏，由ListView控制显示
            ((ViewGroup)mXListView.getParent()).addView(tv);
            //当为空数据时 摆脱BaseAdapter显示EmptyView  替代方案
            mXListView.setEmptyView(tv);
        }
    }

    public void setIsSelf(boolean isSelf) {
        this.mIsSelf = isSelf;
    }
}
