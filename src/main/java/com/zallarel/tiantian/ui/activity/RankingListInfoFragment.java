/*
 * Shows the info page for a ranking list that belongs either to a zone ("area_id") or to a
 * landmark ("landmark_id"). The owner's name is put in front of the title and two section
 * headings. Zone lists show a fixed 7:00-23:00 creation window, while landmark lists show the
 * landmark's opening range. The refresh button is hidden, and back is passed to the activity's own
 * back handling.
 */
package com.zallarel.tiantian.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.model.location.LandMark;
import com.zallarel.tiantian.model.location.Zone;

public class RankingListInfoFragment extends Fragment implements View.OnClickListener {
	private String mZoneId;
	private String mLandmarkId;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Arguments must have been set. Either id may be missing, in which case getString gives
        // null.
        mZoneId = getArguments().getString("area_id");
        mLandmarkId = getArguments().getString("landmark_id");
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_rankinglist_info, container, false);
		
		rootView.findViewById(R.id.action_bar_button_back).setOnClickListener(this);
		rootView.findViewById(R.id.action_bar_button_refresh).setVisibility(View.GONE);
		
		TextView reatetimeTitle = (TextView) rootView.findViewById(R.id.rankinglist_create_time_title);
		TextView createTime = (TextView) rootView.findViewById(R.id.rankinglist_create_time);
		TextView titleText = (TextView) rootView.findViewById(R.id.action_bar_textview_title);
		TextView createRuleTitle = (TextView) rootView.findViewById(R.id.rankinglist_create_rules_title);
		
		String name = null;
		// The zone id is checked first, so if both ids are present the landmark id is ignored.
		if (mZoneId != null) {
			Zone zone = Zone.findZoneById(mZoneId);
			name = zone.getName();
			
			String time = getResources().getString(R.string.rankinglist_create_time) + "7:00-23:00";
			createTime.setText(time);
		} else if (mLandmarkId != null) {
			LandMark landMark = LandMark.findLandMarkById(mLandmarkId);
			name = landMark.getName();
			
			String time = landMark.getHumanReadableOpenTimeRange();
			createTime.setText(time);
		}
		
		// Both branches set the same text. When neither id was given, name is null and string
		// concatenation turns it into the four letters "null" in front of each suffix.
		if (name != null) {
			titleText.setText(name + getResources().getString(R.string.rankinglist_info));
			reatetimeTitle.setText(name + getResources().getString(R.string.rankinglist_create_time_title));
			createRuleTitle.setText(name + getResources().getString(R.string.rankinglist_create_rules_title));
		} else {
			titleText.setText(name + getResources().getString(R.string.rankinglist_info));
			reatetimeTitle.setText(name + getResources().getString(R.string.rankinglist_create_time_title));
			createRuleTitle.setText(name + getResources().getString(R.string.rankinglist_create_rules_title));
		}
		
		return rootView;	
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_button_back:
			getActivity().onBackPressed();
			break;
		}
	}
	
	public static void main(String[] args) {
	   // Prints "null1", which shows the concatenation rule the headings above follow when name is
	   // null.
	   System.out.println(null + "1");
	}
}
