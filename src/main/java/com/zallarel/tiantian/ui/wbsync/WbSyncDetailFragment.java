/*
 * Shows the result screen of a sync request. The 'wb_sync_success' argument picks the success or
 * failure title and texts, and 'need_entry_button' shows or hides the entry button. The back arrow
 * and the entry button both hand control to the activity's back handling; WbSyncEntryFragment
 * passes false for the button.
 */
package com.zallarel.tiantian.ui.wbsync;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarel.tiantian.R;

import roboguice.fragment.RoboFragment;

public class WbSyncDetailFragment extends RoboFragment implements
        View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wbsync_detail, null);

        // getBoolean returns false for a missing key, so an empty Bundle shows the failure texts
        // and hides the button. Arguments must be set before the view is created.
        boolean isSuccess = getArguments().getBoolean("wb_sync_success");
        boolean need_button = getArguments().getBoolean("need_entry_button");

        TextView title = (TextView) view.findViewById(R.id.action_bar_textview_title);

        View back_arrow = view.findViewById(R.id.action_bar_button_back);
        back_arrow.setOnClickListener(this);

        View start_sync_button = view.findViewById(R.id.enter_tiantian);
        start_sync_button.setOnClickListener(this);

        TextView body_title = (TextView) view.findViewById(R.id.wb_sync_body_title);
        TextView body_content = (TextView) view.findViewById(R.id.wb_sync_body_content);

        // Success uses the same string for the action bar and the body title. Failure uses a
        // separate body title string.
        if (isSuccess) {
            title.setText(R.string.weibo_sync_success);
            body_title.setText(R.string.weibo_sync_success);
            body_content.setText(R.string.weibo_sync_success_content);
        } else {
            title.setText(R.string.weibo_sync_fail);
            body_title.setText(R.string.weibo_sync_fail_title);
            body_content.setText(R.string.weibo_sync_fail_content);
        }

        if (need_button) {
            start_sync_button.setVisibility(View.VISIBLE);
        } else {
            start_sync_button.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        final int resId = v.getId();

        switch (resId) {
        case R.id.action_bar_button_back:
            getActivity().onBackPressed();
            break;

        // The entry button does the same as the back arrow: it returns to the previous back-stack
        // entry or screen.
        case R.id.enter_tiantian:
            getActivity().onBackPressed();
            break;

        case R.id.wbsync_exit:
            getActivity().finish();
            break;

        default:
            break;
        }
    }

}
