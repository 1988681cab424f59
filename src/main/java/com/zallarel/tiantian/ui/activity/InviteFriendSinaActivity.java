/*
 * Shows a list of Weibo friends to invite inside a title-bar fragment. The activity builds its own
 * FrameLayout with the tabcontent id as the container and adds the nested fragment once. The
 * fragment creates its ListView first and attaches the adapter only after its view exists.
 */
package com.zallarel.tiantian.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.adapter.WeiboFriendsAdapter;
import com.zallarel.tiantian.ui.base.TitlebarFragment;

import roboguice.activity.RoboFragmentActivity;

public class InviteFriendSinaActivity extends RoboFragmentActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		FrameLayout frameLayout = new FrameLayout(this);
		// The fragment transaction below targets this id, so the container must carry it.
		frameLayout.setId(android.R.id.tabcontent);
		setContentView(frameLayout);
		// Skipped on recreation, because the restored fragment is already in the container.
		if (savedInstanceState == null)
		{
			InviteFriendsSinaFragment fg = new InviteFriendsSinaFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(android.R.id.tabcontent, fg);
			transaction.commit();
		}

	}
	
	/**
	 * Public, static and nested, so the framework can recreate it without an instance of the
	 * activity.
	 */
	public static class InviteFriendsSinaFragment extends TitlebarFragment
	{

		private ListView mLv;
		// =============================Adapters===============================
		private WeiboFriendsAdapter mWeiboAdapter;

		@Override
		public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			mLv = new ListView(getActivity());
			mLv.setBackgroundColor(0xffffffff);
			// TitlebarFragment ignores the returned view, so the list goes into the container.
			container.addView(mLv);
			return mLv;
		}
		
		@Override
	    public View onCreateTitlebarView(LayoutInflater inflater,
	            ViewGroup container, Bundle savedInstanceState) {
			 // With a non-null root, inflate attaches the layout to container and returns
			 // container itself, so findViewById below searches the whole container.
			 ViewGroup titlebar = (ViewGroup) inflater.inflate(
		                R.layout.title_bar_with_back, container);

	        ((TextView) titlebar.findViewById(R.id.tv_title)).setText(getActivity().getResources().getString(R.string.add_friends));

	        final View back = titlebar.findViewById(R.id.iv_button_back);
	        back.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(final View v) {
	                	// The back button closes the hosting activity, not just the fragment.
	                	getActivity().finish();
	                }

	        });
	        return titlebar;
	    }

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState)
		{
			super.onViewCreated(view, savedInstanceState);
			// This must run after onCreateContentView, which is where mLv is created.
			mWeiboAdapter = new WeiboFriendsAdapter(getActivity());
			mLv.setAdapter(mWeiboAdapter);

		}

	}
}
