/*
 * Lets the user pick one of four do-not-disturb modes and applies the choice in three places. Each
 * row click stores the local setting in Preferences and refreshes the radio buttons from that
 * stored value. It then writes the matching server code to SharedPrefsHelper as push_type, calls
 * DisturbSchduler.applyDoNotDisturb and sends the same code to the server with set_push_period.
 * The local and server numberings differ, so the click handler translates between them.
 */
package com.zallarel.tiantian.ui.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.service.MembersService;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.utils.DisturbSchduler;

import unnamed.SharedPrefsHelper;
import java.util.Map;

import roboguice.fragment.RoboFragment;

public class DisturbFragment extends RoboFragment {

    @Inject
    MembersService mMembersService;

    /**
     * The four option rows, each holding its radio button; updateDisturbView finds the radios
     * through these, so it can only run after onCreateView assigns them.
     */
    private View mWorking;
    private View mNight;
    private View mBoth;
    private View mDisabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout is not attached here; the returned view becomes
        // the fragment's view.
        View rootView = inflater.inflate(R.layout.fragment_disturb, null);

        // The layout's refresh button is hidden; the back button is wired to the activity's
        // onBackPressed.
        rootView.findViewById(R.id.action_bar_button_refresh).setVisibility(
                View.GONE);

        rootView.findViewById(R.id.action_bar_button_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                });

        TextView title = (TextView) rootView
                .findViewById(R.id.action_bar_textview_title);
        title.setText(R.string.settings_disturb);

        View.OnClickListener onDisturbItemsClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // push period values sent to the server
                String dndOff = "0";
                String dndFullDay = "1";
                String dndWork = "2";
                String dndNight = "3";
                // Starts at "0"; only the four option rows get this listener, and each case
                // overwrites it.
                String pushType = dndOff;
                // local settings: 0 disabled, 1 at work, 2 at night, 3 all time
                switch (v.getId()) {
                // Local value and server code for the same choice: disabled 0 and "0", all day 3
                // and "1", working 1 and "2", night 2 and "3"; e.g. tapping the night row stores 2
                // locally but sends "3".
                case R.id.disturb_disabled_layout:
                    Preferences.getInstance(getActivity())
                            .setDisturbSetting(0);
                    pushType = dndOff;
                    break;
                case R.id.disturb_both_time_layout:
                    Preferences.getInstance(getActivity())
                            .setDisturbSetting(3);
                    pushType = dndFullDay;
                    break;
                case R.id.disturb_working_time_layout:
                    Preferences.getInstance(getActivity())
                            .setDisturbSetting(1);
                    pushType = dndWork;
                    break;
                case R.id.disturb_night_time_layout:
                    Preferences.getInstance(getActivity())
                            .setDisturbSetting(2);
                    pushType = dndNight;
                    break;
                }

                // Runs after the Preferences write so the radios reflect the new value.
                updateDisturbView();
                // DisturbSchduler reads the choice as "push_type", in the server's numbering.
                SharedPrefsHelper.getInstance().putInt("push_type", Integer.parseInt(pushType));
                // Applied locally right away, without waiting for the server reply.
                DisturbSchduler.applyDoNotDisturb(getActivity());

                // The reply is only logged; the local setting and push_type stay as chosen
                // whatever the outcome.
                mMembersService.set_push_period(pushType,
                        new CompletionBlock<Map<String, Object>>() {
                            @Override
                            public void onCompleted(Map<String, Object> data, Exception exception) {
                                if (exception == null && data != null) {
                                    Log.d("tiantian", data.toString());
                                }
                            }
                        });
            }
        };

        mWorking = rootView.findViewById(R.id.disturb_working_time_layout);
        mNight = rootView.findViewById(R.id.disturb_night_time_layout);
        mBoth = rootView.findViewById(R.id.disturb_both_time_layout);
        mDisabled = rootView.findViewById(R.id.disturb_disabled_layout);

        mWorking.setOnClickListener(onDisturbItemsClicked);
        mNight.setOnClickListener(onDisturbItemsClicked);
        mBoth.setOnClickListener(onDisturbItemsClicked);
        mDisabled.setOnClickListener(onDisturbItemsClicked);

        // Shows the stored setting when the screen opens.
        updateDisturbView();

        return rootView;
    }

    /**
     * Unchecks all four radios, then checks the one matching the stored setting, so exactly one is
     * checked for values 0 to 3 and none for any other value.
     */
    private void updateDisturbView() {
        RadioButton radio = null;
        radio = (RadioButton) mWorking.findViewById(R.id.radio_working_time);
        radio.setChecked(false);
        radio = (RadioButton) mNight.findViewById(R.id.radio_night_time);
        radio.setChecked(false);
        radio = (RadioButton) mBoth.findViewById(R.id.radio_both_time);
        radio.setChecked(false);
        radio = (RadioButton) mDisabled.findViewById(R.id.radio_disabled);
        radio.setChecked(false);

        int setting = Preferences.getInstance(getActivity())
                .getDisturbSetting();
        switch (setting) {
        case 0:
            radio = (RadioButton) mDisabled.findViewById(R.id.radio_disabled);
            radio.setChecked(true);
            break;
        case 1:
            radio = (RadioButton) mWorking.findViewById(R.id.radio_working_time);
            radio.setChecked(true);
            break;
        case 2:
            radio = (RadioButton) mNight.findViewById(R.id.radio_night_time);
            radio.setChecked(true);
            break;
        case 3:
            radio = (RadioButton) mBoth.findViewById(R.id.radio_both_time);
            radio.setChecked(true);
            break;
        }
    }
}
