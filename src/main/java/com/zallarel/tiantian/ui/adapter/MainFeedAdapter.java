/*
 * Shows pending photo-share rows ahead of the inherited feed rows. loadSharingPhotos reads the
 * store and keeps entries marked ready_to_go whose status is one of four upload or share states,
 * filtered by landmark id when one is set. It passes those ids to setSharingPhotos, which stores
 * them and refreshes the list. getChildCount reports how many ids there are, and getItemViewType
 * gives that many leading positions the sharing row type. createView and bindView build and fill
 * those rows themselves and hand every other position to FeedAdapter. Retry restarts
 * SharePhotoService, and cancel offers a delete dialog that removes the entry, reloads the rows
 * and sends a broadcast.
 */
package com.zallarel.tiantian.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.model.cache.DataCacheService;
import com.zallarel.tiantian.service.SharesService;
import com.zallarel.tiantian.ui.share.SharePhotoService;
import com.zallarel.tiantian.ui.share.SharingPhoto;
import com.zallarel.tiantian.ui.share.SharingPhoto.Status;
import com.zallarel.tiantian.ui.share.SharingPhotosStore;
import com.zallarel.tiantian.ui.widget.IgDialogBuilder;
import com.zallarel.tiantian.ui.widget.IgImageView;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import roboguice.RoboGuice;

public class MainFeedAdapter extends FeedAdapter {
    private static final String TAG = "MAINFEED";

    /**
     * View type for sharing rows; getItemViewType returns it only for positions below
     * getChildCount().
     */
    private static final int ITEM_TYPE_SHARING_PHOTO_ROW = 5;

    /**
     * The injected fields are null until the constructor's injectMembers call has run.
     */
    @Inject
    DataCacheService mDataCacheService;

    @Inject
    SharingPhotosStore mSharingPhotosStore;

    @Inject
    SharesService mSharesService;

    private String mLandmarkId;
    /**
     * Photo ids of the sharing rows in display order, so index i is list position i. Null until
     * setSharingPhotos runs, which getChildCount reports as zero rows.
     */
    private Object[] mSharingPhotosArray;
    private Context mContext;

    private Handler mHandler = new Handler();

    public MainFeedAdapter(Context context, FeedAdapter.ViewMode viewMode, Fragment fragment, String landmarkLocationId) {
        super(context, viewMode, fragment);
        // Injection must come before any call that reads the store, such as loadSharingPhotos.
        RoboGuice.getInjector(context).injectMembers(this);
        mContext = context;
        mLandmarkId = landmarkLocationId;
    }

    @Override
    protected void bindView(final Context context, View view, final int position) {

        if (getItemViewType(position) == ITEM_TYPE_SHARING_PHOTO_ROW) {
            final SharePhotosHolder holder = (SharePhotosHolder) view.getTag();
            // The position indexes the array directly because this branch is reached only for
            // positions below its length.
            final String photoId = (String) mSharingPhotosArray[position];
            final SharingPhoto sharingPhoto = mSharingPhotosStore.getSharingPhoto(photoId);
            // The id can leave the store between load and bind, for example after a delete. The
            // row is then hidden and its listeners cleared.
            if (sharingPhoto == null) {
                holder.retryButton.setOnClickListener(null);
                holder.cancelButton.setOnClickListener(null);
                view.setVisibility(View.INVISIBLE);
                return;
            }
            view.setVisibility(View.VISIBLE);
            // The thumbnail comes from the entry's "path" value in mData.
            holder.imageView.setUrl((String) sharingPhoto.mData.get("path"));

            // Uploading and Sharing show black status text with both buttons hidden.
            // UploadingFailed and SharingFailed show red text with retry and cancel visible.
            if (sharingPhoto.getStatus() == Status.Uploading) {
                holder.statusText.setText(R.string.uploading);
                holder.statusText.setTextColor(0xff000000);
                holder.retryButton.setVisibility(View.INVISIBLE);
                holder.cancelButton.setVisibility(View.INVISIBLE);
            } else if (sharingPhoto.getStatus() == Status.UploadingFailed) {
                holder.statusText.setText(R.string.upload_failed);
                holder.statusText.setTextColor(0xffdf1e4a);
                holder.retryButton.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.VISIBLE);
            } else if (sharingPhoto.getStatus() == Status.Sharing) {
                holder.statusText.setText(R.string.finishing_up);
                holder.statusText.setTextColor(0xff000000);
                holder.retryButton.setVisibility(View.INVISIBLE);
                holder.cancelButton.setVisibility(View.INVISIBLE);
            } else if (sharingPhoto.getStatus() == Status.SharingFailed) {
                holder.statusText.setText(R.string.upload_failed);
                holder.statusText.setTextColor(0xffdf1e4a);
                holder.retryButton.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.VISIBLE);
            }

