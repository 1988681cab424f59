/*
 * Shows browsing pages for a city in a ViewPager, with a NavBar that follows page scrolls and four
 * text buttons that jump to pages and are recolored to mark the selected one. mCity holds the city
 * being browsed and starts as the user's own city from the injected Me. Tapping the title opens a
 * province-and-city picker dialog, and the right action-bar button returns to the user's own city.
 * The user's own city gets a four-page LocalTabAdapter with a Near page; any other city gets a
 * three-page NonLocalTabAdapter and a hidden Near button, so page indexes shift down by one. Each
 * switch removes the old adapter's fragments and installs a matching page-change listener.
 */
package com.zallarel.tiantian.ui.local;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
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
import com.zallarel.tiantian.views.NavBar;
import com.zallarel.tiantian.ui.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;

/**
 * Serves as the pager's page-change listener only while the first adapter, attached in
 * setUserVisibleHint, is in place; city switches replace it with anonymous listeners.
 */
public class LocalFragment extends RoboFragment implements OnPageChangeListener {

	private TextView mGoOutTextView;
	private ImageButton mButtonRelocate;
	
	private Button button_near;
	private Button button_landmarks;
	private Button button_zones;
	private Button button_hot;

	private ViewPager pager;
	private NavBar nav_bar;

	@Inject Me mMe;
	/**
	 * City being browsed. It is set from Me in onViewCreated and replaced by the picker or the
	 * relocate button, and it is always compared by entity id.
	 */
	City mCity;
	
	private Dialog mPickerDialog;
	private NumberPicker mProvincePicker;
	private NumberPicker mCityPicker;
	private TextView mCityNameTextView;
	/**
	 * Province names, loaded from Province.all on the first picker open and reused after that;
	 * positions match the province picker's values.
	 */
	private ArrayList<String> mProviences;
	/**
	 * City names of the province most recently loaded by loadAndSetCity; the city picker's value
	 * indexes into it when OK is pressed.
	 */
	private ArrayList<String> mCitySelections;
	private List<Zone> mZones;

	/**
	 * Used only to delay attaching the first adapter in setUserVisibleHint.
	 */
	private Handler mHandler = new Handler();
	
    @Override
    public void onCreate(Bundle _savedInstanceState) {
            super.onCreate(_savedInstanceState);
    }

	/**
	 * Returns the browsed city, which after a pick may differ from Me's current city; it is null
	 * until onViewCreated runs.
	 */
	public City getVisitingCity() {
		return mCity;
	}
	
	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
		View fragView = _inflater.inflate(R.layout.fragment_local, _container, false);
		
		mCityNameTextView = (TextView) fragView.findViewById(R.id.city_name);
		mCityNameTextView.setText(mMe.getCurrCity().getName() + "");
		
