/*
 * Builds a tag search screen: a search box above a pull-to-refresh list, where each search posts a
 * request with the current keyword and page and fills TagAdapter with the tags in the response.
 * Tapping a tag opens PlaceTagPhotoActivity with that tag's name. The page and keyword fields are
 * shared by the search click, refresh, load-more and response callbacks. A search or refresh
 * resets page to 1 and replaces the list, a load-more increments page and appends, and a failed
 * load-more undoes its increment. The first load runs inside construction, using whatever text the
 * inflated edit box already holds.
 */
package com.zallarel.tiantian.views.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.PlaceTagPhotoActivity;
import com.zallarel.tiantian.widget.ClearEditText;
import com.zallarel.tiantian.widget.SearchViewInputLayout;
import com.zallarel.tiantian.widget.XListView;

import unnamed.MarkPlaceListResponse;
import com.alibaba.fastjson.JSON;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.beans.search.SearchResultItem;
import unnamed.TagAdapter;
import com.zallarel.tiantian.http.beans.search.Tags;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import unnamed.SearchRequest;

public class SearchViewTagsResult extends LinearLayout {
    private SearchViewInputLayout inputLayout;
    private XListView listView;
    private TagAdapter tagAdapter;

    private ClearEditText searchEditText;
    /**
     * Page numbers start at 1 and are sent with every request; load-more raises this before the
     * request, so onError has to lower it again.
     */
    private int page = 1;
    private String keyword = "";


    public SearchViewTagsResult(Context context) {
        super(context);
        initViews();
    }

    public SearchViewTagsResult(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchViewTagsResult(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Only stores the keyword and starts no request. The constructor's first load has already run,
     * so the new value is used by the next search, refresh or load-more.
     */
    public void setInputResult(String content) {
        this.keyword = content;
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootLayout = inflater.inflate(R.layout.component_view_search_tag_details, this);
        searchEditText = (ClearEditText) rootLayout.findViewById(R.id.clearedittext);
        // Seeds the keyword from the edit box so that the load at the end of initViews has
        // something to send.
        this.keyword = searchEditText.getText().toString();

        inputLayout = (SearchViewInputLayout) rootLayout.findViewById(R.id.searchviewinputlayout);
        inputLayout.setOnClickResultListener(new SearchViewInputLayout.SearchClickListener() {
            @Override
            public void onSearchClick(String result) {
                page = 1;
                SearchViewTagsResult.this.keyword = result;
                hideKeyboard(searchEditText);
                loadTags(0, keyword);
            }
        });

        listView = (XListView) this.findViewById(R.id.lv_list);
        // Load-more starts off and is switched on only by a response whose result items carry a
        // non-empty tag list.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadTags(0, keyword);
            }

            @Override
            public void onLoadMore() {
                // Advancing before the request means a failure would skip a page, which is why
                // onError subtracts 1 again for appending loads.
                page += 1;
                loadTags(1, keyword);
            }
        });
        tagAdapter = new TagAdapter(getContext());
        listView.setAdapter(tagAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long arg3) {
                Tags model = (Tags) parent.getItemAtPosition(position);
                // Rows whose tag is null or has an empty name are ignored, so no activity is
                // started for them.
                if (model != null && !TextUtils.isEmpty(model.getName())) {

                    Intent intent = new Intent(getContext(), PlaceTagPhotoActivity.class);
                    intent.putExtra("tag_name", model.getName());
                    getContext().startActivity(intent);
                }
            }
        });
        // Runs during construction, so any keyword set later through setInputResult does not reach
        // this first request.
        loadTags(0, keyword);
    }

    protected void hideKeyboard(ClearEditText searchEditText) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    // typeRefresh 0 replaces the list, any other value appends to it
    protected void loadTags(final int typeRefresh, String result) {
        // Sends the keyword, the fixed "4" argument and the current page. The body is asked for as
        // a raw String with TYPE_BACK_ALL and is parsed by hand below.
        SearchRequest task = new SearchRequest(result, "4", page);
        task.setBeanClass(String.class,BaseHttpTask.TYPE_BACK_ALL);
        task.setCallBack(new IHttpResponseHandler<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, String responses) {
               if(!TextUtils.isEmpty(responses)) {
			        MarkPlaceListResponse mSearchRuselt;
			        try {
			        	mSearchRuselt = JSON.parseObject(responses, MarkPlaceListResponse.class);
				        // A response without data leaves the list and the load-more state as they
				        // were.
				        if (mSearchRuselt.getData() == null) {
				            return;
				        }
				        // Works through every result item; items without tags are skipped, and
				        // each item that has tags updates the adapter and the load-more switch in
				        // turn.
				        for (SearchResultItem place : mSearchRuselt.getData()) {
				            if (place.getTags() == null) {
				                continue;
				            }
				            if (typeRefresh == 0) {
				                tagAdapter.setList(place.getTags());
				            } else {
				            	tagAdapter.addList(place.getTags());
				            }
				            // An empty tag list turns pull-to-load-more off and a non-empty one
				            // turns it on. For example, a page returning 0 tags stops further
				            // load-more gestures.
				            if (place.getTags() == null || place.getTags().size() == 0) {
				            	listView.setPullLoadEnable(false);
				            } else {
				            	listView.setPullLoadEnable(true);
				            }
				        }
			        } catch (Exception e) {
			        	// A parse failure is only printed to stderr, and the list keeps its
			        	// previous rows.
			        	System.err.println(e.toString());
			        }
               }
            }

			@Override
			public void onError(int statusCode, String error) {
				// A failed refresh leaves page at 1; only an appending load rolls its increment
				// back.
				if (typeRefresh != 0) {
					page -= 1;
				}
			}

            @Override
            public void onFinish() {
            	// Both indicators are cleared whichever kind of load ran, so neither spinner stays
            	// visible after the request ends.
            	listView.onLoadMoreComplete();
                listView.onRefreshComplete();               
            }
        });
        task.doPost(getContext());
		
    }

}
