/*
 * Shows a location screen whose ViewPager holds tab pages (near, landmarks, zones, hot) for a
 * visiting city kept in mCity, plus a province and city picker dialog for changing that city. When
 * the visiting city matches the user's current city from Me, a four-page adapter is used and the
 * near button is shown; for any other city a three-page adapter is used and the near button is
 * hidden, so page numbers shift down by one. Tab buttons, NavBar and pager are kept in step
 * through onClick and updateButtons, which both read the NavBar count to tell which mode is
 * active. Each mode switch removes the old child fragments, then installs a fresh page listener
 * and adapter. The picker fills its city wheel from database queries by province, reloaded through
 * a delayed handler message once the province wheel stops.
 */
package com.zallarel.tiantian.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.location.City;
import com.zallarel.tiantian.model.location.Province;
import com.zallarel.tiantian.model.location.Zone;
import com.zallarel.tiantian.ui.local.HotFragment;
import com.zallarel.tiantian.ui.local.HotLandmarksFragment;
import com.zallarel.tiantian.ui.local.NearbyFragment;
import com.zallarel.tiantian.ui.local.ZonesFragment;
import com.zallarel.tiantian.views.NavBar;
import com.zallarel.tiantian.ui.widget.NumberPicker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import roboguice.fragment.RoboFragment;

/**
 * Implements the page-change callbacks itself; the anonymous listeners set on the pager below make
 * the same updateButtons and NavBar calls.
 */
