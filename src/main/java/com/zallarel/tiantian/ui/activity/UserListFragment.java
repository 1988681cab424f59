/*
 * Lists the members who liked one share, with the share id taken from the "share_id" argument.
 * onCreate builds a UserListAdapter for the logged-in member and starts the like-list request at
 * once, before any view exists. The request's callback fills the adapter and sets mLoaded. While
 * loading, the progress bar serves as the list's empty view. hideProgressIfLoaded is called from
 * both the callback and onViewCreated, so the bar is removed whichever of the two happens last.
 * Tapping a row opens that member's detail screen.
 */
package com.zallarel.tiantian.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.service.LikesService;
import com.zallarel.tiantian.ui.adapter.UserListAdapter;
import com.zallarel.tiantian.ui.utils.TTUtils;

import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboListFragment;

public class UserListFragment extends RoboListFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Inject
    Me mMe;

    @Inject
    LikesService mLikesService;

    private UserListAdapter mAdapter;
    private String mShareId;
    /**
     * Set once the request finishes, whether it succeeded or failed, so the progress bar never
     * waits for a retry.
     */
    private boolean mLoaded;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.action_bar_button_back:
            // The back button finishes the whole host activity.
            getActivity().finish();
            break;

        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mShareId = getArguments().getString("share_id");
        mAdapter = new UserListAdapter(getActivity());
        // The adapter receives the current login member id along with the rows it shows.
        mAdapter.setUserId(mMe.getStatus().getCurrentLoginMemberId());

        setListAdapter(mAdapter);

        // The callback can arrive before onCreateView has run, and that is why completion is
        // recorded in mLoaded instead of touching the view directly.
        mLikesService.recent_share_like_list(mShareId, null, null, new CompletionBlock() {
            public void onCompleted(Map<String, Object> result, Exception exception) {
                if (exception == null) {
                    // On failure the adapter keeps no rows, so after the bar is hidden the list is
                    // simply empty.
                    mAdapter.setData((List<Map<String, Object>>) result.get("likes"));
                    mAdapter.notifyDataSetChanged();
                }
                mLoaded = true;
                hideProgressIfLoaded();
            }

            @Override
            public void onCompleted(Object result, Exception exception) {
                onCompleted((Map) result, exception);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_list, null);
        ListView list = (ListView) v.findViewById(android.R.id.list);
        // The progress bar stands in as the empty view. It stays visible until the request
        // completes, whether it succeeds or fails.
        list.setEmptyView(v.findViewById(R.id.listview_progressbar));

        // The like list is loaded only once, so the refresh button is hidden.
        v.findViewById(R.id.action_bar_button_refresh).setVisibility(View.GONE);
        v.findViewById(R.id.action_bar_button_back).setOnClickListener(this);
        TextView title = (TextView) v.findViewById(R.id.action_bar_textview_title);
        title.setText(R.string.likers_title);

        return v;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        // The position indexes the adapter's data directly. Each item must carry a "member" map
        // that holds "id" and "login_name".
        Map<String, Object> item = mAdapter.getData().get(position);
        Map<String, Object> member = (Map<String, Object>) item.get("member");

        TTUtils.startUserDetailFragment(getActivity(), (String) member.get("id"), (String) member.get("login_name"));
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getListView().setOnItemClickListener(this);
        // This covers a request that finished before the view existed. In that case the callback's
        // own call found no view and returned early.
        hideProgressIfLoaded();
    }

    private void hideProgressIfLoaded() {
        View v = getView();
        // Example: if the callback runs first, getView() is null and nothing happens. When
        // onViewCreated later runs, mLoaded is true, the view exists, and the bar is hidden.
        if (!mLoaded || v == null) {
            return;
        }
        ListView list = (ListView) v.findViewById(android.R.id.list);
        // The empty view is cleared first so the ListView stops switching the progress bar back on
        // whenever the adapter is empty.
        list.setEmptyView(null);
        v.findViewById(R.id.listview_progressbar).setVisibility(View.GONE);
    }

}
