/*
 * Inflates the guide's final page and wires its entry button to GuideActivity.finishShow. The host
 * activity must be a GuideActivity, because the click handler casts getActivity() to that type.
 */
package com.zallarel.tiantian.ui.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallarel.tiantian.R;

/**
 * The guide's last page: its entry button ends the guide.
 */
public class EntryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_entry, container, false);
        view.findViewById(R.id.guide_entry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GuideActivity) getActivity()).finishShow();
            }
        });
        return view;
    }
}