public class NearbysFragment extends RoboFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Injected source of the user's current city; getCurrCity may return null.
	 */
	@Inject
	Me mMe;

	/**
	 * City whose pages are shown; it can differ from the user's current city after a picker
	 * choice, and is null until initView runs.
	 */
	City mCity;

	private View view;
	private FragmentManager fm;
	private NavBar nav_bar;
	/**
	 * Order is near, landmarks, zones, hot; updateButtons addresses buttons by their position in
	 * this list.
	 */
	private List<Button> tabs;
	private Button button_near;
	private Button button_landmarks;
	private Button button_zones;
	private Button button_hot;
	private LocalTabAdapter local_adapter;
	private ViewPager pager;

	private TextView mCityNameTextView;

	// provinces and cities
	private ArrayList<String> mProviences;
	/**
	 * Its value is an index into mProviences.
	 */
	private NumberPicker mProvincePicker;
	private NumberPicker mCityPicker;
	/**
	 * City names for the province shown in the city picker; the city picker's value indexes this
	 * list.
	 */
	private ArrayList<String> mCitySelections;
	private Dialog mPickerDialog;

	private List<Zone> mZones;

	private TextView mGoOutTextView;
	private ImageButton mButtonRelocate;

	/**
	 * Runs on the thread that created the fragment; the message content is ignored, only its
	 * arrival matters.
	 */
	private Handler loadCityHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Reads whichever province the wheel settled on when the delayed message arrives, not
			// when it was posted.
			int index = mProvincePicker.getValue();
			String province = mProviences.get(index);
			loadAndSetCity(province);

			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_local, container, false);
		// Pages are nested fragments, so they belong to the child manager rather than the
		// activity's.
		fm = getChildFragmentManager();

		initView();

		return view;
	}

	private void initView() {
		mCityNameTextView = (TextView) view.findViewById(R.id.city_name);
		if (mMe.getCurrCity() != null) {
			mCityNameTextView.setText(mMe.getCurrCity().getName());
		}
		mGoOutTextView = (TextView) view
				.findViewById(R.id.action_bar_textview_title);
		mGoOutTextView.setOnClickListener(this);
		mButtonRelocate = (ImageButton) view
				.findViewById(R.id.action_bar_button_right);
		mButtonRelocate.setOnClickListener(this);

		nav_bar = (NavBar) view.findViewById(R.id.nav_bar);
		// Starts in four-page mode to match the LocalTabAdapter installed below.
		nav_bar.setCount(4);

		tabs = new LinkedList<Button>();

		button_near = (Button) view.findViewById(R.id.btn_near);
		button_landmarks = (Button) view.findViewById(R.id.btn_landmarks);
		button_zones = (Button) view.findViewById(R.id.btn_zones);
		button_hot = (Button) view.findViewById(R.id.btn_hot);

		tabs.add(button_near);
		tabs.add(button_landmarks);
		tabs.add(button_zones);
		tabs.add(button_hot);

		for (Button btn : tabs) {
			btn.setOnClickListener(this);
		}

		pager = (ViewPager) view.findViewById(R.id.viewpager);
		FragmentManager fm = getChildFragmentManager();

		pager.setOnPageChangeListener(null);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				updateButtons(index);
				nav_bar.setPosition(index);
			}

			@Override
			public void onPageScrolled(int index, float off,
					int off_pixel) {
				nav_bar.onPageScrolled(index, off, off_pixel);
			}
		});
		try {
			pager.setAdapter(new LocalTabAdapter(fm));
		} catch (Exception e) {

		}

		// Starts as the user's own city, matching the four-page adapter; stays null if Me has no
		// current city.
		mCity = mMe.getCurrCity();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int pos, float off, int off_pixel) {
		nav_bar.onPageScrolled(pos, off, off_pixel);
	}

	@Override
	public void onPageSelected(int pos) {
		updateButtons(pos);
		nav_bar.setPosition(pos);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_textview_title:
			selectCity();
			break;
		case R.id.action_bar_button_right:
			// Position 0 is the tab to highlight if the visiting city is switched back to the
			// user's own city.
			locationCrrCity(0);
			break;
		case R.id.btn_near:
			pager.setCurrentItem(0);
			break;
		case R.id.btn_landmarks:
			// With four pages landmarks is page 1; with three the near page is absent, so
			// landmarks is page 0.
			if (nav_bar.getCount() == 4) {
				pager.setCurrentItem(1);
			} else {
				pager.setCurrentItem(0);
			}
			break;
		case R.id.btn_zones:
			if (nav_bar.getCount() == 4) {
				pager.setCurrentItem(2);
			} else {
				pager.setCurrentItem(1);
			}
			break;
		case R.id.btn_hot:
			if (nav_bar.getCount() == 4) {
				pager.setCurrentItem(3);
			} else {
				pager.setCurrentItem(2);
			}
			break;
		}
	}

	/**
	 * Returns the visiting city, which may be null or differ from Me's current city.
	 */
	public City getVisitingCity() {
		return mCity;
	}

	/**
	 * Four-page adapter used when the visiting city is the user's own city.
	 */
	private class LocalTabAdapter extends FragmentPagerAdapter implements
			IFragmentProvider {
		private static final int FRAGMENT_COUNT = 4;

		private static final int ID_NEAR = 0;
		private static final int ID_LANDMARKS = 1;
		private static final int ID_ZONES = 2;
		private static final int ID_HOT = 3;

		private Fragment mNearFragment;
		private Fragment mLandmarksFragment;
		private Fragment mZonesFragment;
		private Fragment mHotFragment;

		public LocalTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			// Stays null for a position outside 0 to 3.
			Fragment fragment = null;
			Log.d("LocalFragment", ">> " + pos);
			switch (pos) {
			case ID_NEAR:
				// Each page is created once on first request and reused if the pager asks for the
				// same position again.
				if (mNearFragment == null) {
					mNearFragment = new NearbyFragment();
				}
				fragment = mNearFragment;
				break;
			case ID_LANDMARKS:
				if (mLandmarksFragment == null) {
					mLandmarksFragment = new HotLandmarksFragment(
							NearbysFragment.this, 0);
				}
				fragment = mLandmarksFragment;
				break;
			case ID_ZONES:
				if (mZonesFragment == null) {
					mZonesFragment = new ZonesFragment(NearbysFragment.this, 0);
				}
				fragment = mZonesFragment;
				break;
			case ID_HOT:
				if (mHotFragment == null) {
					mHotFragment = new HotFragment(NearbysFragment.this, 0);
				}
				fragment = mHotFragment;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return FRAGMENT_COUNT;
		}

		/**
		 * Entries are null for pages getItem has not yet built, so callers must skip nulls.
		 */
		@Override
		public ArrayList<Fragment> getFragments() {
			ArrayList<Fragment> list = new ArrayList<Fragment>();
			list.add(mNearFragment);
			list.add(mLandmarksFragment);
			list.add(mZonesFragment);
			list.add(mHotFragment);
			return list;
		}
	}

	/**
	 * Three-page adapter for a city other than the user's own; there is no near page, so landmarks
	 * starts at 0.
	 */
	private class NonLocalTabAdapter extends FragmentPagerAdapter implements
			IFragmentProvider {
		private static final int FRAGMENT_COUNT = 3;

		private static final int ID_LANDMARKS = 0;
		private static final int ID_ZONES = 1;
		private static final int ID_HOT = 2;

		private Fragment mLandmarksFragment;
		private Fragment mZonesFragment;
		private Fragment mHotFragment;

		public NonLocalTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			Fragment fragment = null;
			Log.d("LocalFragment", ">> " + pos);
			switch (pos) {
			case ID_LANDMARKS:
				if (mLandmarksFragment == null) {
					mLandmarksFragment = new HotLandmarksFragment(
							NearbysFragment.this, 0);
				}
				fragment = mLandmarksFragment;
				break;
			case ID_ZONES:
				if (mZonesFragment == null) {
					mZonesFragment = new ZonesFragment(NearbysFragment.this, 0);
				}
				fragment = mZonesFragment;
				break;
			case ID_HOT:
				if (mHotFragment == null) {
					mHotFragment = new HotFragment(NearbysFragment.this, 0);
				}
				fragment = mHotFragment;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return FRAGMENT_COUNT;
		}

		@Override
		public ArrayList<Fragment> getFragments() {
			ArrayList<Fragment> list = new ArrayList<Fragment>();
			list.add(mLandmarksFragment);
			list.add(mZonesFragment);
			list.add(mHotFragment);
			return list;
		}
	}

	/**
	 * Switches the screen back to the user's current city and returns true only if mCity actually
	 * changed; position is the tab index passed to updateButtons.
	 */
	public boolean locationCrrCity(int position) {
		boolean changed = false;
		// Proceeds when no city is visited yet or the visited city's entity id differs from the
		// user's current city's.
		if (mCity == null
				|| !mCity.getEntityId().equals(mMe.getCurrCity().getEntityId())) {
			mCity = mMe.getCurrCity();
			// If Me has no current city, mCity becomes null and nothing else is updated, so false
			// is returned.
			if (mCity != null) {
				changed = true;
				mCityNameTextView.setText(mCity.getName());

				button_near.setVisibility(View.VISIBLE);
				nav_bar.setCountOnTheFly(4);
				updateButtons(position);

				// FragmentPagerAdapter reattaches fragments it finds by tag in the manager instead
				// of calling getItem, so the old pages are removed first to make the new adapter
				// build its own.
				FragmentManager fm = getChildFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ArrayList<Fragment> list = ((IFragmentProvider) pager
						.getAdapter()).getFragments();
				for (Fragment f : list) {
					if (f != null) {
						ft.remove(f);
					}
				}
				ft.commit();
				pager.setOnPageChangeListener(null);
				pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int index) {
						updateButtons(index);
						nav_bar.setPosition(index);
					}

					@Override
					public void onPageScrolled(int index, float off,
							int off_pixel) {
						nav_bar.onPageScrolled(index, off, off_pixel);
					}
				});
				// A new adapter instance is needed because its page cache and page count differ
				// from the one being replaced.
				pager.setAdapter(new LocalTabAdapter(fm));
				pager.setCurrentItem(0);
			}
		}
		return changed;
	}

	/**
	 * Builds a fresh dialog on each call; the province list is loaded once and kept, while
	 * mCitySelections is renewed each time.
	 */
	private void selectCity() {
		mPickerDialog = new Dialog(getActivity(), R.style.PickerDialog);
		mPickerDialog.setContentView(R.layout.location_dialog);

		mCitySelections = new ArrayList<String>();

		// Province names are read from the database only when no list is cached yet.
		if (mProviences == null || mProviences.size() == 0) {
			mProviences = new ArrayList<String>();
			ArrayList<Province> provinces = Province.all(Province.class);
			for (int i = 0; i < provinces.size(); i++) {
				Province p = provinces.get(i);
				mProviences.add(p.getName());
			}
		}

		mProvincePicker = (NumberPicker) mPickerDialog
				.findViewById(R.id.province_picker);
		// With N province names the wheel range is 0 to N-1, one value per name.
		mProvincePicker.setMaxValue(mProviences.size() - 1);
		mProvincePicker.setMinValue(0);
		mProvincePicker.setDisplayedValues(mProviences.toArray(new String[mProviences
				.size()]));
		mProvincePicker
				.setOnScrollListener(new NumberPicker.OnScrollListener() {
					@Override
					public void onScrollStateChange(NumberPicker view,
							int scrollState) {
						// reload the cities once scrolling has stopped
						if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
							// The 500 ms delay lets the wheel settle before cities are reloaded
							// for the province it rests on.
							loadCityHandler.sendEmptyMessageDelayed(0, 500);
						}
					}
				});

		// The city picker, its buttons and showing the dialog all depend on the user having a
		// current city; otherwise the dialog is never shown.
		if (mMe.getCurrCity() != null) {
			int[] indexes = getCurrentProvinceIndex(mProviences, mMe
					.getCurrCity().getName());

			mCityPicker = (NumberPicker) mPickerDialog
					.findViewById(R.id.city_picker);

			// Filling the city wheel's labels and range for that province comes first, so
			// indexes[1] refers to the loaded list.
			loadAndSetCity(mProviences.get(indexes[0]));

			mProvincePicker.setValue(indexes[0]);
			mCityPicker.setValue(indexes[1]);

			View okButton = mPickerDialog.findViewById(R.id.button2);
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Class clazz = City.class;

					// The wheel value indexes mCitySelections, which loadAndSetCity keeps in step
					// with the wheel's labels.
					int index = mCityPicker.getValue();
					String city_name = mCitySelections.get(index);

					City city = (City) City
							.querySingle(clazz, true, null, "name=\""
									+ city_name + "\"", null, null, null, null);
					if (city != null) {
						// Picking the city already visited just closes the dialog without
						// rebuilding pages.
						if (mCity != null
								&& mCity.getEntityId().equals(city.getEntityId())) {
							mPickerDialog.dismiss();
							return;
						}
						mCity = city;
						City myCity = mMe.getCurrCity();
						// Choosing the user's own city restores four-page mode; any other city
						// takes the three-page branch below.
						if (myCity != null
								&& myCity.getEntityId().equals(
										mCity.getEntityId())) {
							mCityNameTextView.setText(myCity.getName());

							button_near.setVisibility(View.VISIBLE);
							nav_bar.setCountOnTheFly(4);
							updateButtons(0);

							FragmentManager fm = getChildFragmentManager();
							FragmentTransaction ft = fm.beginTransaction();
							ArrayList<Fragment> list = ((IFragmentProvider) pager
									.getAdapter()).getFragments();
							for (Fragment f : list) {
								if (f != null) {
									ft.remove(f);
								}
							}
							ft.commit();
							pager.setOnPageChangeListener(null);
							pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
								@Override
								public void onPageSelected(int index) {
									updateButtons(index);
									nav_bar.setPosition(index);
								}

								@Override
								public void onPageScrolled(int index, float off,
										int off_pixel) {
									nav_bar.onPageScrolled(index, off, off_pixel);
								}
							});
							try {
								pager.setAdapter(new LocalTabAdapter(fm));
							} catch (Exception e) {

							}
						} else {
							mCityNameTextView.setText(mCity.getName());

							// Hiding the near button and setting the NavBar count to 3 is what
							// makes onClick and updateButtons shift page numbers by one.
							button_near.setVisibility(View.GONE);
							nav_bar.setCountOnTheFly(3);
							updateButtons(0);

							FragmentManager fm = getChildFragmentManager();
							FragmentTransaction ft = fm.beginTransaction();
							ArrayList<Fragment> list = ((IFragmentProvider) pager
									.getAdapter()).getFragments();
							for (Fragment f : list) {
								if (f != null) {
									ft.remove(f);
								}
							}
							ft.commit();
							pager.setOnPageChangeListener(null);
							pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
								@Override
								public void onPageSelected(int index) {
									updateButtons(index);
									nav_bar.setPosition(index);
								}

								@Override
								public void onPageScrolled(int index, float off,
										int off_pixel) {
									nav_bar.onPageScrolled(index, off, off_pixel);
								}
							});
							try {
								pager.setAdapter(new NonLocalTabAdapter(fm));
							} catch (Exception e) {

							}
						}

					}
					// Reached also when no city matched the selected name, closing the dialog with
					// nothing changed.
					mPickerDialog.dismiss();
				}
			});

			View cancelButton = mPickerDialog.findViewById(R.id.button1);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPickerDialog.dismiss();
				}
			});

			mPickerDialog.show();
		}
	}

	/**
	 * Returns {provinceIndex, cityIndex} for cityName, each -1 if no match; provinces are scanned
	 * in list order and each one's cities are queried by its entity id.
	 */
	private int[] getCurrentProvinceIndex(ArrayList<String> provinces,
			String cityName) {
		int[] indexes = new int[2];
		indexes[0] = -1;
		indexes[1] = -1;

		for (int i = 0; i < provinces.size(); i++) {
			Class clazz = Province.class;
			String province = provinces.get(i);
			Province p = (Province) Province.querySingle(clazz, true,
					new String[] { "entity_id" }, "name=\"" + province + "\"",
					null, null, null, null);
			// Scanning stops at the first province name with no database row, so later provinces
			// are not searched.
			if (p == null) {
				break;
			}

			clazz = City.class;
			String province_id = p.getEntityId();
			ArrayList<City> citys = City.query(clazz, true, null,
					"province_id=\"" + province_id + "\"", null, null, null,
					null, null);
			// mCitySelections is only emptied here, never filled; loadAndSetCity refills it
			// afterwards.
			mCitySelections.clear();
			mCitySelections.trimToSize();
			for (int j = 0; j < citys.size(); j++) {
				City city = citys.get(j);
				// There is no break, so if several provinces hold a city of that name the last
				// match wins; e.g. matches at (2,4) then (5,1) return {5,1}.
				if (city.getName().equals(cityName)) {
					indexes[0] = i;
					indexes[1] = j;
				}
			}
		}

		return indexes;
	}

	/**
	 * Highlights the button for a page index; in three-page mode the index is shifted past the
	 * hidden near button, e.g. page 1 becomes button 2 (zones).
	 */
	private void updateButtons(int index) {
		if (nav_bar.getCount() == 3) {
			index++;
		}
		for (int i = 0; i < tabs.size(); i++) {
			if (i == index) {
				tabs.get(i).setTextColor(
						getResources().getColor(R.color.btn_nav_selected));
			} else {
				tabs.get(i).setTextColor(
						getResources().getColor(R.color.btn_nav));
			}
		}
	}

	/**
	 * Looks up the province's entity id by name, then loads its cities into mCitySelections and
	 * the city wheel; mCityPicker and mCitySelections must already be set by selectCity.
	 */
	private void loadAndSetCity(String province) {
		mMe.getCurrCity().getName();

		Class clazz = Province.class;
		Province p = (Province) Province.querySingle(clazz, true,
				new String[] { "entity_id" }, "name=\"" + province + "\"",
				null, null, null, null);
		// Unknown province name leaves the city wheel and list unchanged.
		if (p == null) {
			return;
		}

		clazz = City.class;
		String province_id = p.getEntityId();
		ArrayList<City> citys = City.query(clazz, true, null,
				"province_id=\"" + province_id + "\"", null, null, null, null,
				null);
		mCitySelections.clear();
		mCitySelections.trimToSize();
		for (int i = 0; i < citys.size(); i++) {
			City c = citys.get(i);
			mCitySelections.add(c.getName());
		}

		mCityPicker.setMinValue(0);
		// For a province with 12 cities the range is 0 to 11, matching the labels set next.
		mCityPicker.setMaxValue(mCitySelections.size() - 1);
		String[] names = mCitySelections.toArray(new String[mCitySelections
				.size()]);
		mCityPicker.setDisplayedValues(names);
	}

	/**
	 * Lets the mode-switching code get the current adapter's built pages without knowing which
	 * adapter class is installed.
	 */
	private interface IFragmentProvider {
		public ArrayList<Fragment> getFragments();
	}
}
