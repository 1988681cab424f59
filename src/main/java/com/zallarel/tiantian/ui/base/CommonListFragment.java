/*
 * List fragment with no title bar view whose content is the shared list-view layout.
 */
package com.zallarel.tiantian.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.R;

public class CommonListFragment extends TitlebarListFragment {

    @Override
    public View onCreateTitlebarView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // With a non-null container, this two-argument inflate attaches the layout to it and
        // returns the container, not the layout's own root.
        return inflater.inflate(R.layout.layout_listview, container);
    }
}
