/*
 * Builds a dropdown whose first row is the given zone, when there is one, followed by its
 * landmarks. A landmark row gets a location icon when its id is among the landmarks the location
 * service reports nearby. The zone row gets the icon only when the user is in that zone and none
 * of the listed landmarks shows one. The user's zone and nearby landmarks are read once in the
 * constructor. setData and setHighlightItemId only store values, so the caller must refresh the
 * list afterwards.
 */
package com.zallarel.tiantian.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.location.LandMark;
import com.zallarel.tiantian.model.location.Zone;
import com.zallarel.tiantian.service.LocationService;

import java.util.List;

import roboguice.RoboGuice;

public class ZoneAndLandmarkDropdownAdapter extends BaseAdapter {

	private final static int ITEM_TYPE_ZONE = 0;
	private final static int ITEM_TYPE_LANDMARK = 1;

	/**
	 * Both injected fields are filled by injectMembers in the constructor, before the constructor
	 * reads them.
	 */
	@Inject
	Me mMe;
	@Inject
	LocationService locationService;
	private Context mContext;
	private String mHighlightItemId;
	private Zone mMeCurrAtZone;
	private List<LandMark> mMeCurrNearbyLandmarks;
	private Zone mZone;
	private List<LandMark> mLandmarks;

	public ZoneAndLandmarkDropdownAdapter(Context context) {
		RoboGuice.getInjector(context).injectMembers(this);
		mContext = context;
		// These are snapshots taken once, so later changes in the user's location are not
		// reflected in this adapter.
		mMeCurrAtZone = mMe.getCurrZone();
		mMeCurrNearbyLandmarks = locationService.findNearbyLandMarks();
	}

	/**
	 * Does a linear scan by entity id; it returns false when the service gave no list.
	 */
	private boolean showLandmarkLocationIcon(String landmarkEntitId) {
		if (mMeCurrNearbyLandmarks == null) {
			return false;
		}
		for (LandMark get : mMeCurrNearbyLandmarks) {
			if (landmarkEntitId.equals(get.getEntityId())) {
				return true;
			}
		}

		return false;
	}

	// The zone gets the icon only if the user is in it and none of its landmarks is nearby
	private boolean showZoneLocationIcon() {
		if (mZone == null || mMeCurrAtZone == null) {
			return false;
		}
		if (!mZone.getEntityId().equals(mMeCurrAtZone.getEntityId())) {
			return false;
		}

		boolean isDisplay = false;
		// mLandmarks must be non-null whenever the zone row reaches this loop.
		for (LandMark landMark : mLandmarks) {
			if (showLandmarkLocationIcon(landMark.getEntityId())) {
				isDisplay = true;
				break;
			}
		}
		return !isDisplay;
	}

	@Override
	public int getCount() {
		// For example, a zone with three landmarks gives 4 rows, while three landmarks and no zone
		// give 3 rows.
		int count = mZone == null ? 0 : 1;
		if (mLandmarks != null) {
			count += mLandmarks.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(final int position) {
		// ITEM_TYPE_ZONE is 0, so only row 0 counts as the zone, and only when a zone is set.
		return position == ITEM_TYPE_ZONE && mZone != null ? ITEM_TYPE_ZONE : ITEM_TYPE_LANDMARK;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Both row types inflate the same layout, so a recycled view fits either type.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.group_item_view, null);
		}

		TextView itemTitle = (TextView) convertView.findViewById(R.id.group_item);
		View locationIconView = convertView.findViewById(R.id.nearby_icon);
		int itemType = getItemViewType(position);
		String id = null;
		switch (itemType) {
		case ITEM_TYPE_ZONE:
			if (showZoneLocationIcon()) {
				locationIconView.setVisibility(View.VISIBLE);
			}
			else {
				locationIconView.setVisibility(View.GONE);
			}
			itemTitle.setText(mZone.getName());
			id = mZone.getEntityId();
			break;
		case ITEM_TYPE_LANDMARK:
			// Row 0 is taken by the zone when there is one, so with a zone, position 2 maps to
			// mLandmarks.get(1).
			LandMark landMark = mLandmarks.get(position - (mZone == null ? 0 : 1));
			if (!showLandmarkLocationIcon(landMark.getEntityId())) {
				locationIconView.setVisibility(View.GONE);
			}
			else {
				locationIconView.setVisibility(View.VISIBLE);
			}
			itemTitle.setText(landMark.getName());
			id = landMark.getEntityId();
			break;
		default:
			break;
		}
		// The else branch resets the colours, because a recycled view may still carry an earlier
		// row's highlight.
		if (id != null && id.equals(mHighlightItemId)) {
			convertView.setBackgroundColor(0xff2a2a2a);
    		itemTitle.setTextColor(0xff9dd0fb);
		}
		else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
    		itemTitle.setTextColor(0xffffffff);
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two values that getItemViewType returns.
		return 2;
	}

	public void setData(Zone currZone, List<LandMark> currNearbyLandmarks) {
		mZone = currZone;
		mLandmarks = currNearbyLandmarks;
	}

	public void setHighlightItemId(String id) {
		mHighlightItemId = id;
	}

}
