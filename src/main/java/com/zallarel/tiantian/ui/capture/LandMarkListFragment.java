/*
 * Lets the user confirm which nearby landmark they are at before the photo's metadata step. The
 * landmarks are fetched once at creation. When the view is built, the first one is preselected and
 * its place and area fields are written into the shared SharingPhoto data with a check-in; with no
 * landmarks, the current zone is used. List taps only move the selected index. Next writes the
 * fields again for that index and opens MetadataFragment. Per-landmark user counts arrive
 * asynchronously from GlobalDataService and are pushed into the adapter.
 */
package com.zallarel.tiantian.ui.capture;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.location.LandMark;
import com.zallarel.tiantian.model.location.Zone;
import com.zallarel.tiantian.service.GlobalDataService;
import com.zallarel.tiantian.service.LocationService;
import com.zallarel.tiantian.ui.adapter.LandMarkListAdapter;
import com.zallarel.tiantian.ui.share.SharingPhoto;
import com.zallarel.tiantian.ui.share.SharingPhotosStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboListFragment;

public class LandMarkListFragment extends RoboListFragment implements
		AdapterView.OnItemClickListener {

	@Inject
	LocationService mLocationService;
	
	@Inject
	GlobalDataService mAreasService;

	@Inject
	SharingPhotosStore mSharingPhotosStore;

	@Inject
	Me mMe;

	private Button backButton;
	private Button nextButton;

	private String mPhotoId;
	private SharingPhoto mSharingPhoto;

	private List<LandMark> mLandmarks;
	private LandMarkListAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPhotoId = getArguments().getString("photo_id");
		mSharingPhoto = mSharingPhotosStore.getSharingPhoto(mPhotoId);
		
		// Fetched once at creation; the default selection, the Next handler and the adapter all
		// read this same list.
		mLandmarks = mLocationService.findNearbyLandMarks();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.fragment_landmark_list, container, false);
		return v;
	}

	/**
	 * Selected row; reset to 0 each time the view is created, moved by list taps and read by the
	 * Next handler.
	 */
	private int index;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		index = position;
		mAdapter.setSelected(index);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Because of this reset, returning from the back stack makes the first landmark the
		// selection again, not the one last tapped.
		index = 0;
		
		// default to the first nearby landmark
		if (mLandmarks.size() > 0) {
			LandMark landmark = mLandmarks.get(index);
			mSharingPhoto.mData.put("mark_place_id", landmark.getEntityId());
			mSharingPhoto.mData.put("mark_place_name", landmark.getName());
			mSharingPhoto.mData.put("area_id", landmark.getZoneId().toString());
			// Here area_name comes from the landmark's zone, as in the Next handler.
			mSharingPhoto.mData.put("area_name",
					Zone.findZoneById(landmark.getZoneId()).getName());
			mMe.checkIn(landmark);
		} else {
			// With no nearby landmark, the area fields come from the user's current zone and the
			// check-in is made with null; if there is no zone either, nothing is written.
			if (mMe.getCurrZone() != null) {
				mSharingPhoto.mData.put("area_id", mMe.getCurrZone().getEntityId()
						.toString());
				mSharingPhoto.mData.put("area_name", mMe.getCurrZone().getName());
				mMe.checkIn(null);
			}
		}

		TextView titleTextview = (TextView) view
				.findViewById(R.id.action_bar_textview_title);
		titleTextview.setText(R.string.are_you_here);

		backButton = (Button) view.findViewById(R.id.action_bar_button_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		nextButton = (Button) view.findViewById(R.id.action_bar_button_next);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writing the fields again on Next lets a row tapped after the default selection
				// replace the values put in onViewCreated.
				if (mLandmarks != null && index < mLandmarks.size()) {
					LandMark landmark = mLandmarks.get(index);
					if (landmark != null) {
						mSharingPhoto.mData.put("mark_place_id",
								landmark.getEntityId());
						mSharingPhoto.mData.put("mark_place_name",
								landmark.getName());
						mSharingPhoto.mData.put("area_id", landmark
								.getZoneId().toString());
						mSharingPhoto.mData.put("area_name",
								Zone.findZoneById(landmark.getZoneId()).getName());
						mMe.checkIn(landmark);
					}
				} else {
					if (mMe.getCurrZone() != null) {
						mSharingPhoto.mData.put("area_id", mMe.getCurrZone()
								.getEntityId().toString());
						mSharingPhoto.mData.put("area_name", mMe.getCurrZone()
								.getName());
						mMe.checkIn(null);
					}
				}

				MetadataFragment fragment = new MetadataFragment();

				// The same arguments Bundle is passed on, so photo_id reaches MetadataFragment
				// unchanged.
				Bundle data = getArguments();
				fragment.setArguments(data);

				FragmentTransaction fragmentTransaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(android.R.id.tabcontent, fragment);
				fragmentTransaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				fragmentTransaction.addToBackStack(null);
				// This commits even if state was already saved, in which case the transaction can
				// be lost on restore.
				fragmentTransaction.commitAllowingStateLoss();
			}
		});

		mAdapter = new LandMarkListAdapter(getActivity());
		setListAdapter(mAdapter);
		mAdapter.setData(mLandmarks);
		getListView().setOnItemClickListener(this);
		
		// The ids are collected in the same order as the landmark list the adapter shows.
		ArrayList<String> markPlaceIds = new ArrayList<String>();
		if(this.mLandmarks != null){
			for (LandMark marksPlace : this.mLandmarks) {
				markPlaceIds.add(marksPlace.getEntityId());
			}
		}
		// The adapter gets user counts only on success; on error the list keeps its current
		// display.
		this.mAreasService.markPlacesUserNum(
				markPlaceIds, new CompletionBlock<Map<String, Object>>() {

					@Override
					public void onCompleted(Map<String, Object> dataMap, Exception error) {
						Log.d("capture", "map:" + dataMap);
						if (error == null) {
							// The mark_places value is cast to a raw List and passed straight to
							// the adapter.
							mAdapter.setUserOnlineNums((List) dataMap
									.get("mark_places"));
						}
					}

				});
	}

}
