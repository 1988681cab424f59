/*
 * Supplies one TagItemView per tag in the search results. It reuses the recycled view when one is
 * passed and rebinds it to the tag at that position.
 */
package com.zallarel.tiantian.views.adapter.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.http.beans.search.Tags;
import com.zallarel.tiantian.views.search.TagItemView;
import com.zallarel.tiantian.widget.adapter.CommonBaseAdapter;

public class TagsAdapter extends CommonBaseAdapter<Tags> {

    public TagsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagItemView tagItemView;
        if (convertView == null) {
            tagItemView = new TagItemView(mContext);
        } else {
            tagItemView = (TagItemView) convertView;
        }
        // Data is set on every call, so a reused row never shows the previous tag.
        tagItemView.setData(getItem(position));
        return tagItemView;
    }
}
