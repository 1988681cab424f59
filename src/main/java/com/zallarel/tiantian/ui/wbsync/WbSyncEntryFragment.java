/*
 * Shows the sync entry screen and runs the sync actions through SharesService. The 'isSynced'
 * argument decides whether the start and exit buttons or the cancel button appear. Starting a sync
 * sends the stored Sina expiry, UID and token, then shows WbSyncDetailFragment. The info icon
 * fetches text and opens WbSyncInfoFragment. Cancelling finishes the activity on success. Each
 * request opens a progress dialog that its callback dismisses before checking that the fragment is
 * still added.
 */
package com.zallarel.tiantian.ui.wbsync;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.service.SharesService;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.widget.IgProgressDialog;

import java.util.Map;

import roboguice.fragment.RoboFragment;

public class WbSyncEntryFragment extends RoboFragment implements
        View.OnClickListener {

    /**
     * Injected through RoboGuice; it serves the start, info and cancel requests.
     */
    @Inject
    SharesService mSharesService;

    /**
     * Set in onCreate; it supplies the stored Sina expiry, UID and access token that the start
     * request sends.
     */
    Preferences preferences;

    /**
     * Shared by the start and cancel requests; each callback dismisses whatever dialog this field
     * holds when it runs.
     */
    Dialog mDialog;

    /**
     * Progress dialog of the info request, kept separate from mDialog.
     */
    Dialog info_dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = Preferences.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wbsync_entry, null);

        TextView title = (TextView) view
                .findViewById(R.id.action_bar_textview_title);
        title.setText(R.string.weibo_sync_title2);

        View back_arrow = view.findViewById(R.id.action_bar_button_back);
        back_arrow.setOnClickListener(this);

        ImageView info = (ImageView) view.findViewById(R.id.action_bar_right_image);
        info.setImageResource(R.drawable.information_down);
        info.setVisibility(View.VISIBLE);
        info.setOnClickListener(this);

        TextView body_title = (TextView) view
                .findViewById(R.id.wbsync_body_title);
        TextView body_content = (TextView) view
                .findViewById(R.id.wbsync_body_content);

        View start_sync_button = view.findViewById(R.id.wbsync_begin);
        start_sync_button.setOnClickListener(this);

        View exit_button = view.findViewById(R.id.wbsync_exit);
        exit_button.setOnClickListener(this);

        View cancel_button = view.findViewById(R.id.wbsync_cancel);
        cancel_button.setOnClickListener(this);

        // A missing 'isSynced' reads as false, so the screen offers to start syncing.
        Boolean isSynced = Boolean.valueOf(getArguments().getBoolean(
                "isSynced"));
        // When already synced, only the cancel button shows. Otherwise start and exit show and
        // cancel is hidden.
        if (isSynced) {
            body_title.setText(R.string.weibo_sync_cancel_title);
            body_content.setText(R.string.weibo_sync_cancel_content);

            start_sync_button.setVisibility(View.GONE);
            exit_button.setVisibility(View.GONE);
            cancel_button.setVisibility(View.VISIBLE);

        } else {
            body_title.setText(R.string.weibo_sync_title);
            body_content.setText(R.string.weibo_sync_content);

            start_sync_button.setVisibility(View.VISIBLE);
            exit_button.setVisibility(View.VISIBLE);
            cancel_button.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        final int resId = v.getId();

        switch (resId) {
        case R.id.action_bar_button_back:
            getActivity().onBackPressed();
            break;

        case R.id.wbsync_begin:
            // The dialog is opened before the request so that the callback has one to dismiss.
            mDialog = IgProgressDialog.show(getActivity(), null, "同步请求处理中...");
            // The expiry is converted to a string before it is sent along with the UID and token.
            mSharesService.wbupdate(
                    String.valueOf(preferences.getSinaExpiresIn()),
                    preferences.getSinaUID(),
                    preferences.getSinaAccessToken(), 2,
                    new CompletionBlock() {

                        @Override
                        public void onCompleted(Object result, Exception error) {
                            // Dismissed before the isAdded check so the dialog closes even when
                            // the callback returns early.
                            mDialog.dismiss();
                            // The user may have left this screen while the request ran.
                            if (!isAdded()) {
                                return;
                            }

                            WbSyncDetailFragment frag = new WbSyncDetailFragment();
                            Bundle bundle = new Bundle();
                            frag.setArguments(bundle);

                            // Only the error decides the outcome; the result object is not read. A
                            // null error shows the success screen, and any exception shows the
                            // failure screen.
                            bundle.putBoolean("wb_sync_success", error == null);
                            // The detail screen opened from here never shows the entry button.
                            bundle.putBoolean("need_entry_button", false);

                            FragmentManager fragmentManager = getActivity()
                                    .getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager
                                    .beginTransaction();
                            // Replaces the tab content. The back-stack entry lets back return to
                            // this entry screen.
                            transaction.replace(android.R.id.tabcontent, frag);
                            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                            transaction.addToBackStack(null);
                            // Allowing state loss lets the switch happen even if the activity
                            // saved its state while the request ran. The transaction may then be
                            // missing after a restore.
                            transaction.commitAllowingStateLoss();
                        }
                    });
            break;

        case R.id.wbsync_exit:
            // Exit closes the whole activity without sending any request.
            getActivity().finish();
            break;

        case R.id.action_bar_right_image:
            info_dialog = IgProgressDialog.show(getActivity(), null, "信息获取中...");
            mSharesService.wbsyncinfo(
                    new CompletionBlock<Map<String, Object>>() {

                        @Override
                        public void onCompleted(Map<String, Object> result,
                                Exception e) {
                            info_dialog.dismiss();
                            if (!isAdded()) {
                                return;
                            }
                            // The result map is read only on success, and its 'info' entry is cast
                            // to String for the info screen.
                            if (e == null) {
                                WbSyncInfoFragment frag = new WbSyncInfoFragment();
                                Bundle bundle = new Bundle();
                                frag.setArguments(bundle);
                                bundle.putString("sync_info",
                                        (String) result.get("info"));
                                FragmentManager fragmentManager = getActivity()
                                        .getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager
                                        .beginTransaction();
                                transaction.replace(android.R.id.tabcontent,
                                        frag);
                                transaction
                                        .setTransition(FragmentTransaction.TRANSIT_NONE);
                                transaction.addToBackStack(null);
                                transaction.commitAllowingStateLoss();

                            } else {
                                // On failure the user stays on the entry screen and sees a toast.
                                TTUtils.showToast(getActivity(),
                                        "获取信息失败，请稍后再试");
                            }
                        }
                    });
            break;

        case R.id.wbsync_cancel:
            mDialog = IgProgressDialog.show(getActivity(), null, "取消同步处理中...");
            mSharesService.wbsync(new CompletionBlock() {

                @Override
                public void onCompleted(Object result, Exception error) {
                    mDialog.dismiss();
                    if (!isAdded()) {
                        return;
                    }
                    if (error == null) {
                        // A successful cancel closes the whole activity instead of returning to an
                        // earlier screen.
                        getActivity().finish();
                    } else {
                        TTUtils.showToast(getActivity(), "取消同步失败，请稍后再试");
                    }
                }
            });
            break;

        default:
            break;
        }
    }

}
