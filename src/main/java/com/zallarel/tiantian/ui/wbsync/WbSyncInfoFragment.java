/*
 * Displays the sync info text received in the 'sync_info' argument under the sync title. The back
 * arrow hands control to the activity's back handling. WbSyncEntryFragment fills this argument
 * from the info request and adds a back-stack entry, so back returns there.
 */
package com.zallarel.tiantian.ui.wbsync;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarel.tiantian.R;

import roboguice.fragment.RoboFragment;

public class WbSyncInfoFragment extends RoboFragment implements
        View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wbsync_info, null);

        View back_arrow = view.findViewById(R.id.action_bar_button_back);
        back_arrow.setOnClickListener(this);

        TextView title = (TextView) view.findViewById(R.id.action_bar_textview_title);
        title.setText(R.string.weibo_sync_title2);

        TextView body_content = (TextView) view.findViewById(R.id.wbsync_info_content);
        // A missing 'sync_info' key yields null, and the text view then shows nothing.
        body_content.setText(getArguments().getString("sync_info"));

        return view;
    }

    @Override
    public void onClick(View v) {
        final int resId = v.getId();

        switch (resId) {
        case R.id.action_bar_button_back:
            getActivity().onBackPressed();
            break;

        default:
            break;
        }
    }

}
