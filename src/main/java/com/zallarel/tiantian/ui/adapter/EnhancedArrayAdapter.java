/*
 * Abstract base adapter that splits row rendering into creating and binding: getView calls newView
 * only when no recycled view is passed, then always calls bindView. Item ids are plain positions.
 */
package com.zallarel.tiantian.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class EnhancedArrayAdapter extends BaseAdapter {
    protected Context mContext;

    public EnhancedArrayAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
        	convertView = newView(mContext, position, parent);
        }

        bindView(convertView, mContext, position);
        
        return convertView;
    }
    
    /**
     * Also receives recycled views, so it must set every part of the view it uses.
     */
    abstract protected void bindView(View view, Context context, int position);
    abstract protected View newView(Context context, int position, ViewGroup parent);
}
