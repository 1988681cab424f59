/*
 * Lists blend filters in one ListView that switches between two adapters: filters with is_used=1,
 * and every stored filter. init builds both adapters once and shows the used list first; the two
 * buttons swap adapters, and the back button finishes the activity.
 */
package com.zallarel.tiantian.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.model.BlendFilter;
import com.zallarel.tiantian.ui.adapter.EffectAdapter;

import java.util.ArrayList;

import roboguice.fragment.RoboFragment;

/**
 * Show the list of all effects
 */
public class MyEffectFragment extends RoboFragment implements View.OnClickListener {
    private TextView mTitle;
    private Button mUsedButton;
    private Button mCollectedButton;
    private EffectAdapter mUsedEffectAdapter;
    private EffectAdapter mCollectedEffectAdapter;
    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init() {
        // Filters whose is_used column is 1. Both lists are read only here, so database changes
        // show only when the view is created again.
        ArrayList<BlendFilter> usedFilters = BlendFilter.query(BlendFilter.class, true, null, "is_used=1", null, null, null, null, null);
        // No selection is applied, so filters that are already used also appear in this list.
        ArrayList<BlendFilter> collectedFilters = BlendFilter.all(BlendFilter.class);
        mUsedEffectAdapter = new EffectAdapter(getActivity(), usedFilters);
        mCollectedEffectAdapter = new EffectAdapter(getActivity(), collectedFilters);
        mListView.setAdapter(mUsedEffectAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_effect, null);
        // Setup action bar
        mTitle = (TextView) view.findViewById(R.id.action_bar_textview_title);
        mTitle.setText(R.string.my_effects);

        // Setup the listview
        mListView = (ListView) view.findViewById(android.R.id.list);

        // Do something when switch button is clicked.
        mUsedButton = (Button) view.findViewById(R.id.used_effect_button);
        mCollectedButton = (Button) view.findViewById(R.id.collected_effect_button);
        mUsedButton.setOnClickListener(this);
        mCollectedButton.setOnClickListener(this);
        view.findViewById(R.id.action_bar_button_back).setOnClickListener(this);
        // Must run after mListView is assigned, because init sets the first adapter on it.
        init();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_button_back:
                getActivity().finish();
                break;
            case R.id.used_effect_button:
                // Swapping adapters rebuilds the rows from the chosen list; both adapters keep
                // their data between switches.
                mListView.setAdapter(mUsedEffectAdapter);
                break;
            case R.id.collected_effect_button:
                mListView.setAdapter(mCollectedEffectAdapter);
                // Clicks from any other id fall through the switch and are ignored.
                break;
        }
    }
}