		mGoOutTextView = (TextView) fragView.findViewById(R.id.action_bar_textview_title);
		mGoOutTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectCity();
			}
		});
		mButtonRelocate = (ImageButton) fragView.findViewById(R.id.action_bar_button_right);
		mButtonRelocate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when no city is set or the browsed city's entity id differs from the
				// user's own; relocating while already home does nothing.
				if (mCity == null || !mCity.getEntityId().equals(mMe.getCurrCity().getEntityId())) {
					mCity = mMe.getCurrCity();
					mCityNameTextView.setText(mCity.getName());
					
					// update button
					button_near.setVisibility(View.VISIBLE);
					updateButtons(0);

					// Four markers, one per LocalTabAdapter page.
					nav_bar.setCountOnTheFly(4);

					// remove its fragments
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					// Either tab adapter can be installed here, and both can list what they built;
					// entries for pages never built are null and skipped.
					IFragmentProvider provider = (IFragmentProvider) pager.getAdapter();
					ArrayList<Fragment> list = provider.getFragments();
					for (Fragment f: list) {
						if (f != null) {
							ft.remove(f);
						}
					}
					ft.commit();
					
					// updates & attach listeners
					pager.setOnPageChangeListener(null);
					pager.setOnPageChangeListener(new OnPageChangeListener() {
						@Override
						public void onPageScrollStateChanged(int arg0) {
						}

						@Override
						public void onPageScrolled(int _index, float _offset, int _offsetPixel) {
							nav_bar.onPageScrolled(_index, _offset, _offsetPixel);
						}

						@Override
						public void onPageSelected(int _index) {
							updateButtons(_index);
							nav_bar.setPosition(_index);
						}
					});
					// append local fragment
					pager.setAdapter(new LocalTabAdapter(fm));
					pager.setCurrentItem(0);
				}
			}
		});

		nav_bar = (NavBar) fragView.findViewById(R.id.nav_bar);
		// Sized for the local layout, because that is the layout installed first.
		nav_bar.setCount(4);
		
		button_near = (Button) fragView.findViewById(R.id.btn_near);
		button_near.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(0);
			}
		});
		
		button_landmarks = (Button) fragView.findViewById(R.id.btn_landmarks);
		button_landmarks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Under LocalTabAdapter, Landmarks is page 1; under NonLocalTabAdapter, which has
				// no Near page, it is page 0. Zones and Hot below follow the same one-page shift,
				// for example Hot is 3 locally and 2 elsewhere.
				if (pager.getAdapter() instanceof LocalTabAdapter) {
					pager.setCurrentItem(1);
				} else {
					pager.setCurrentItem(0);
				}
			}
		});
		
		button_zones = (Button) fragView.findViewById(R.id.btn_zones);
		button_zones.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pager.getAdapter() instanceof LocalTabAdapter) {
					pager.setCurrentItem(2);
				} else {
					pager.setCurrentItem(1);
				}
			}
		});
		
		button_hot = (Button) fragView.findViewById(R.id.btn_hot);
		button_hot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pager.getAdapter() instanceof LocalTabAdapter) {
					pager.setCurrentItem(3);
				} else {
					pager.setCurrentItem(2);
				}
			}
		});
		
		// The pager is looked up last; the click listeners above read it only when clicked, after
		// this method has returned.
		pager = (ViewPager) fragView.findViewById(R.id.viewpager);
		return fragView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The first adapter is built here but attached to the pager only by the delayed task in
		// setUserVisibleHint; mCity starts as the user's own city.
		super.onViewCreated(view, savedInstanceState);
		// create adapter
		local_adapter = new LocalTabAdapter(getFragmentManager());
		// set city
		mCity = mMe.getCurrCity();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int _index, float _offset, int _offsetPixel) {
		// Forwards scroll progress so the NavBar marker can follow the swipe.
		nav_bar.onPageScrolled(_index, _offset, _offsetPixel);
	}

	@Override
	public void onPageSelected(int _index) {
		// Used with LocalTabAdapter indexes, where 0 is Near.
		updateButtons(_index);
		nav_bar.setPosition(_index);
	}

	/**
	 * Colors exactly one of the four buttons as selected for LocalTabAdapter pages 0 to 3; any
	 * other index leaves all colors unchanged.
	 */
	private void updateButtons(int _index) {
		switch (_index) {
		case 0:
			button_near.setTextColor(getResources().getColor(R.color.btn_nav_selected));
			button_landmarks.setTextColor(getResources().getColor(R.color.btn_nav));
			button_zones.setTextColor(getResources().getColor(R.color.btn_nav));
			button_hot.setTextColor(getResources().getColor(R.color.btn_nav));
			break;
		case 1:
			button_near.setTextColor(getResources().getColor(R.color.btn_nav));
			button_landmarks.setTextColor(getResources().getColor(R.color.btn_nav_selected));
			button_zones.setTextColor(getResources().getColor(R.color.btn_nav));
			button_hot.setTextColor(getResources().getColor(R.color.btn_nav));
			break;
		case 2:
			button_near.setTextColor(getResources().getColor(R.color.btn_nav));
			button_landmarks.setTextColor(getResources().getColor(R.color.btn_nav));
			button_zones.setTextColor(getResources().getColor(R.color.btn_nav_selected));
			button_hot.setTextColor(getResources().getColor(R.color.btn_nav));
			break;
		case 3:
			button_near.setTextColor(getResources().getColor(R.color.btn_nav));
			button_landmarks.setTextColor(getResources().getColor(R.color.btn_nav));
			button_zones.setTextColor(getResources().getColor(R.color.btn_nav));
			button_hot.setTextColor(getResources().getColor(R.color.btn_nav_selected));
			break;
		default:
			break;
		}
	}

	/**
	 * Mapping for NonLocalTabAdapter. Near is always unselected, and pages 0, 1 and 2 select
	 * Landmarks, Zones and Hot; for example, page 1 here marks Zones, the button that
	 * updateButtons marks for index 2.
	 */
	private void updateButtonsForNonLocal(int _index) {
		button_near.setTextColor(getResources().getColor(R.color.btn_nav));
		
		switch (_index) {
		case 0:
			button_landmarks.setTextColor(getResources().getColor(R.color.btn_nav_selected));
			button_zones.setTextColor(getResources().getColor(R.color.btn_nav));
			button_hot.setTextColor(getResources().getColor(R.color.btn_nav));
			break;
		case 1:
			button_landmarks.setTextColor(getResources().getColor(R.color.btn_nav));
			button_zones.setTextColor(getResources().getColor(R.color.btn_nav_selected));
			button_hot.setTextColor(getResources().getColor(R.color.btn_nav));
			break;
		case 2:
			button_landmarks.setTextColor(getResources().getColor(R.color.btn_nav));
			button_zones.setTextColor(getResources().getColor(R.color.btn_nav));
			button_hot.setTextColor(getResources().getColor(R.color.btn_nav_selected));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Built in onViewCreated and attached by setUserVisibleHint; city switches install new
	 * adapters without storing them here.
	 */
	private LocalTabAdapter local_adapter;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Reads the hint before super stores the new value, so it tests the previous one, which is
		// true by default for a fragment. When it holds, the adapter and this fragment as listener
		// are attached 50 ms later through mHandler.
		if (getUserVisibleHint()) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					pager.setAdapter(local_adapter);
					pager.setOnPageChangeListener(LocalFragment.this);
					// Keeps one page on each side of the current one alive.
					pager.setOffscreenPageLimit(1);
				}
			}, 50);
		}
		
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onActivityCreated(Bundle _savedInstanceState) {
		// Runs after onCreateView and onViewCreated, so the pager and local_adapter exist by the
		// time the delayed task fires.
		setUserVisibleHint(true);
		super.onActivityCreated(_savedInstanceState);
	}

	//
	// city picker
	//

	private Handler loadCityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Uses the province shown when the message arrives, not when it was sent.
			final int index = mProvincePicker.getValue();
			final String province = mProviences.get(index);
			
			loadAndSetCity(province);
			
			super.handleMessage(msg);
		}
	};

	private void selectCity() {
		// A new dialog and an empty city list are created on every open; only the province names
		// carry over between opens.
		mPickerDialog = new Dialog(getActivity(), R.style.PickerDialog);
		mPickerDialog.setContentView(R.layout.location_dialog);
		
		mCitySelections = new ArrayList<String>();
		
		// Province names are loaded from the database only when none are cached.
		if (mProviences == null || mProviences.size() == 0) {
			mProviences = new ArrayList<String>();
			
			ArrayList<Province> provinces = Province.all(Province.class);
			for (int i = 0; i < provinces.size(); i++) {
				final Province p = provinces.get(i);
				mProviences.add(p.getName());
			}
		}
		
		mProvincePicker = (NumberPicker) mPickerDialog.findViewById(R.id.province_picker);
		// The range 0 to size-1 makes each picker value an index into mProviences.
		mProvincePicker.setMaxValue(mProviences.size() - 1);
		mProvincePicker.setMinValue(0);
		mProvincePicker.setDisplayedValues(mProviences.toArray(new String[mProviences.size()]));
		mProvincePicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker _view, int _scrollState) {
				// reload the cities once scrolling has stopped
				if (_scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
					// Waits 500 ms after scrolling stops before reloading the cities; each stop
					// queues its own reload.
					loadCityHandler.sendEmptyMessageDelayed(0, 500);
				}
			}
		});
		
		// vs holds {province index, city index} for the user's own city; both entries stay -1 when
		// no province lists that city name.
		int[] vs = getCurrentProvinceIndex(mProviences, mMe.getCurrCity().getName());
		
		mCityPicker = (NumberPicker) mPickerDialog.findViewById(R.id.city_picker);
		// The cities must be loaded for that province before the city value is set, so that the
		// city picker's range covers vs[1].
		loadAndSetCity(mProviences.get(vs[0]));
		
		mProvincePicker.setValue(vs[0]);
		mCityPicker.setValue(vs[1]);
		
		View okButton = mPickerDialog.findViewById(R.id.button2);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _v) {
				final int index = mCityPicker.getValue();
				final String city_name = mCitySelections.get(index);
				
				// loads city entity
				City city = City.querySingle(City.class, true, null, "name=\"" + city_name + "\"", null, null, null, null);
				// The city is looked up by name; when none matches, nothing changes and the dialog
				// just closes below.
				if (city != null) {
					// Picking the city already being browsed only closes the dialog and keeps the
					// current pages.
					if (mCity != null && mCity.getEntityId().equals(city.getEntityId())) {
						mPickerDialog.dismiss();
						return;
					}
					
					mCity = city;
					
					City myCity = mMe.getCurrCity();
					// A pick equal to the user's own city restores the four-page local layout by
					// the same steps as the relocate button.
					if (myCity != null && myCity.getEntityId().equals(mCity.getEntityId())) {
						mCityNameTextView.setText(myCity.getName());
						
						// update button
						button_near.setVisibility(View.VISIBLE);
						updateButtons(0);
						
						nav_bar.setCountOnTheFly(4);
						
						// remove its fragments
						FragmentManager fm = getFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						IFragmentProvider provider = (IFragmentProvider) pager.getAdapter();
						ArrayList<Fragment> list = provider.getFragments();
						for (Fragment f: list) {
							if (f != null) {
								ft.remove(f);
							}
						}
						ft.commit();
						
						// updates & attach listeners
						pager.setOnPageChangeListener(null);
						pager.setOnPageChangeListener(new OnPageChangeListener() {
							@Override
							public void onPageScrollStateChanged(int arg0) {
							}

							@Override
							public void onPageScrolled(int _index, float _offset, int _offsetPixel) {
								nav_bar.onPageScrolled(_index, _offset, _offsetPixel);
							}

							@Override
							public void onPageSelected(int _index) {
								updateButtons(_index);
								nav_bar.setPosition(_index);
							}
						});
						// append local fragment
						pager.setAdapter(new LocalTabAdapter(fm));
						pager.setCurrentItem(0);
					} else {
						// Any other city gets the three-page layout without Near.
						mCityNameTextView.setText(mCity.getName());
						
						// update button
						button_near.setVisibility(View.GONE);
						updateButtonsForNonLocal(0);

						// Three markers, one per NonLocalTabAdapter page.
						nav_bar.setCountOnTheFly(3);
						
						// remove its fragments
						FragmentManager fm = getFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						IFragmentProvider provider = (IFragmentProvider) pager.getAdapter();
						ArrayList<Fragment> list = provider.getFragments();
						for (Fragment f: list) {
							if (f != null) {
								ft.remove(f);
							}
						}
						ft.commit();
						
						// updates & attach listeners
						pager.setOnPageChangeListener(null);
						pager.setOnPageChangeListener(new OnPageChangeListener() {
							@Override
							public void onPageScrollStateChanged(int arg0) {
							}

							@Override
							public void onPageScrolled(int _index, float _offset, int _offsetPixel) {
								nav_bar.onPageScrolled(_index, _offset, _offsetPixel);
							}

							@Override
							public void onPageSelected(int _index) {
								// Non-local mapping, because index 0 is now Landmarks.
								updateButtonsForNonLocal(_index);
								nav_bar.setPosition(_index);
							}
						});
						// append fragments
						pager.setAdapter(new NonLocalTabAdapter(fm));
						pager.setCurrentItem(0);
					}
				}
				
				mPickerDialog.dismiss();
			}
		});
		
		View cancelButton = mPickerDialog.findViewById(R.id.button1);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _v) {
				mPickerDialog.dismiss();
			}
		});
		
		mPickerDialog.show();
	}

	/**
	 * Finds where a city name sits by loading each province's cities from the database and
	 * comparing names, at the cost of two queries per province. The last match wins, and the scan
	 * stops at the first province name the database does not return. For example, the third city
	 * of the second province gives {1, 2}. mCitySelections is emptied on each pass, and selectCity
	 * refills it right after through loadAndSetCity.
	 */
	private int[] getCurrentProvinceIndex(ArrayList<String> _provinces, String _city_name) {
		int[] vs = new int[] { -1, -1 };
		
		for (int i = 0; i < _provinces.size(); i++) {
			final String province = _provinces.get(i);
			final Province p = Province.querySingle(Province.class, true, new String[] {
					"entity_id"
			}, "name=\"" + province + "\"", null, null, null, null);
			if (p == null) {
				break;
			}
			
			final String province_id = p.getEntityId();
			
			ArrayList<City> citys = City.query(City.class, true, null, "province_id=\"" + province_id + "\"", null, null, null, null, null);
			mCitySelections.clear();
			mCitySelections.trimToSize();
			for (int j = 0; j < citys.size(); j++) {
				City c = citys.get(j);
				if (c.getName().equals(_city_name)) {
					vs[0] = i;
					vs[1] = j;
				}
			}
		}
		
		return vs;
	}
	
	/**
	 * Fills mCitySelections with the named province's city names in query order and makes them the
	 * city picker's values 0 to size-1. An unknown province returns early and leaves the list and
	 * the picker as they were.
	 */
	private void loadAndSetCity(String _province) {
		mMe.getCurrCity().getName();
		
		final Province p = Province.querySingle(Province.class, true, new String[] {
				"entity_id"
		}, "name=\"" + _province + "\"", null, null, null, null);
		if (p == null) {
			return;
		}
		
		final String province_id = p.getEntityId();
		
		ArrayList<City> citys = City.query(City.class, true, null, "province_id=\"" + province_id + "\"", null, null, null, null, null);
		mCitySelections.clear();
		mCitySelections.trimToSize();
		for (int i = 0; i < citys.size(); i++) {
			final City c = citys.get(i);
			mCitySelections.add(c.getName());
		}
		
		// The range is reset on every call, because the number of cities differs between
		// provinces.
		mCityPicker.setMinValue(0);
		mCityPicker.setMaxValue(mCitySelections.size() - 1);
		mCityPicker.setDisplayedValues(mCitySelections.toArray(new String[mCitySelections.size()]));
	}

	//
	// local view pagers
	//

	private interface IFragmentProvider {
		/**
		 * Lists the fragments an adapter has created so far, in page order, with null for pages
		 * never requested; used to remove them when the city changes.
		 */
		ArrayList<Fragment> getFragments();
	}

	/**
	 * Four pages in the order Near, Landmarks, Zones, Hot; each fragment is created on first
	 * request and cached in a field so that getFragments can return it.
	 */
	private class LocalTabAdapter extends FragmentPagerAdapter implements IFragmentProvider {
		private static final int FRAGMENT_COUNT = 4;
		private static final int ID_NEAR = 0;
		private static final int ID_LANDMARKS = 1;
		private static final int ID_ZONES = 2;
		private static final int ID_HOT = 3;

		private Fragment mNearFragment;
		private Fragment mHotFragment;
		private Fragment mLandmarksFragment;
		private Fragment mZonesFragment;

		public LocalTabAdapter(FragmentManager _fragmentManager) {
			super(_fragmentManager);
		}

		@Override
		public Fragment getItem(int _position) {
			Log.d("LocalFragment", ">> " + _position);
			Fragment fragment = null;
			
			switch (_position) {
			case ID_NEAR:
				if (mNearFragment == null) {
					mNearFragment = new NearbyFragment();
				}
				fragment = mNearFragment;
				break;
			case ID_LANDMARKS:
				if (mLandmarksFragment == null) {
					mLandmarksFragment = new HotLandmarksFragment(LocalFragment.this);
				}
				fragment = mLandmarksFragment;
				break;
			case ID_ZONES:
				if (mZonesFragment == null) {
					mZonesFragment = new ZonesFragment(LocalFragment.this);
				}
				fragment = mZonesFragment;
				break;
			case ID_HOT:
				if (mHotFragment == null) {
					mHotFragment = new HotFragment(LocalFragment.this);
				}
				fragment = mHotFragment;
				break;
			// Positions outside 0 to 3 yield null; getCount keeps the pager within that range.
			default:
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
			// Order matches page positions, and nulls stand for pages not built yet.
			list.add(mNearFragment);
			list.add(mLandmarksFragment);
			list.add(mZonesFragment);
			list.add(mHotFragment);
			
			return list;
		}
	}

	/**
	 * Same as LocalTabAdapter without Near, so positions 0, 1 and 2 are Landmarks, Zones and Hot.
	 */
	private class NonLocalTabAdapter extends FragmentPagerAdapter implements IFragmentProvider {
		private static final int FRAGMENT_COUNT = 3;
		private static final int ID_LANDMARKS = 0;
		private static final int ID_ZONES = 1;
		private static final int ID_HOT = 2;

		private Fragment mHotFragment;
		private Fragment mLandmarksFragment;
		private Fragment mZonesFragment;

		public NonLocalTabAdapter(FragmentManager _fragmentManager) {
			super(_fragmentManager);
		}

		@Override
		public Fragment getItem(int _position) {
			Log.d("LocalFragment", ">> " + _position);
			Fragment fragment = null;
			
			switch (_position) {
			case ID_LANDMARKS:
				if (mLandmarksFragment == null) {
					mLandmarksFragment = new HotLandmarksFragment(LocalFragment.this);
				}
				fragment = mLandmarksFragment;
				break;
			case ID_ZONES:
				if (mZonesFragment == null) {
					mZonesFragment = new ZonesFragment(LocalFragment.this);
				}
				fragment = mZonesFragment;
				break;
			case ID_HOT:
				if (mHotFragment == null) {
					mHotFragment = new HotFragment(LocalFragment.this);
				}
				fragment = mHotFragment;
				break;
			// Positions outside 0 to 2 yield null.
			default:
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
			// Order matches page positions, and nulls stand for pages not built yet.
			list.add(mLandmarksFragment);
			list.add(mZonesFragment);
			list.add(mHotFragment);
			
			return list;
		}
	}
}
