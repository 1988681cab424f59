/*
 * Hosts the sync screens. onCreate sets the layout, opens a progress dialog and asks SharesService
 * for the sync status. The cb callback then places WbSyncEntryFragment in the tab content with the
 * returned 'is_sync' flag, or shows a toast and finishes on error. This first fragment gets no
 * back-stack entry, so back from it leaves the activity.
 */
package com.zallarel.tiantian.ui.wbsync;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.service.SharesService;
import com.zallarel.tiantian.ui.base.AbsBaseFragmentActivity;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.widget.IgProgressDialog;

import java.util.Map;

public class WeiboSyncActivity extends AbsBaseFragmentActivity {

    @Inject
    SharesService mSharesService;

    Dialog mDialog;

    private boolean isSynced = false;

    /**
     * Kept as a field so that onCreate can pass it to the status request. It dismisses the dialog
     * opened in onCreate before anything else.
     */
    CompletionBlock<Map<String, Object>> cb = new CompletionBlock<Map<String, Object>>() {

        @Override
        public void onCompleted(Map<String, Object> result, Exception error) {
            mDialog.dismiss();
            // The user may have left this screen while the status was checked.
            if (isFinishing()) {
                return;
            }
            if (error == null) {
                WbSyncEntryFragment frag = new WbSyncEntryFragment();
                Bundle bundle = new Bundle();
                frag.setArguments(bundle);
                // The 'is_sync' entry must hold a Boolean; it is cast and unboxed into the
                // 'isSynced' argument.
                bundle.putBoolean("isSynced", (Boolean) result.get("is_sync"));
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(android.R.id.tabcontent, frag);
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                // Committed without a back-stack entry, unlike the fragments opened from the entry
                // screen.
                transaction.commitAllowingStateLoss();

            } else {
                TTUtils.showToast(WeiboSyncActivity.this, "检查同步状态失败，请稍后再试");
                WeiboSyncActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wbsync);

        // Opened before the request starts so that cb always has a dialog to dismiss.
        mDialog = IgProgressDialog.show(this, null, "检查同步状态...");
        mSharesService.wbstatus(cb);
    }

}
