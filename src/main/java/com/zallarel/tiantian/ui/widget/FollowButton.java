/*
 * Shows and toggles whether the logged-in user follows a bound member, and reports changes to an
 * optional listener. Callers bind a member with bindMemberId, then give it a state with setState.
 * setState sets the text, the background and whether the button is enabled. A click asks the
 * injected FriendsService to follow or unfollow, then moves straight to the new state. The shared
 * firstInit flag keeps the listener silent for the first setState after construction or after each
 * bind.
 */
package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.service.FriendsService;

import java.util.Map;

import roboguice.RoboGuice;

public class FollowButton extends Button implements View.OnClickListener {

	public enum FollowState {
		FOLLOW, REQUESTED, FOLLOWING, BOTH_FOLLOW
	}

	public interface StateChangedLinstener {
		public void onStateChanged(String memberId, FollowState state);
	}

	StateChangedLinstener mLinstener = null;

	private static final String TAG = "FollowButton";

	/**
	 * Labels by position: 0 following, 1 requested, 2 follow, 3 both follow. setState reads this
	 * array by index, so reordering it changes which label each state shows.
	 */
	private static final int[] sStatusResIDs = { R.string.following_button_following,
			R.string.following_button_requested, R.string.following_button_follow, R.string.following_button_both_follow };

	@Inject FriendsService mFriendsService;
	@Inject Me mMe;

	private FollowState mState;
	private String mBindedMemberId;
	/**
	 * True until the first setState after construction or bindMemberId, so that setting a member's
	 * starting state does not reach the listener.
	 */
	private boolean firstInit = true;

	public FollowButton(Context context) {
		this(context, null, R.style.IgFollowButtonStyle);
	}

	public FollowButton(Context context, AttributeSet attrs) {
		this(context, attrs, R.style.IgFollowButtonStyle);
	}

	public FollowButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		RoboGuice.getInjector(context).injectMembers(this);
		init();
	}

	/**
	 * Measures every label with the button's own paint, keeps the widest, rounds it up and adds
	 * the side padding. A widest label of 57.2 px with 10 px padding on each side gives 58 + 20 =
	 * 78.
	 */
	private void setOptimalWidth() {
		float widestWidth = 0;
		float width;

		Resources resources = getResources();
		TextPaint paint = getPaint();

		for (int resID : sStatusResIDs) {
			width = paint.measureText(resources.getString(resID));
			if (width > widestWidth) {
				widestWidth = width;
			}
		}

		setWidth((int) Math.ceil(widestWidth) + getPaddingLeft() + getPaddingRight());
	}

	/**
	 * Reads the enabled and selected flags at call time. A disabled button gets a transparent
	 * zero-radius shadow, a selected one a blue shadow, and any other a green shadow. It runs only
	 * from init.
	 */
	private void updateShadowColor() {
		Resources resources = getContext().getResources();
		if (!isEnabled()) {
			setShadowLayer(0.0f, 0.0f, 0.0f, resources.getColor(R.color.transparent));
		} else if (isSelected()) {
			setShadowLayer(0.1f, 0.0f, 1.0f, resources.getColor(R.color.follow_button_shadow_color_blue));
		} else {
			setShadowLayer(0.1f, 0.0f, 1.0f, resources.getColor(R.color.follow_button_shadow_color_green));
		}
	}

	/**
	 * Resets firstInit so the state set next for this member is not reported. INVISIBLE hides the
	 * button for the logged-in member's own id but keeps its layout space. A null id leaves the
	 * button visible.
	 */
	public void bindMemberId(String memberId) {
		firstInit = true;
		mBindedMemberId = memberId;

		if (mBindedMemberId != null && mBindedMemberId.equals(mMe.getStatus().getCurrentLoginMemberId())) {
			this.setVisibility(View.INVISIBLE);
		} else {
			this.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Leaves the button gray and disabled until setState supplies a real state.
	 */
	public void init() {
		updateShadowColor();
		setOptimalWidth();
		setBackgroundResource(R.drawable.button_small_gray);
		setOnClickListener(this);
		setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing until both a member and a state have been set.
		if (mBindedMemberId == null || mState == null) {
			return;
		}

		switch (mState) {
			case FOLLOW:
				// The completion result is not read; the button shows FOLLOWING as soon as the
				// request is made.
				mFriendsService.follow(mBindedMemberId, new CompletionBlock<Map<String, Object>>() {

					@Override
					public void onCompleted(Map<String, Object> result, Exception exception) {

					}
				});
				setState(FollowState.FOLLOWING);
				break;
			// Both following states unfollow and fall back to FOLLOW.
			case FOLLOWING:
			case BOTH_FOLLOW:
				mFriendsService.unfollow(mBindedMemberId, new CompletionBlock<Map<String, Object>>() {

					@Override
					public void onCompleted(Map<String, Object> result, Exception exception) {

					}
				});
				setState(FollowState.FOLLOW);
				break;
			case REQUESTED:
			default:
				break;

		}
	}

	/**
	 * Stores the state, notifies the listener unless firstInit is set, then clears firstInit
	 * before updating the look.
	 */
	public void setState(FollowState state) {
		Log.d(TAG, "call setState:  " + mLinstener +"  " + firstInit);
		mState = state;
		// For example, bindMemberId("a") then setState(FOLLOW) sends nothing. A click then calls
		// setState(FOLLOWING), which sends ("a", FOLLOWING).
		if (mLinstener != null && !firstInit) {
			Log.d(TAG, "call onstate Changed");
			mLinstener.onStateChanged(mBindedMemberId, state);
		}
		firstInit = false;
		Log.d(TAG, "in setState:  " + mLinstener +"  " + firstInit);

		switch (state) {
			case FOLLOW:
				setEnabled(true);
				setBackgroundResource(R.drawable.button_follow_bg);
				setText(sStatusResIDs[2]);
				break;

			case REQUESTED:
				setEnabled(false);
				setBackgroundResource(R.drawable.button_small_gray);
				setText(sStatusResIDs[1]);
				break;

			case FOLLOWING:
				setEnabled(true);
				setBackgroundResource(R.drawable.button_following_bg);
				setText(sStatusResIDs[0]);
				break;

			case BOTH_FOLLOW:
				setEnabled(true);
				setBackgroundResource(R.drawable.button_following_bg);
				setText(sStatusResIDs[3]);
				break;
		}

	}

	public void setStateChangeLinstener(StateChangedLinstener linstener) {
		mLinstener = linstener;
	}
}
