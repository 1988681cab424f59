/*
 * Opens screens of the old version that get no list items and checks that they still come up
 * usable. InviteFriendSinaActivity must show its title and a list with an adapter, and must close
 * on its back button. After a recreation it must hold exactly one of its fragments and one shown
 * list. SuggestMarkPlaceActivity must show its list with no data rows.
 */
package com.zallarel.tiantian.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.testing.Screens;
import com.zallarel.tiantian.ui.OldServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Screens of the old version whose lists nothing fills: they open with their list and title. */
public class EmptyListScreensTest extends OldServerTest {

	@Test
	public void inviteWeiboFriendsOpensWithItsListAndBackCloses() throws Exception {
		signInOld("13800000081", "小李");
		InviteFriendSinaActivity a = Robolectric.buildActivity(InviteFriendSinaActivity.class, new Intent()).setup().get();
		assertTrue(shows(a, RuntimeEnvironment.getApplication().getString(R.string.add_friends)));
		// The list has no fixed id here, so it is found by walking the view tree.
		ListView list = findList(a.getWindow().getDecorView());
		assertTrue(list != null && list.isShown() && list.getAdapter() != null);
		a.findViewById(R.id.iv_button_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void inviteWeiboFriendsShowsOneListAfterRecreation() throws Exception {
		signInOld("13800000082", "小张");
		// as after a rotation: the activity is destroyed and created again from its saved state
		InviteFriendSinaActivity a = Robolectric.buildActivity(InviteFriendSinaActivity.class, new Intent()).setup().recreate().get();
		int fragments = 0;
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof InviteFriendSinaActivity.InviteFriendsSinaFragment) fragments++;
		// If the activity added a new fragment on recreation besides the one the fragment manager
		// restores, this count would be 2; the same goes for the shown lists below.
		assertEquals(1, fragments);
		assertEquals(1, countLists(a.getWindow().getDecorView()));
	}

	@Test
	public void suggestPlaceOpensWithAnEmptyList() throws Exception {
		SuggestMarkPlaceActivity a = Robolectric.buildActivity(SuggestMarkPlaceActivity.class, new Intent()).setup().get();
		ListView list = a.findViewById(android.R.id.list);
		assertTrue(list.isShown());
		// The adapter's count includes header and footer views, so they are subtracted to leave
		// only data rows, which must number zero.
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		Screens.assertShown(a, android.R.id.list);
	}

	private static int countLists(android.view.View v) {
		// Only shown lists count, so a list inside a hidden container adds nothing.
		int n = v instanceof ListView && v.isShown() ? 1 : 0;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) n += countLists(((android.view.ViewGroup) v).getChildAt(i));
		return n;
	}

	private static ListView findList(android.view.View v) {
		// Searches depth-first and returns the first ListView in child order, whether or not it is
		// shown, or null when there is none.
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		return null;
	}
}
