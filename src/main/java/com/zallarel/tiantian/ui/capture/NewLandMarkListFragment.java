/*
 * Lets the user pick a place to attach to a shared photo. It shows five paged lists of landmarks,
 * each filled page by page from GlobalDataService, plus an activities pane hosted in a child
 * EventCheckinFragment. onCreate looks up the SharingPhoto by the "photo_id" argument and pairs
 * each tab's landmark list with its adapter. onViewCreated wires the pager, lists and buttons,
 * then requests the first page of every empty tab. Row clicks keep a single selection across all
 * tabs in index and current_listview; the next button writes the chosen place and current zone
 * into the photo's data, checks in, and swaps in a MetadataFragment with the same arguments.
 */
package com.zallarel.tiantian.ui.capture;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.location.LandMark;
import com.zallarel.tiantian.service.GlobalDataService;
import com.zallarel.tiantian.service.LocationService;
import com.zallarel.tiantian.ui.adapter.LandMarkListAdapter;
import com.zallarel.tiantian.ui.event.EventCheckinFragment;
import com.zallarel.tiantian.ui.share.SharingPhoto;
import com.zallarel.tiantian.ui.share.SharingPhotosStore;
import com.zallarel.tiantian.ui.widget.IgProgressDialog;
import com.zallarel.tiantian.views.NavBar;
import com.zallarel.tiantian.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboFragment;

