/*
 * Adapts a list of zones for a list view and handles taps on its rows. A leading "nearby" row can
 * be added with setShowNearby, so every zone lookup shifts the position down by one while that
 * mode is on. getView draws the rows. Once setSyncedData supplies server entries, each zone row is
 * matched to its entry by id and can show a remote image, one recommended landmark and a landmark
 * count. Taps on a row, and on a landmark label, swap a fragment into the activity's tab content
 * and add it to the back stack, so the host context must be a FragmentActivity.
 */
package com.zallarel.tiantian.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.model.location.LandMark;
import com.zallarel.tiantian.model.location.Zone;
import com.zallarel.tiantian.ui.local.LandmarkFragment;
import com.zallarel.tiantian.ui.local.NearbyFragment;
import com.zallarel.tiantian.ui.local.ZoneDetailFragment;
import com.zallarel.tiantian.ui.widget.IgImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as both the data source and the item-click listener, so the same instance should be set
 * as the list's adapter and as its OnItemClickListener.
 */
public class ZoneListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private Context mContext;
	private List<Zone> mData;
	private boolean mShowNearby;
	private boolean mShowCurrentIcon;
	/**
	 * Zone whose row gets the "near" marker while mShowCurrentIcon is on; rows are matched to it
	 * by entity id.
	 */
	private Zone mCurrentZone;
	/**
	 * Landmarks passed with the nearby mode; only their count is looked at, in the nearby row.
	 */
	private List<LandMark> mLandmarks;

	public ZoneListAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// The nearby row comes before the zones, so 5 zones give 6 rows, and a null list still
		// gives 1 row.
		if (mShowNearby) {
			return mData == null ? 1 : mData.size() + 1;
		}
		return mData == null ? 0 : mData.size();
	}

	public List<Zone> getData() {
		return mData;
	}

	/**
	 * Returns the position itself, not a Zone; callers needing the zone must index getData() and
	 * allow for the nearby offset.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates and looks up child views only for new rows; recycled rows reuse the ZoneHolder
		// stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.row_zone, null);
			ZoneHolder holder = new ZoneHolder();
			holder.zoneImage = (IgImageView) convertView
					.findViewById(R.id.row_zone_imageview);
			holder.zoneName = (TextView) convertView
					.findViewById(R.id.row_zone_name);
			holder.near = convertView.findViewById(R.id.near);
			holder.landmarkLayout = convertView.findViewById(R.id.row_landmark);
			holder.landmark = new TextView[2];
			holder.landmark[0] = (TextView) convertView
					.findViewById(R.id.landmark1);
			holder.landmark[1] = (TextView) convertView
					.findViewById(R.id.landmark2);
			holder.landmarksCount = (TextView) convertView
					.findViewById(R.id.landmarks_count);

			convertView.setTag(holder);
		}

		final ZoneHolder holder = (ZoneHolder) convertView.getTag();

		// With the nearby mode off, position 0 is an ordinary zone row.
		if (mShowNearby && position == 0) {
			holder.zoneName.setText(mContext.getResources().getString(
					R.string.nearby));

			// Whatever the landmark count, the landmark row ends up hidden here; the count label
			// is hidden only when a landmark list was supplied.
			holder.landmarkLayout.setVisibility(View.GONE);
			if (null != mLandmarks) {
				int landmarks_count = mLandmarks.size();

				if (landmarks_count > 0) {
					holder.landmarkLayout.setVisibility(View.VISIBLE);
				} else {
					holder.landmarkLayout.setVisibility(View.GONE);
				}
				holder.landmarkLayout.setVisibility(View.GONE);
				holder.landmarksCount.setVisibility(View.GONE);
			}

			holder.zoneImage.setUrl("");
			holder.zoneImage.setImageResource(R.drawable.near);
			holder.near.setVisibility(View.VISIBLE);
		} else {
			// With the nearby row present, position 3 maps to zone index 2.
			final Zone zone = mData.get((mShowNearby ? position - 1
					: position));

			// The local drawable goes in first, so a recycled row never keeps another zone's
			// picture while the server image loads or when there is none.
			holder.zoneImage
					.setImageResource(getZoneDefaultDrawable(zone
							.getEntityId()));

			if (mSyncWithServer) {
				Map<String, Object> syncedMap = getSyncedData(zone
						.getEntityId());

				String imageUrl = null;
				List<Map<String, String>> landmarks = null;
				int landmarks_count = 0;
				// If there is no synced entry for this zone, the default drawable stays and the
				// landmark count stays 0, which hides both landmark views below.
				if (null != syncedMap) {
					imageUrl = (String) syncedMap.get("image_url");
					if (null != imageUrl) {
						imageUrl += "!150x150";
					}
					landmarks = (List<Map<String, String>>) syncedMap
							.get("recommend_mark_places");
					if (null != landmarks) {
						landmarks_count = landmarks.size();
					}

					if (null != imageUrl) {
						holder.zoneImage.setUrl(imageUrl);
						// If the remote load returns no bitmap, the default drawable is put back.
						holder.zoneImage
								.setOnLoadListener(new IgImageView.OnLoadListener() {

									@Override
									public void onLoad(Bitmap bitmap) {
										if (bitmap == null) {
											holder.zoneImage
													.setImageResource(getZoneDefaultDrawable(zone
															.getEntityId()));
										}
									}
								});
					} else {
						holder.zoneImage.setImageResource(getZoneDefaultDrawable(zone
								.getEntityId()));
					}
				}

				if (landmarks_count <= 0) {
					holder.landmarkLayout.setVisibility(View.GONE);
				} else {
					holder.landmarkLayout.setVisibility(View.VISIBLE);
				}

				// only the first recommended landmark is shown
				for (int i = 0; i < 1
						&& i < landmarks_count; i++) {
					final Map<String, String> landmark = landmarks.get(i);
					holder.landmark[i].setText(landmark.get("mark_place_name"));
					holder.landmark[i].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// Opens the landmark's page with the zone and landmark ids and names,
							// replacing the tab content and adding it to the back stack so Back
							// returns to this list.
							LandmarkFragment fragment = new LandmarkFragment();
							Bundle bundle = new Bundle();
							bundle.putString("area_id", zone.getEntityId());
							bundle.putString("area_name", zone.getName());
							bundle.putString("landmark_id",
									landmark.get("mark_place_id"));
							bundle.putString("landmark_name",
									landmark.get("mark_place_name"));
							fragment.setArguments(bundle);

							FragmentTransaction transaction = ((FragmentActivity) mContext)
									.getSupportFragmentManager()
									.beginTransaction();
							transaction.replace(android.R.id.tabcontent,
									fragment);
							transaction.addToBackStack(null);
							transaction.commit();
						}
					});
				}

				if (landmarks_count > 0) {
					holder.landmarksCount.setVisibility(View.VISIBLE);

					// The total is read from "mark_place_count", not from the size of the list, so
					// it can exceed the one landmark shown; a count of 12 shows "...12" followed
					// by the landmark_count string.
					String countText = String.valueOf((Integer) syncedMap
							.get("mark_place_count"));
					String countSuffix = mContext.getResources().getString(
							R.string.landmark_count);

					holder.landmarksCount.setText("..." + countText
							+ countSuffix);
				} else {
					holder.landmarksCount.setVisibility(View.GONE);
				}
			} else {
				// Before any synced data exists, rows show only the name and the default drawable.
				holder.landmarkLayout.setVisibility(View.GONE);

				holder.zoneImage
						.setImageResource(getZoneDefaultDrawable(zone
								.getEntityId()));
			}

			// The marker needs the current-icon mode, a position other than 0, and a match on
			// entity id. So the first row never shows it, even when that row is a zone.
			if (!mShowCurrentIcon || position == 0) {
				holder.near.setVisibility(View.GONE);
			} else if (zone != null
					&& mCurrentZone != null
					&& zone.getEntityId().equals(
							mCurrentZone.getEntityId())) {
				holder.near.setVisibility(View.VISIBLE);
			} else {
				holder.near.setVisibility(View.GONE);
			}

			holder.zoneName.setText(zone.getName());
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View itemView, int position,
			long itemId) {
		FragmentTransaction transaction = null;

		// Position 0 opens the nearby page only in nearby mode; otherwise the zone at the shifted
		// index opens its detail page with its id and name.
		if (mShowNearby && position == 0) {
			NearbyFragment nearbyFragment = new NearbyFragment();
			transaction = ((FragmentActivity) mContext)
					.getSupportFragmentManager().beginTransaction();
			transaction.replace(android.R.id.tabcontent,
					nearbyFragment);
			transaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.addToBackStack(null);
			transaction.commit();
		} else {
			Zone zone = mData.get((mShowNearby ? position - 1 : position));

			ZoneDetailFragment fragment = new ZoneDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putString("area_id", zone.getEntityId());
			bundle.putString("area_name", zone.getName());
			fragment.setArguments(bundle);
			// add a detailed page
			transaction = ((FragmentActivity) mContext)
					.getSupportFragmentManager().beginTransaction();

			transaction.replace(android.R.id.tabcontent, fragment);
			transaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	/**
	 * Each setter stores its values and then redraws the list through notifyDataSetChanged.
	 */
	public void setData(List<Zone> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	public void setShowCurrentIcon(boolean show, Zone currentZone) {
		mShowCurrentIcon = show;
		mCurrentZone = currentZone;
		notifyDataSetChanged();
	}

	public void setShowNearby(boolean show, List<LandMark> landmarks) {
		mShowNearby = show;
		mLandmarks = landmarks;
		notifyDataSetChanged();
	}

	/**
	 * Turns on once setSyncedData receives a non-null list, including an empty one, and off again
	 * only when it receives null.
	 */
	private boolean mSyncWithServer;
	private List<Map<String, Object>> mSyncedData;

	/**
	 * Rebuilds the id-to-drawable table on each call; any id not in it, including null, gets
	 * R.drawable.location_default.
	 */
	private int getZoneDefaultDrawable(String zoneId) {
		HashMap<String, Integer> drawables = new HashMap<String, Integer>();
		drawables.put("5294310ff73420543cf884e3", R.drawable.wuhou);
		drawables.put("5294310ff73420543cf884e4", R.drawable.jinjiang);
		drawables.put("5294310ff73420543cf884e5", R.drawable.qingyang);
		drawables.put("5294310ff73420543cf884e6", R.drawable.chenghua);
		drawables.put("5294310ff73420543cf884e7", R.drawable.jinniu);
		drawables.put("5294310ff73420543cf884e8", R.drawable.shuangliu);

		Integer drawable = drawables.get(zoneId);
		return drawable != null ? drawable.intValue() : R.drawable.location_default;
	}

	/**
	 * Does a linear scan that returns the first entry whose "id" equals the zone id. It returns
	 * null when the list is null or empty or nothing matches. The zone id must not be null.
	 */
	private Map<String, Object> getSyncedData(String zoneId) {
		if (mSyncedData != null && mSyncedData.isEmpty() == false) {
			for (Map<String, Object> data : mSyncedData) {
				if (zoneId.equals(data.get("id"))) {
					return data;
				}
			}
		}
		return null;
	}

	/**
	 * Passing null while sync is already off changes nothing and skips the redraw.
	 */
	public void setSyncedData(List<Map<String, Object>> data) {
		mSyncedData = data;
		if (mSyncedData != null) {
			mSyncWithServer = true;
			notifyDataSetChanged();
		} else if (mSyncWithServer == true) {
			mSyncWithServer = false;
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches a row's child views; the landmark array has two slots matching the two landmark
	 * labels in the layout.
	 */
	private class ZoneHolder {
		IgImageView zoneImage;
		TextView zoneName;
		View near;

		View landmarkLayout;
		TextView[] landmark;

		TextView landmarksCount;
	}

}