            // The status is read when the button is clicked, not when the row is bound.
            // UploadingFailed sends command 1 and SharingFailed sends command 2, each with the
            // photo id. Any other status makes the click do nothing.
            holder.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sharingPhoto.getStatus() == Status.UploadingFailed) {
                        Intent intent = new Intent(context, SharePhotoService.class);
                        intent.putExtra("photo_id", photoId);
                        intent.putExtra("command", 1);
                        context.startService(intent);
                    }
                    if (sharingPhoto.getStatus() == Status.SharingFailed) {
                        Intent intent = new Intent(context, SharePhotoService.class);
                        intent.putExtra("photo_id", photoId);
                        intent.putExtra("command", 2);
                        context.startService(intent);
                    }
                }
            });

            // Cancel opens a one-item list dialog whose only entry is delete; the negative button
            // and an outside touch just dismiss it.
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final IgDialogBuilder dialogBuilder = new IgDialogBuilder(mContext, R.layout.list_dialog,
                            R.style.ListDialog);
                    CharSequence[] items = new CharSequence[1];

                    items[0] = mContext.getResources().getString(R.string.delete);

                    dialogBuilder
                            .setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int position) {
                                    switch (position) {
                                        case 0: {
                                            // The entry is removed before loadSharingPhotos
                                            // rebuilds the id array from the store, so the deleted
                                            // row is gone after the refresh. The cancel broadcast
                                            // is then sent through the application context.
                                            mSharingPhotosStore.removeSharingPhoto(photoId);
                                            Intent intent = new Intent(
                                                    "com.zallarel.tiantian.action.PHOTO_SHARING_CANCELED");
                                            loadSharingPhotos();
                                            mContext.getApplicationContext().sendBroadcast(intent);
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int position) {
                                }
                            }).setSelectedItem(0).setCancelable(true).setCanceledOnTouchOutside(true).create()
                            .show();
                }
            });
        } else {

            // Feed rows are bound by FeedAdapter, and the time this takes is logged under
            // FeedTiming2.
            long time1 = System.currentTimeMillis();
            super.bindView(context, view, position);
            long time2 = System.currentTimeMillis();
            Log.d("FeedTiming2", ">>>  " + (time2 - time1) + "  <<<");
        }

    }

    @Override
    protected View createView(final Context context, int position, ViewGroup parent,
            final FeedHolder holder) {
        View v;
        if (getItemViewType(position) == ITEM_TYPE_SHARING_PHOTO_ROW) {
            // Inflated without a parent; the holder below is found once here and kept on the
            // view's tag.
            v = LayoutInflater.from(context).inflate(R.layout.row_pending_media, null);

            final SharePhotosHolder sharePhotosHolder = new SharePhotosHolder();
            sharePhotosHolder.cancelButton = v.findViewById(R.id.row_pending_media_cancel_button);
            sharePhotosHolder.imageView = (IgImageView) v.findViewById(R.id.row_pending_media_imageview);
            sharePhotosHolder.overlay = (ImageView) v.findViewById(R.id.row_pending_media_imageview_overlay);
            sharePhotosHolder.retryButton = v.findViewById(R.id.row_pending_media_retry_button);
            sharePhotosHolder.cancelButton = v.findViewById(R.id.row_pending_media_cancel_button);
            sharePhotosHolder.progressBar = (ProgressBar) v.findViewById(R.id.row_pending_media_progress_bar);
            sharePhotosHolder.statusText = (TextView) v.findViewById(R.id.row_pending_media_text_view_status);
            // bindView reads this holder back through getTag and casts it, so sharing-row views
            // must always carry a SharePhotosHolder.
            v.setTag(sharePhotosHolder);

        } else {
            v = super.createView(context, position, parent, holder);
        }

        return v;
    }

    @Override
    public int getChildCount() {
        // A null array counts as zero rows, so nothing is typed as a sharing row before the first
        // load.
        return mSharingPhotosArray == null ? 0 : mSharingPhotosArray.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with two pending ids, positions 0 and 1 return the sharing type, and position 2
        // is resolved by FeedAdapter.
        if (position < getChildCount()) {
            return ITEM_TYPE_SHARING_PHOTO_ROW;
        }

        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        long time_start = System.currentTimeMillis();

        // A new view is built only when the list offers none. A recycled view is bound as it
        // comes, without being rebuilt.
        if (convertView == null) {
            FeedHolder holder = new FeedHolder();
            convertView = createView(mContext, position, parent, holder);
        } else if (convertView.getTag() instanceof FeedHolder) {
            FeedHolder holder = (FeedHolder) convertView.getTag();
        }

        //Debug
        long time_before_bindVIew = System.currentTimeMillis();

        bindView(mContext, convertView, position);

        //Debug
        long time_after_bindView = System.currentTimeMillis();
        // Logs two durations: getting or creating the view, then binding it.
        Log.d("FeedTiming", ">>>  " + (time_before_bindVIew - time_start) + "  <<<>>>  " + (time_after_bindView - time_before_bindVIew) + "  <<<");

        return convertView;
    }

    /**
     * Loads the pending/failed photo uploads information from the store.
     */
    public void loadSharingPhotos() {
        // Rebuilds the sharing rows from the current store contents and replaces the adapter's id
        // array.
        final LinkedHashMap<String, SharingPhoto> sharingPhotos = mSharingPhotosStore.getSharingPhotos();
        // A LinkedHashSet keeps the kept ids in the store's iteration order, so rows show in that
        // order.
        final HashSet<String> sharingPhotoIds = new LinkedHashSet<String>();
        final HashSet<String> sharingIds = new LinkedHashSet<String>(sharingPhotos.keySet());
        // The keys are copied first, so the loop walks a fixed snapshot. Row order follows the
        // store's insertion order.
        for (String id : sharingIds) {
            final SharingPhoto sharingPhoto = sharingPhotos.get(id);
            // Entries without a ready_to_go key are skipped whatever their status.
            if (!sharingPhoto.mData.containsKey("ready_to_go")) {
                continue;
            }

            final SharingPhoto value = mSharingPhotosStore.getSharingPhoto(id);
            final Status status = value.getStatus();
            if (status == Status.Uploading || status == Status.UploadingFailed || status == Status.Sharing
                    || status == Status.SharingFailed) {
                // With a landmark id, only entries whose mark_place_id equals it are kept.
                // Example: landmark "A" keeps an entry tagged "A" and drops one tagged "B" or
                // untagged. With no landmark id, every entry with a qualifying status is kept.
                if (mLandmarkId != null) {
                    if (value.mData.containsKey("mark_place_id")
                            && mLandmarkId.equals(value.mData.get("mark_place_id"))) {
                        sharingPhotoIds.add(id);
                    }
                } else {
                    sharingPhotoIds.add(id);
                }

            }
        }

        // toArray yields an Object[] of String ids, which bindView casts back per position.
        setSharingPhotos(sharingPhotoIds.toArray());
    }

    /**
     * Replaces the row ids in one step. notifyDataSetChanged makes the list query counts and view
     * types again, so new or removed sharing rows appear.
     */
    public void setSharingPhotos(Object[] items) {
        mSharingPhotosArray = items;
        notifyDataSetChanged();
    }

    /**
     * View references for one sharing row, filled in createView and read by bindView when the row
     * is filled.
     */
    private class SharePhotosHolder {
        IgImageView imageView;
        ImageView overlay;

        View retryButton;
        View cancelButton;

        ProgressBar progressBar;
        TextView statusText;
    }

}
