/*
 * Runs a keyword search from an embedded input bar and renders the server's answer as a grouped
 * list of users, activities, landmarks and tags, each group capped at three rows plus an optional
 * "more" row. Pressing search clears the old results, shows the loading view and posts a
 * SearchRequest, whose callback parses the raw JSON and builds one vertical LinearLayout that is
 * appended to the result container. The per-category lists are kept in fields so the row click
 * listeners can turn a stored row index back into the bean they open. "More" rows open a
 * per-category detail screen, passing the last keyword and a category key.
 */
package com.zallarel.tiantian.views.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.ActivityDetailActivity;
import com.zallarel.tiantian.newui.activity.MarkPlacePhotoListActivity;
import com.zallarel.tiantian.newui.activity.PlaceTagPhotoActivity;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;
import com.zallarel.tiantian.newui.activity.search.SearchResultActivitiesDetailsActivity;
import com.zallarel.tiantian.newui.activity.search.SearchResultMarkPlacesDetailsActivity;
import com.zallarel.tiantian.newui.activity.search.SearchResultMembersDetailsActivity;
import com.zallarel.tiantian.newui.activity.search.SearchResultTagDetailsActivity;
import com.zallarel.tiantian.widget.ClearEditText;
import com.zallarel.tiantian.widget.DataLoadingLayout;
import com.zallarel.tiantian.widget.SearchViewInputLayout;

import java.util.List;

import com.zallarel.tiantian.http.beans.ActivityInfo;
import com.zallarel.tiantian.http.beans.MarkPlace;
import com.zallarel.tiantian.http.beans.MarkPlaceForSearch;
import unnamed.MarkPlaceListResponse;
import com.zallarel.tiantian.http.beans.search.SearchResultItem;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import unnamed.SearchRequest;
import com.zallarel.tiantian.http.beans.search.Tags;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Inflating with a null parent is used throughout for the row layouts, which is what the
 * suppressed lint warning is about.
 */
@SuppressLint("InflateParams")
public class SearchViewResultLayout extends LinearLayout {

	private SearchViewInputLayout searchInputLayout;
	private LinearLayout resultContainer;
	private ClearEditText searchEditText;
	private DataLoadingLayout loadingLayout;
	/**
	 * Set on each search click and read later by the "more" listener, so it always holds the
	 * keyword of the most recent search.
	 */
	private String searchKeyword;
	/**
	 * Each list is replaced whenever a parsed result item carries a non-empty list of that
	 * category, and the click listeners read it at click time, so row indexes resolve against the
	 * list most recently assigned.
	 */
	List<Tags> tagList;
	List<MarkPlaceForSearch> markPlaceList;
	List<UserInfo> memberList;
	List<ActivityInfo> activityList;

	public SearchViewResultLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public SearchViewResultLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SearchViewResultLayout(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with this as the root attaches the layout's children directly to this
		// LinearLayout, so the lookups below search this view's own hierarchy.
		View rootLayout = LayoutInflater.from(context).inflate(R.layout.component_view_search_result_view, this);
		loadingLayout = (DataLoadingLayout)rootLayout.findViewById(R.id.view_loading);
		loadingLayout.setVisibility(View.GONE);
		searchEditText = (ClearEditText) rootLayout.findViewById(R.id.clearedittext);
		searchInputLayout = (SearchViewInputLayout)rootLayout.findViewById(R.id.searchviewinputlayout);
		// The listener reads resultContainer only when it fires, after initView has finished, so
		// assigning the container after this registration is enough.
		searchInputLayout.setOnClickResultListener(new SearchViewInputLayout.SearchClickListener() {
			@Override
			public void onSearchClick(String result) {
				loadingLayout.setVisibility(View.VISIBLE);
				loadingLayout.showDataLoading();
				searchKeyword = result;
				hideKeyboard(searchEditText);
				// Old rows are removed before the request starts so a failed or empty search never
				// leaves the previous results on screen.
				resultContainer.removeAllViews();
				search(result);
			}
		});
		resultContainer = (LinearLayout)rootLayout.findViewById(R.id.layoutcontainer);
	}