public class NewLandMarkListFragment extends RoboFragment implements
		ViewPager.OnPageChangeListener,
		AdapterView.OnItemClickListener {
	
	@Inject LocationService mLocationService;
	@Inject Me mMe;
	@Inject GlobalDataService mAreasService;
	@Inject GlobalDataService mGlobalDataService;
	private Dialog mDialog;
	private ViewPager pager;
	private View buttonbar;
	private NavBar nav_bar;
	
	private Button button_hot;
	private Button button_entertainment;
	private Button button_hotel;
	private Button button_store;
	private Button button_tour_spots;
	
	private XListView list_hot;
	private XListView list_entertainment;
	private XListView list_tour_spots;
	private XListView list_hotel;
	private XListView list_store;
	
	private LandMarkListAdapter mHotAdapter;
	private LandMarkListAdapter mEntertainmentAdapter;
	private LandMarkListAdapter mTourSpotsAdapter;
	private LandMarkListAdapter mHotelAdapter;
	private LandMarkListAdapter mStoreAdapter;
	
	private Button backButton;
	private Button nextButton;
	private LandMarkListAdapter mAdapter;
	
	/**
	 * Per-tab result lists that the load callbacks append to; each is handed to its adapter with
	 * setData in onViewCreated.
	 */
	private List<LandMark> mLandmarks_hot = new ArrayList<LandMark>();
	private List<LandMark> mLandmarks_tour_spots = new ArrayList<LandMark>();
	private List<LandMark> mLandmarks_entertainment = new ArrayList<LandMark>();
	private List<LandMark> mLandmarks_store = new ArrayList<LandMark>();
	private List<LandMark> mLandmarks_hotel = new ArrayList<LandMark>();

	/**
	 * Indexed by tab position: 0 hot, 1 tour spots, 2 entertainment, 3 store, 4 hotel.
	 * mLandmarks_list, mAdapters, viewList, page_nums and getLandMarkType must all keep this same
	 * order, since callbacks address them through one shared index.
	 */
	private List<List<LandMark>> mLandmarks_list = new ArrayList<List<LandMark>>();
	private List<LandMarkListAdapter> mAdapters = new ArrayList<LandMarkListAdapter>();
	/**
	 * Next page number to request for each tab, starting at 1. A tab's entry grows by one after a
	 * successful response for that tab; load-more responses count only if they held items.
	 */
	private int[] page_nums = new int[]{1,1,1,1,1};

	private String mPhotoId;
	private SharingPhoto mSharingPhoto;
	@Inject SharingPhotosStore mSharingPhotosStore;
	
	private Button showLandmarksButton;
	private Button showActivitiesButton;
	
	private View landmarks;
	private View activities;
	private LinearLayout optionsBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments are required here and must carry "photo_id"; the same Bundle is later passed
		// on to EventCheckinFragment and MetadataFragment.
		mPhotoId = getArguments().getString("photo_id");
		mSharingPhoto = mSharingPhotosStore.getSharingPhoto(mPhotoId);

		mHotAdapter = new LandMarkListAdapter(getActivity());
		mEntertainmentAdapter = new LandMarkListAdapter(getActivity());
		mTourSpotsAdapter = new LandMarkListAdapter(getActivity());
		mHotelAdapter = new LandMarkListAdapter(getActivity());
		mStoreAdapter = new LandMarkListAdapter(getActivity());

		// The add order here fixes each tab's index, and the adapters below follow the same hot,
		// tour spots, entertainment, store, hotel order rather than their field order.
		mLandmarks_list.add(mLandmarks_hot);
		mLandmarks_list.add(mLandmarks_tour_spots);
		mLandmarks_list.add(mLandmarks_entertainment);
		mLandmarks_list.add(mLandmarks_store);
		mLandmarks_list.add(mLandmarks_hotel);

		mAdapters.add(mHotAdapter);
		mAdapters.add(mTourSpotsAdapter);
		mAdapters.add(mEntertainmentAdapter);
		mAdapters.add(mStoreAdapter);
		mAdapters.add(mHotelAdapter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_landmark_list, container, false);
		optionsBar = (LinearLayout)root.findViewById(R.id.options);
		if(getArguments().containsKey("event_id")) {
			optionsBar.setVisibility(View.GONE);
		}

		landmarks = root.findViewById(R.id.landmarks);
		activities = root.findViewById(R.id.activities_holder);
		
		showLandmarksButton = (Button)root.findViewById(R.id.btn_landmarks);
		// The two switch buttons show one of the landmarks and activities panes, hide the other,
		// and give the visible one's button the selected nav color.
		showLandmarksButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				landmarks.setVisibility(View.VISIBLE);
				activities.setVisibility(View.GONE);
				showLandmarksButton.setTextColor(getResources().getColor(R.color.btn_nav_selected));
				showActivitiesButton.setTextColor(getResources().getColor(R.color.btn_nav));
			}
		});
		
		showActivitiesButton = (Button)root.findViewById(R.id.btn_activities);
		showActivitiesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				landmarks.setVisibility(View.GONE);
				activities.setVisibility(View.VISIBLE);
				showLandmarksButton.setTextColor(getResources().getColor(R.color.btn_nav));
				showActivitiesButton.setTextColor(getResources().getColor(R.color.btn_nav_selected));
			}
		});
		
		pager = (ViewPager)root.findViewById(R.id.viewpager);
		nav_bar = (NavBar)root.findViewById(R.id.nav_bar);
		button_hot = (Button)root.findViewById(R.id.btn_hot);
		// Each tab button jumps the pager to its fixed index; the resulting page change recolors
		// the buttons through onPageSelected.
		button_hot.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(0);
			}
		});
		button_tour_spots = (Button)root.findViewById(R.id.btn_tour_spot);
		button_tour_spots.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(1);
			}
		});
		button_entertainment = (Button)root.findViewById(R.id.btn_entertainment);
		button_entertainment.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(2);
			}
		});
		button_store = (Button)root.findViewById(R.id.btn_store);
		button_store.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(3);
			}
		});
		button_hotel = (Button)root.findViewById(R.id.btn_hotel);
		button_hotel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(4);
			}
		});
		
		buttonbar = root.findViewById(R.id.buttonbar);

		// The list views are inflated without a parent because pager_adapter adds them to the
		// ViewPager itself. Pull-to-refresh is off and only pull-up loading is on, driven by
		// NewLoadMoreListener.
		list_hot = (XListView)inflater.inflate(R.layout.layout_listview_x, null);
		list_hot.setPullRefreshEnable(false);
		list_hot.setPullLoadEnable(true);
		list_tour_spots = (XListView)inflater.inflate(R.layout.layout_listview_x, null);
		list_tour_spots.setPullRefreshEnable(false);
        list_tour_spots.setPullLoadEnable(true);
		list_entertainment = (XListView) inflater.inflate(R.layout.layout_listview_x, null);
		list_entertainment.setPullRefreshEnable(false);
		list_entertainment.setPullLoadEnable(true);
		list_store = (XListView)inflater.inflate(R.layout.layout_listview_x, null);
		list_store.setPullRefreshEnable(false);
        list_store.setPullLoadEnable(true);
		list_hotel= (XListView)inflater.inflate(R.layout.layout_listview_x, null);
		list_hotel.setPullRefreshEnable(false);
        list_hotel.setPullLoadEnable(true);
		return root;
	}
	
	/**
	 * Row index within current_listview's data chosen by the user, or -1 when nothing is selected.
	 */
	private int index = -1;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(current_listview == null) {
			index = 0;
		}
		
		((TextView)view.findViewById(R.id.action_bar_textview_title)).setText(R.string.are_you_here);
		backButton = (Button)view.findViewById(R.id.action_bar_button_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back discards any activity choice stored on the shared photo before
				// leaving.
				mSharingPhoto.mData.remove("activity_id");
				mSharingPhoto.mData.remove("activity_index");
				mSharingPhoto.mData.remove("activity_title");
				getActivity().onBackPressed();
			}
		});

		nextButton = (Button) view.findViewById(R.id.action_bar_button_next);
		nextButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A landmark is used only if a row was clicked and index still lies inside that
				// list's data.
				List<LandMark> data = null;
				if(current_listview != null) {
					// XListView wraps the LandMarkListAdapter in a HeaderViewListAdapter for its
					// header and footer rows, so the wrapped adapter is unwrapped to reach the
					// data.
					data = ((LandMarkListAdapter) ((HeaderViewListAdapter)current_listview.getAdapter()).getWrappedAdapter()).getData();
				}
				if(data != null && index > -1 && index < data.size()) {
					LandMark markPlace = data.get(index);
					if (null != markPlace) {
						mSharingPhoto.mData.put("mark_place_id", markPlace.getEntityId());
						mSharingPhoto.mData.put("mark_place_name", markPlace.getName());
						if(mMe.getCurrZone() != null) {
							mSharingPhoto.mData.put("area_id", mMe.getCurrZone().getEntityId().toString());
							mSharingPhoto.mData.put("area_name", mMe.getCurrZone().getName());
						}
						mMe.checkIn(markPlace);
					}
				} else {
					// Without a selected landmark only the current zone is recorded and checkIn
					// receives null; with no current zone nothing is written and no check-in
					// happens.
					if(mMe.getCurrZone() != null) {
						mSharingPhoto.mData.put("area_id", mMe.getCurrZone().getEntityId().toString());
						mSharingPhoto.mData.put("area_name", mMe.getCurrZone().getName());
						mMe.checkIn(null);
					}
				}

				// MetadataFragment replaces the tab content using the same arguments Bundle and
				// goes on the back stack, so back returns here. commitAllowingStateLoss lets the
				// commit proceed even after the activity has saved its state.
				MetadataFragment fragment = new MetadataFragment();
				Bundle args = getArguments();
				fragment.setArguments(args);

				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(android.R.id.tabcontent, fragment);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.addToBackStack(null);
				ft.commitAllowingStateLoss();
			}
		});
		
		// The nav bar indicator gets one slot per tab.
		nav_bar.setCount(5);
		
		viewList = new ArrayList<XListView>();
		viewList.add(list_hot);
		viewList.add(list_tour_spots);
		viewList.add(list_entertainment);
		viewList.add(list_store);
		viewList.add(list_hotel);
		
		/* add load more listener */
		for(final XListView listView:viewList){
			// Each list gets its own listener bound to its tab index, which selects the page
			// counter, type, result list and adapter that listener works on.
			NewLoadMoreListener load_more_listener = new NewLoadMoreListener(listView,viewList.indexOf(listView));
			listView.setXListViewListener(load_more_listener);
			listView.setOnScrollListener(load_more_listener);
		}
		
		// viewList must be built before setAdapter, since pager_adapter's getCount reads it.
		pager.setAdapter(pager_adapter);
		pager.setOnPageChangeListener(this);
		
		mHotAdapter.setData(mLandmarks_hot);
		mTourSpotsAdapter.setData(mLandmarks_tour_spots);
		mEntertainmentAdapter.setData(mLandmarks_entertainment);
		mHotelAdapter.setData(mLandmarks_hotel);
		mStoreAdapter.setData(mLandmarks_store);
		list_hot.setAdapter(mHotAdapter);
		list_tour_spots.setAdapter(mTourSpotsAdapter);
		list_entertainment.setAdapter(mEntertainmentAdapter);
		list_hotel.setAdapter(mHotelAdapter);
		list_store.setAdapter(mStoreAdapter);

		list_hot.setOnItemClickListener(this);
		list_tour_spots.setOnItemClickListener(this);
		list_entertainment.setOnItemClickListener(this);
		list_hotel.setOnItemClickListener(this);
		list_store.setOnItemClickListener(this);
		
		// The activities pane is a child fragment given the same arguments; the child fragment
		// manager ties it to this fragment's lifecycle.
		EventCheckinFragment eventCheckinFragment = new EventCheckinFragment();
		eventCheckinFragment.setArguments(getArguments());
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.activities_holder, eventCheckinFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		ft.commit();
		
		// The dialog is created on the first view and reused, shown again, when the view is
		// recreated.
		if(mDialog == null) {
			mDialog = IgProgressDialog.show(getActivity(), null, "数据加载中...");
		} else {
			mDialog.show();
		}
		// Each tab whose list is still empty gets a request for its current page; tabs still
		// holding data from an earlier view are skipped. Within this loop the dialog is dismissed
		// only through tab 4: at once if it already has data, otherwise when its request returns,
		// success or failure, whether or not the other tabs have finished.
		for(init_seq_num=0;init_seq_num<5;init_seq_num++){
			// n freezes the loop index for the callback. The init_seq_num field reads 5 once the
			// loop ends, so using it inside onCompleted would address a tab that does not exist.
			final int n = init_seq_num;
			if(mLandmarks_list.get(init_seq_num).size()>0){
				if(init_seq_num==4) {
					mDialog.dismiss();
				}
			} else{
				mGlobalDataService.getLandMarkSignIn(currentLoc(), page_nums[init_seq_num], getLandMarkType(init_seq_num),new CompletionBlock<Map<String,Object>>(){
					@Override
					public void onCompleted(Map<String, Object> response,
							Exception error) {
						if(n==4){ mDialog.dismiss();}
						if(error == null){
							// Each item becomes a LandMark. Values are joined with "", so a
							// missing id, name or image_url becomes the text "null", while a
							// missing address becomes "".
							List<Map<String,Object>> mark_places = (List<Map<String,Object>>)response.get("mark_places");
							for(int i=0;i<mark_places.size();i++){
								Map<String,Object> landmark = mark_places.get(i);
								LandMark curmarkplace = new LandMark();
								curmarkplace.setEntityId(landmark.get("id")+"");
								curmarkplace.setName(landmark.get("name")+"");
								curmarkplace.setImageUrl(landmark.get("image_url")+"");
								if(landmark.get("address")!=null){
									curmarkplace.setAddress(landmark.get("address")+"");
								}else{
									curmarkplace.setAddress("");
								}
								mLandmarks_list.get(n).add(curmarkplace);
							}
							
							mAdapters.get(n).notifyDataSetChanged();
							// Here the page counter moves on after any successful response, even
							// one with no items.
							page_nums[n]++;
						}
					}
				});
			}
		}
	}
	
	/** "longitude,latitude" of the current location, or "" when there is none. */
	private String currentLoc() {
		// Any exception while reading the location, such as a null status or point, falls back to
		// the empty string so the request still goes out.
		try {
			return mMe.getStatus().getCurrentLocPoint().longitude + ","
					+ mMe.getStatus().getCurrentLocPoint().latitude;
		} catch(Exception e) {
			return "";
		}
	}

	@Override
	public void onDestroyView() {
		// Dismissing here keeps the progress dialog from staying up after the view is gone while a
		// tab 4 request is still pending.
		if(mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroyView();
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab buttons' colors and the nav bar position in step with the visible page,
		// whether it came from a swipe or a button.
		updateButtons(position);
		nav_bar.setPosition(position);
	}

	/**
	 * Maps a tab index to the type code sent with getLandMarkSignIn; indexes outside 0 to 4 fall
	 * to 8. Example: the store tab, index 3, requests type 4.
	 */
	private int getLandMarkType(int page){
		int type = 0;
		switch(page){
			case 0:type=0;break;
			case 1:type=7;break;
			case 2:type=5;break;
			case 3:type=4;break;
			case 4:type=6;break;
			default:type=8;
		}
		return type;
	}
	
	private int init_seq_num;
	private ArrayList<XListView> viewList;
	private XListView current_listview=null;
	/**
	 * The pages are the list views themselves. instantiateItem adds the list to the container and
	 * returns it as the page key, so isViewFromObject compares by identity and destroyItem removes
	 * that same view.
	 */
	private PagerAdapter pager_adapter = new PagerAdapter(){
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		public int getCount() {
			return viewList.size();
		}
		public void destroyItem(ViewGroup container, int position, Object object) { 
			container.removeView(viewList.get(position));
		}
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		public CharSequence getPageTitle(int position) {
			return "";
		}
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}
	};
	
	@Override
	public void onPageScrolled(int position, float positionOffset,	int positionOffsetPixels) {
		// Forwards the scroll progress so the nav bar indicator follows the swipe.
		nav_bar.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) { }
	
	
	/**
	 * Gives the button at position the selected color and the other four the normal one; positions
	 * outside 0 to 4 change nothing.
	 */
	private void updateButtons(int position) {
		switch (position){
			case 0:
				button_hot.setTextColor(getResources().getColor(R.color.btn_nav_selected));
				button_tour_spots.setTextColor(getResources().getColor(R.color.btn_nav));
				button_entertainment.setTextColor(getResources().getColor(R.color.btn_nav));
				button_store.setTextColor(getResources().getColor(R.color.btn_nav));
				button_hotel.setTextColor(getResources().getColor(R.color.btn_nav));
				break;
			case 1:
				button_hot.setTextColor(getResources().getColor(R.color.btn_nav));
				button_tour_spots.setTextColor(getResources().getColor(R.color.btn_nav_selected));
				button_entertainment.setTextColor(getResources().getColor(R.color.btn_nav));
				button_store.setTextColor(getResources().getColor(R.color.btn_nav));
				button_hotel.setTextColor(getResources().getColor(R.color.btn_nav));
				break;
			case 2:
				button_hot.setTextColor(getResources().getColor(R.color.btn_nav));
				button_tour_spots.setTextColor(getResources().getColor(R.color.btn_nav));
				button_entertainment.setTextColor(getResources().getColor(R.color.btn_nav_selected));
				button_store.setTextColor(getResources().getColor(R.color.btn_nav));
				button_hotel.setTextColor(getResources().getColor(R.color.btn_nav));
				break;
			case 3:
				button_hot.setTextColor(getResources().getColor(R.color.btn_nav));
				button_tour_spots.setTextColor(getResources().getColor(R.color.btn_nav));
				button_entertainment.setTextColor(getResources().getColor(R.color.btn_nav));
				button_store.setTextColor(getResources().getColor(R.color.btn_nav_selected));
				button_hotel.setTextColor(getResources().getColor(R.color.btn_nav));
				break;
			case 4:
				button_hot.setTextColor(getResources().getColor(R.color.btn_nav));
				button_tour_spots.setTextColor(getResources().getColor(R.color.btn_nav));
				button_entertainment.setTextColor(getResources().getColor(R.color.btn_nav));
				button_store.setTextColor(getResources().getColor(R.color.btn_nav));
				button_hotel.setTextColor(getResources().getColor(R.color.btn_nav_selected));
				break;
		}
	}

	/**
	 * 实现无限加载更多
	 */
	private class NewLoadMoreListener implements
			XListView.IXListViewListener, 
			AbsListView.OnScrollListener {

		/**
		 * The list this listener serves and its tab index into the shared per-tab collections.
		 */
		private XListView listview;
		private int seq_num;
		/**
		 * True while a request for this tab is pending; it blocks further requests until the
		 * callback clears it.
		 */
		private boolean isLoading = false;

		public NewLoadMoreListener( XListView listView, int seqNum) {
			listview = listView;
			seq_num = seqNum;
		}

		//下拉
		@Override
		public void onRefresh() {

		}

		//上拉
		@Override
		public void onLoadMore() {

			// onScroll can fire many times while a request is pending. The footer started there
			// keeps spinning until that request completes.
			if (isLoading) {
				return;
			}
			isLoading = true;

			/* 请求服务器 */
			mGlobalDataService.getLandMarkSignIn(currentLoc(), page_nums[seq_num], getLandMarkType(seq_num),new CompletionBlock<Map<String,Object>>(){
				// stopLoadMore runs first on every outcome, ending the footer's loading state even
				// when the request failed.
				public void onCompleted(Map<String,Object> response, Exception error) {
					listview.stopLoadMore();
					if (error == null) {
						/* 解析返回数据 */
						List<Map<String,Object>> mark_places = (List<Map<String,Object>>)response.get("mark_places");
						// Items are parsed as in the first load, with a missing address stored as
						// "".
						for(int i=0;i<mark_places.size();i++){
							Map<String,Object> landmark = mark_places.get(i);
							LandMark curmarkplace = new LandMark();
							curmarkplace.setEntityId(landmark.get("id")+"");
							curmarkplace.setName(landmark.get("name")+"");
							curmarkplace.setImageUrl(landmark.get("image_url")+"");
							if(landmark.get("address")!=null){
								try{
									curmarkplace.setAddress(landmark.get("address")+"");
								}catch(Exception e){
									curmarkplace.setAddress("");
								}
							}
							else{
								curmarkplace.setAddress("");
							}
							mLandmarks_list.get(seq_num).add(curmarkplace);
						}

						/* 如果response为空，没必要再通知adapter啦！ */
						if (mark_places.size() > 0){
							// An empty page leaves the counter unchanged, so the next load-more
							// asks for the same page again.
							page_nums[seq_num]++;
							mAdapters.get(seq_num).notifyDataSetChanged();
						}
					}
					// Cleared after every response, error or not, so a failed load can be retried
					// by scrolling again.
					isLoading = false;
				}
			});

		}

		// 目的在于判断何时上拉
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// totalItemCount includes the header and footer. Loading starts when the visible rows
			// end one short of the total: with first 10, visible 9 and total 20, 10 plus 9 is 19.
			// Scrolling can meet this repeatedly; the isLoading check in onLoadMore stops
			// duplicate requests.
			if (visibleItemCount + firstVisibleItem == totalItemCount - 1) {
				listview.startLoadMore();
				this.onLoadMore();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) { }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header and data.size()+1 the footer, so only data rows pass, shifted
		// down by one into index. Example: with 3 landmarks, positions 1 to 3 give index 0 to 2
		// and position 4 is ignored.
		current_listview = (XListView)parent;
		if(position != 0 && position != ((LandMarkListAdapter) ((HeaderViewListAdapter)current_listview.getAdapter()).getWrappedAdapter()).getData().size()+1){
			index = position-1;
			int current_selected = ((LandMarkListAdapter) ((HeaderViewListAdapter)current_listview.getAdapter()).getWrappedAdapter()).getSelected();
			// Clicking the already selected row clears the selection and index, so the next button
			// falls back to the zone-only path.
			if(current_selected==index){
				index = -1;
				((LandMarkListAdapter) ((HeaderViewListAdapter)current_listview.getAdapter()).getWrappedAdapter()).setSelected(-1);
				((LandMarkListAdapter) ((HeaderViewListAdapter)current_listview.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
			}else{
				((LandMarkListAdapter) ((HeaderViewListAdapter)current_listview.getAdapter()).getWrappedAdapter()).setSelected(index);
				((LandMarkListAdapter) ((HeaderViewListAdapter)current_listview.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
			}
			
			// Clears the selection in every other tab so at most one row is marked across the
			// pager, matching the single index the next button reads.
			for(XListView listView:viewList){
				if(listView != current_listview){
					((LandMarkListAdapter) ((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter()).setSelected(-1);
					((LandMarkListAdapter) ((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
				}
			}
		}
	}
}
