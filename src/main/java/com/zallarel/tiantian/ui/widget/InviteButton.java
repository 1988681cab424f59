/*
 * Shows an invite action for one member, with three labels in one button. bindMember stores whom
 * to invite. setState then drives the label, background and enabled flag, and tells a registered
 * listener. A click in the INVITE state moves the button to REQUESTED and asks MembersService to
 * send the invite. On success the tweet returned by that call is posted through SinaApiService
 * with the stored Sina access token, and the state becomes INVITED. The button starts disabled
 * with no state and stays inert until setState is first called.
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
import com.zallarel.tiantian.service.MembersService;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.sina.SinaApiService;

import java.util.Map;

import roboguice.RoboGuice;

/**
 * A button that invites a user to join. Shows the invite, requested and
 * invited states.
 */
public class InviteButton extends Button implements View.OnClickListener {

    private static final String TAG = "InviteButton";

    /**
     * The order is fixed by setState, which uses index 0 for INVITE, 1 for INVITED and 2 for
     * REQUESTED.
     */
    private static final int[] sStatusResIDs = {
        R.string.invite_button_invite,
        R.string.invite_button_invited,
        R.string.invite_button_requested
    };
    private InviteState mState;
    private String mOpenId;
    private String mLoginName;
    private int mType;
    /**
     * Lets the very first setState call pass without notifying the listener.
     */
    private boolean firstInit =true;

    public static interface StateChangedLinstener {

        public void onStateChanged(String openId, InviteState state);
    }
    StateChangedLinstener mLinstener = null;

    @Inject
    MembersService mMembersService;

    @Inject
    SinaApiService mSinaService;

    private Context mContext;

    public InviteButton(Context context) {
        this(context, null, R.style.IgFollowButtonStyle);
    }

    public InviteButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.IgFollowButtonStyle);
    }

    public InviteButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Field injection must run before any click, since onClick uses both injected services.
        RoboGuice.getInjector(context).injectMembers(this);
        init();
    }

    /**
     * Sizes the button to its widest label so its width does not change between states. For
     * example, labels measuring 40.2, 52.7 and 48 px with 10 px padding on each side give
     * ceil(52.7) + 20 = 73.
     */
    private void setOptimalWidth() {
        Resources res = getResources();
        TextPaint paint = getPaint();
        float width = 0;

        int len = sStatusResIDs.length;
        for (int i = 0; i < len; i++) {
            String string = res.getString(sStatusResIDs[i]);
            float stringWidth = paint.measureText(string);
            if (stringWidth > width)
                width = stringWidth;
        }

        width = (float) Math.ceil(width);
        width += getPaddingLeft() + getPaddingRight();
        setWidth((int) width);
    }

    /**
     * Reads the enabled and selected flags at call time; in this class it runs only from init,
     * while the button is still enabled.
     */
    private void updateShadowColor() {
        Resources res = getContext().getResources();
        if (!isEnabled()) // Disabled
            setShadowLayer(0, 0, 0, res.getColor(R.color.transparent));
        else if (isSelected())
            setShadowLayer(0.1f, 0, 1, res.getColor(R.color.follow_button_shadow_color_blue));
        else
            setShadowLayer(0.1f, 0, 1, res.getColor(R.color.follow_button_shadow_color_green));
    }

    public void bindMember(int type, String openId, String loginName) {
        mType = type;
        mOpenId = openId;
        mLoginName = loginName;
    }

    public void init() {
        updateShadowColor();
        setOptimalWidth();
        setBackgroundResource(R.drawable.button_small_gray);
        setOnClickListener(this);
        // Disabled until a caller sets the first state, which for INVITE re-enables it.
        setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until both bindMember and setState have run.
        if (mOpenId == null || mState == null) {
            return;
        }
        switch (mState) {
            case INVITE:
                // Switching to REQUESTED first disables the button, so repeated taps cannot start
                // a second invite while the request is pending.
                setState(InviteState.REQUESTED);
                mMembersService.inviteToJoin(mType, mOpenId, mLoginName, new CompletionBlock() {
                    public void onCompleted(Map<String, Object> result, Exception error) {
                        // On error nothing changes, so the button stays REQUESTED and disabled.
                        if(error == null) {
                            String tweet = (String)result.get("tweet");
                            String accessToken = Preferences.getInstance(mContext).getSinaAccessToken();
                            mSinaService.update(accessToken, tweet, null, null);
                            setState(InviteState.INVITED);
                        }
                    }

                    @Override
                    public void onCompleted(Object result, Exception error) {
                        // The untyped callback casts the result to a Map and reuses the typed
                        // handler, which reads a "tweet" string from it.
                        onCompleted((Map) result, error);
                    }
                });
                break;
            default:
                break;
        }
    }

    public void setState(InviteState state) {
        mState = state;
        // Runs before the visuals change and receives the bound openId, which may still be null if
        // bindMember was never called.
        if(mLinstener != null&& !firstInit) {
            Log.d(TAG, "call onstate Changed");
            mLinstener.onStateChanged(mOpenId, state);
        }
        firstInit = false;
        // Each state sets the enabled flag, the background and the label together; only INVITE
        // leaves the button clickable.
        switch (state) {
            case INVITE:
                setEnabled(true);
                setBackgroundResource(R.drawable.button_following_bg);
                setText(sStatusResIDs[0]);
                break;
            case REQUESTED:
                setEnabled(false);
                setBackgroundResource(R.drawable.button_follow_bg);
                setText(sStatusResIDs[2]);
                break;
            case INVITED:
                setEnabled(false);
                setBackgroundResource(R.drawable.button_small_gray);
                setText(sStatusResIDs[1]);
                break;
        }
    }

    public void setStateChangeLinstener(StateChangedLinstener linstener) {
        mLinstener = linstener;
    }

    public static enum InviteState {

        INVITE,
        REQUESTED,
        INVITED,
    }
}