	/**
	 * Asks the input method service to hide the keyboard for the edit text's window, but only
	 * while an input method is active.
	 */
	protected void hideKeyboard(ClearEditText editText) {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * Posts the keyword and handles the reply on the callback below: onStart disables the search
	 * button, and onSuccess, onError and onFinish each re-enable it, so a second search cannot be
	 * started while one is in flight.
	 */
	protected void search(String result) {
		SearchRequest task = new SearchRequest(result);
		// The bean class is String, so onSuccess receives the raw response body and parsing is
		// done here with fastjson.
		task.setBeanClass(String.class, BaseHttpTask.TYPE_BACK_ALL);
		task.setCallBack(new IHttpResponseHandler<String>() {
			@Override
			public void onSuccess(int statusCode, String result) {
				searchInputLayout.setSearchButtonStatus(true);
				loadingLayout.showDataLoadSuccess();
				// The loading view is hidden after a successful load and is then shown again only
				// for the empty-result cases below.
				loadingLayout.setVisibility(View.GONE);
				if (TextUtils.isEmpty(result)) {
					loadingLayout.setVisibility(View.VISIBLE);
					loadingLayout.showDataEmptyView();
				}else {
					try {
						MarkPlaceListResponse mSearchRuselt= JSON.parseObject(result, MarkPlaceListResponse.class);
						LinearLayout llayout = new LinearLayout(getContext());
						llayout.setOrientation(LinearLayout.VERTICAL);
						LayoutInflater inflater = LayoutInflater.from(getContext());
						// No data shows the empty view, but the code still falls through and adds
						// the (empty) group layout to the container.
						if (mSearchRuselt.getData() == null || mSearchRuselt.getData().size() == 0 ) {
							loadingLayout.setVisibility(View.VISIBLE);
							loadingLayout.showDataEmptyView();
						}
						if (mSearchRuselt.getData() != null) {
							// Items are processed in order and each category appends its own
							// header and rows to the same llayout, so the on-screen order is
							// users, activities, landmarks, tags within each item.
							for (SearchResultItem item:mSearchRuselt.getData()) {
								if (item.getMembers() != null && item.getMembers().size() > 0) {
									memberList = item.getMembers();
									addMemberItems(llayout, inflater); 
								}
								if (item.getActivities() != null && item.getActivities().size() > 0) {
									activityList = item.getActivities();
									addActivityItems(llayout, inflater);
								}
								if (item.getMarkplaces() != null && item.getMarkplaces().size() > 0) {
									markPlaceList = item.getMarkplaces();
									addMarkPlaceItems(llayout, inflater);
								}
								if (item.getTags() != null && item.getTags().size() > 0) {
									tagList = item.getTags();
									addTagItems(llayout, inflater);
								}
							}
						}
						// Covers items that arrived but whose category lists were all null or
						// empty, e.g. one item with four empty lists adds no children and shows
						// the empty view.
						if (llayout != null && llayout.getChildCount() == 0) {
							loadingLayout.setVisibility(View.VISIBLE);
							loadingLayout.showDataEmptyView();
						}
						// Only one group layout is added per search, since removeAllViews ran
						// before the request.
						resultContainer.addView(llayout);
					}catch (Exception e) {
						loadingLayout.setVisibility(View.VISIBLE);
						loadingLayout.showDataEmptyView();
					}
				}
			}
			@Override
			public void onStart() {
				searchInputLayout.setSearchButtonStatus(false);
			}

			@Override
			public void onFinish() {
				searchInputLayout.setSearchButtonStatus(true);
			}
			// The error text from the request is handed to the loading view, which is made visible
			// so the failure replaces the spinner.
			@Override
			public void onError(int statusCode, String error) {
				searchInputLayout.setSearchButtonStatus(true);
				loadingLayout.showDataLoadFailed(error);
				loadingLayout.setVisibility(View.VISIBLE);
			}
		});
		task.doPost(getContext());
	}


	/**
	 * Appends a header, then tag rows; with more than three tags only the first three are drawn
	 * and a "more" row tagged "tag" follows. For five tags that gives header, rows with tags 0, 1,
	 * 2, then the "more" row; for two tags, header and two rows with no "more" row.
	 */
	private void addTagItems(LinearLayout llayout,LayoutInflater inflater) {
		if (tagList == null && tagList.size() == 0) {
			return ;
		}
		int size= tagList.size();
		View view = inflater.inflate(R.layout.component_view_search_item_head, null);
		TextView searchitemhead = (TextView)view.findViewById(R.id.searchitemhead);
		searchitemhead.setText("标签");
		llayout.addView(view); 
		if (size > 3) {
			List<Tags> subTags = tagList.subList(0, 3);
			for(int i= 0;i< subTags.size();i++) {
				Tags tagItemInfo = subTags.get(i);
				View tagView = inflater.inflate(R.layout.component_view_search_item_tag, null);
				// The click listener sits on the whole row, while the index is stored on the name
				// TextView inside it, which is where the listeners look it up.
				tagView.setOnClickListener(tagClickListener);
				TextView tag = (TextView)tagView.findViewById(R.id.name);
				tag.setText("#"+tagItemInfo.getName());
				tag.setTag(i);
				llayout.addView(tagView); 
			}

			View moreView = inflater.inflate(R.layout.component_view_search_item_more, null);
			TextView more=(TextView)moreView.findViewById(R.id.searchitemmore);
			more.setText("更多标签");
			more.setTag("tag");
			more.setOnClickListener(moreClickListener);
			llayout.addView(moreView); 
		}else {
			for(int i= 0;i< tagList.size();i++) {
				Tags tagItemInfo = tagList.get(i);
				View tagView = inflater.inflate(R.layout.component_view_search_item_tag, null);
				tagView.setOnClickListener(tagClickListener);
				TextView tag = (TextView)tagView.findViewById(R.id.name);
				tag.setText("#"+tagItemInfo.getName());
				tag.setTag(i);
				llayout.addView(tagView); 
			}
		}
	}

	/**
	 * Same layout rule as the tag section: a header, at most three landmark rows, then a "more"
	 * row tagged "markplace" when there are over three. Name and address are concatenated onto an
	 * empty string, so a null value is displayed as the text null.
	 */
	private void addMarkPlaceItems(LinearLayout llayout,LayoutInflater inflater) {

		if (markPlaceList == null && markPlaceList.size() == 0) {
			return ;
		}
		int size= markPlaceList.size();
		View view = inflater.inflate(R.layout.component_view_search_item_head, null);
		TextView searchitemhead = (TextView)view.findViewById(R.id.searchitemhead);
		searchitemhead.setText("地标");
		llayout.addView(view); 
		if (size > 3) {
			List<MarkPlaceForSearch> subMarkplaces = markPlaceList.subList(0, 3);
			for(int i= 0;i< subMarkplaces.size();i++) {
				MarkPlaceForSearch markplace = subMarkplaces.get(i);
				View markplaceView = inflater.inflate(R.layout.component_view_search_item_markplaces, null);
				markplaceView.setOnClickListener(markPlaceClickListener);
				TextView name = (TextView)markplaceView.findViewById(R.id.name);
				name.setText(""+markplace.getName());
				name.setTag(i);
				TextView address = (TextView)markplaceView.findViewById(R.id.address);
				address.setText(""+markplace.getAddress());
				ImageView headimg = (ImageView)markplaceView.findViewById(R.id.image_url);
				// The "!150x150" suffix is appended to every image URL before loading; this capped
				// branch uses notShowImageOptions, whereas the uncapped branch below uses
				// circleImageOptions.
				ImageLoader.getInstance().displayImage(markplace.getImage_url()+"!150x150", headimg,TTApplication.notShowImageOptions);
				llayout.addView(markplaceView); 
			}
			View moreView = inflater.inflate(R.layout.component_view_search_item_more, null);
			TextView more=(TextView)moreView.findViewById(R.id.searchitemmore);
			more.setText("更多地标");
			more.setTag("markplace");
			more.setOnClickListener(moreClickListener);
			llayout.addView(moreView); 
		}else {
			for(int i= 0;i< markPlaceList.size();i++) {
				MarkPlaceForSearch markplace = markPlaceList.get(i);
				View markplaceView = inflater.inflate(R.layout.component_view_search_item_markplaces, null);
				markplaceView.setOnClickListener(markPlaceClickListener);
				TextView name = (TextView)markplaceView.findViewById(R.id.name);
				name.setText(""+markplace.getName());
				name.setTag(i);
				TextView address = (TextView)markplaceView.findViewById(R.id.address);
				address.setText(""+markplace.getAddress());
				ImageView headimg = (ImageView)markplaceView.findViewById(R.id.image_url);
				ImageLoader.getInstance().displayImage(markplace.getImage_url()+"!150x150", headimg,TTApplication.circleImageOptions);
				llayout.addView(markplaceView); 
			}
		}
	}

	/**
	 * Builds the activity section with the same three-row cap and a "more" row tagged "activity".
	 */
	private void addActivityItems(LinearLayout llayout,LayoutInflater inflater) {

		if (activityList != null || activityList.size() != 0) {
			int size= activityList.size();
			View view = inflater.inflate(R.layout.component_view_search_item_head, null);
			TextView searchitemhead = (TextView)view.findViewById(R.id.searchitemhead);
			searchitemhead.setText("活动");
			llayout.addView(view); 

			if (size > 3) {
				List<ActivityInfo> subActivities = activityList.subList(0, 3);
				for(int i= 0;i< subActivities.size();i++) {
					ActivityInfo activitiesItem = subActivities.get(i);
					View activity = inflater.inflate(R.layout.component_view_search_item_activities, null);
					activity.setOnClickListener(activityClickListener);
					TextView activity_title = (TextView)activity.findViewById(R.id.activity_title);
					activity_title.setText(""+activitiesItem.getActivity_title());
					activity_title.setTag(i);
					
					TextView is_long = (TextView)activity.findViewById(R.id.is_long);
					TextView activity_level = (TextView)activity.findViewById(R.id.activity_level);
					// Only the value 1 sets these labels; any other value leaves whatever text the
					// row layout was inflated with.
					if (activitiesItem.getIs_long() == 1) {
						is_long.setText("长期活动");
					}
					if (activitiesItem.getActivity_level() == 1) {
						activity_level.setText("进行中");
					}
					llayout.addView(activity); 
				}
				View moreView = inflater.inflate(R.layout.component_view_search_item_more, null);
				TextView more=(TextView)moreView.findViewById(R.id.searchitemmore);
				more.setText("活动更多");
				more.setTag("activity");
				more.setOnClickListener(moreClickListener);
				llayout.addView(moreView); 
			}else {
				for(int i= 0;i< activityList.size();i++) {
					ActivityInfo activitiesItem = activityList.get(i);
					View activity = inflater.inflate(R.layout.component_view_search_item_activities, null);
					activity.setOnClickListener(activityClickListener);
					TextView activity_title = (TextView)activity.findViewById(R.id.activity_title);
					activity_title.setText(""+activitiesItem.getActivity_title());
					activity_title.setTag(i);
					TextView is_long = (TextView)activity.findViewById(R.id.is_long);
					TextView activity_level = (TextView)activity.findViewById(R.id.activity_level);
					if (activitiesItem.getIs_long() == 1) {
						is_long.setText("长期活动");
					}
					if (activitiesItem.getActivity_level() == 1) {
						activity_level.setText("进行中");
					}
					llayout.addView(activity); 
				}
			}
		}
	}

	/**
	 * Builds the user section with the three-row cap and a "more" row tagged "member", loading
	 * each avatar into the row's image view.
	 */
	private void addMemberItems(LinearLayout alllayout ,LayoutInflater inflater) {

		if (memberList != null || memberList.size() != 0) {
			int size = memberList.size();
			View view = inflater.inflate(R.layout.component_view_search_item_head, null);
			TextView searchitemhead = (TextView)view.findViewById(R.id.searchitemhead);
			searchitemhead.setText("用户");
			alllayout.addView(view); 
			if (size > 3) {
				List<UserInfo> subMembers = memberList.subList(0, 3);
				for(int i= 0;i< subMembers.size();i++) {
					UserInfo membersItem = subMembers.get(i);
					View member = inflater.inflate(R.layout.component_view_search_item_member, null);
					member.setOnClickListener(memberClickListener);
					TextView loginName = (TextView)member.findViewById(R.id.loginname);
					loginName.setText(""+membersItem.getLogin_name());
					loginName.setTag(i);
					TextView introduction = (TextView)member.findViewById(R.id.introduction);
					// A null or empty introduction is replaced by a fixed placeholder line, so the
					// row never shows the text null.
					if (TextUtils.isEmpty(membersItem.getIntroduction())) {
						introduction.setText("Ta什么也没留下～");
					}else {
						introduction.setText(""+membersItem.getIntroduction());
					}
					ImageView headimg = (ImageView)member.findViewById(R.id.memberheadimg);
					ImageLoader.getInstance().displayImage(membersItem.getAvatar()+"!150x150", headimg,TTApplication.circleImageOptions);
					alllayout.addView(member); 
				}
				View moreView = inflater.inflate(R.layout.component_view_search_item_more, null);
				TextView more=(TextView)moreView.findViewById(R.id.searchitemmore);
				more.setText("更多用户");
				more.setTag("member");
				more.setOnClickListener(moreClickListener);
				alllayout.addView(moreView); 
			}else {
				for(int i= 0;i< memberList.size();i++) {
					UserInfo membersItem = memberList.get(i);
					View member = inflater.inflate(R.layout.component_view_search_item_member, null);
					member.setOnClickListener(memberClickListener);
					TextView loginName = (TextView)member.findViewById(R.id.loginname);
					loginName.setText(""+membersItem.getLogin_name());
					loginName.setTag(i);
					TextView introduction = (TextView)member.findViewById(R.id.introduction);
					if (TextUtils.isEmpty(membersItem.getIntroduction())) {
						introduction.setText("Ta什么也没留下～");
					}else {
						introduction.setText(""+membersItem.getIntroduction());
					}
					ImageView headimg = (ImageView)member.findViewById(R.id.memberheadimg);
					ImageLoader.getInstance().displayImage(membersItem.getAvatar()+"!150x150", headimg,TTApplication.circleImageOptions);
					alllayout.addView(member); 
				}
			}
		}

	}

	/**
	 * Opens the user page for the clicked row, looking up the stored index in memberList and
	 * passing only the user's id.
	 */
	private OnClickListener memberClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			TextView loginNameTextView = (TextView)v.findViewById(R.id.loginname);
			// The tag was set to a boxed int when the row was built, so this cast unboxes it; for
			// the third row the position is 2.
			int position = (Integer) loginNameTextView.getTag();
			UserInfo item = memberList.get(position);
			String loginName = item.getLogin_name();
			String loginId = item.getId();
			// Navigation is skipped when either the login name or the id is empty, even though
			// only the id is sent.
			if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(loginId)) {
				return;
			}
			Intent intent = new Intent(getContext(), UserInfoActivity.class);
			intent.putExtra("member_id", loginId);
			getContext().startActivity(intent);
		}
	};

	/**
	 * Opens the activity detail screen with the id and title; the title is concatenated onto an
	 * empty string, so a null title travels as the text null.
	 */
	private OnClickListener activityClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			TextView activity_title = (TextView)v.findViewById(R.id.activity_title);
			int position = (Integer) activity_title.getTag();
			ActivityInfo item = activityList.get(position);
			String acitivityId = item.getId();
			if (!TextUtils.isEmpty(acitivityId )) {//跳转到活动
				Intent intent = new Intent(getContext(), ActivityDetailActivity.class);
				intent.putExtra("acitivity_id", acitivityId);
				intent.putExtra("acitivity_titile", ""+item.getActivity_title());
				getContext().startActivity(intent);
			}
		}
	};

	/**
	 * Copies the search bean into a MarkPlace, including the coordinates taken from its coordinate
	 * object, because the photo list screen receives a MarkPlace extra.
	 */
	private OnClickListener markPlaceClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			TextView name = (TextView)v.findViewById(R.id.name);
			int position = (Integer) name.getTag();
			MarkPlaceForSearch markPlaceForSearch = markPlaceList.get(position);
			MarkPlace markPlace = new MarkPlace();

			markPlace.setId(markPlaceForSearch.getId());
			markPlace.setName(markPlaceForSearch.getName());
			markPlace.setImage_url(markPlaceForSearch.getImage_url());
			markPlace.setAddress(markPlaceForSearch.getAddress());
			markPlace.setCoordinate(markPlaceForSearch.getCoordinate().getCoordinates());

			Intent intent = new Intent(getContext(), MarkPlacePhotoListActivity.class);
			// putExtra with an object requires a Serializable or Parcelable type, so MarkPlace
			// must be one of them for this to compile.
			intent.putExtra("place", markPlace);
			getContext().startActivity(intent);
		}
	};

	/**
	 * Opens the tag photo screen using the row's displayed text, so the tag name sent includes the
	 * "#" prefix added when the row was built.
	 */
	private OnClickListener tagClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			TextView name = (TextView)v.findViewById(R.id.name);
			String tag = name.getText().toString();
			if (!TextUtils.isEmpty(tag)) {//跳转到标签
				Intent intent = new Intent(getContext(), PlaceTagPhotoActivity.class);
				intent.putExtra("tag_name", tag);
				getContext().startActivity(intent);
			}
		}
	};

	/**
	 * Dispatches on the string tag set on the "more" TextView; the four keys are distinct, so at
	 * most one branch starts an activity. The listener is attached to that TextView itself, and
	 * findViewById returns the view when its own id matches.
	 */
	private OnClickListener moreClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			TextView textTag =  (TextView)v.findViewById(R.id.searchitemmore);
			// The keyword is likewise concatenated onto an empty string below, so if no search has
			// run, the text null is what gets passed.
			String tag = ""+textTag.getTag().toString();
			if ("tag".equals(tag)) {
				Intent intent = new Intent(getContext(),SearchResultTagDetailsActivity.class);
				intent.putExtra(SearchResultTagDetailsActivity.inputResultKey, ""+searchKeyword);
				intent.putExtra(SearchResultTagDetailsActivity.clickTagKey, tag);
				getContext().startActivity(intent);
			}

			if ("member".equals(tag)) {
				Intent intent = new Intent(getContext(),SearchResultMembersDetailsActivity.class);
				intent.putExtra(SearchResultMembersDetailsActivity.inputResultKey, ""+searchKeyword);
				intent.putExtra(SearchResultMembersDetailsActivity.clickTagKey, tag);
				getContext().startActivity(intent);
			}
			
			if ("activity".equals(tag)) {
				Intent intent = new Intent(getContext(),SearchResultActivitiesDetailsActivity.class);
				intent.putExtra(SearchResultActivitiesDetailsActivity.inputResultKey, ""+searchKeyword);
				intent.putExtra(SearchResultActivitiesDetailsActivity.clickTagKey, tag);
				getContext().startActivity(intent);
			}
			
			if ("markplace".equals(tag)) {
				Intent intent = new Intent(getContext(),SearchResultMarkPlacesDetailsActivity.class);
				intent.putExtra(SearchResultMarkPlacesDetailsActivity.inputResultKey, ""+searchKeyword);
				intent.putExtra(SearchResultMarkPlacesDetailsActivity.clickTagKey, tag);
				getContext().startActivity(intent);
			}
		}
	};
}
