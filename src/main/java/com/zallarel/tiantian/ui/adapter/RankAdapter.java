/*
 * Extends FeedAdapter so that rows for photos still being uploaded or shared appear ahead of the
 * regular feed rows. loadSharingPhotos filters the SharingPhotosStore entries into an ordered
 * array of photo ids. Positions below that array's length get the pending-media layout and
 * binding, while every other position falls through to FeedAdapter's view type, creation and
 * binding. Pending rows show a status line and retry/cancel buttons: retry starts
 * SharePhotoService with a command, and cancel removes the photo from the store and reloads the
 * array.
 */
package com.zallarel.tiantian.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import com.zallarel.tiantian.ui.share.SharingPhotosStore;
import com.zallarel.tiantian.ui.widget.IgDialogBuilder;
import com.zallarel.tiantian.ui.widget.IgImageView;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import roboguice.RoboGuice;

public class RankAdapter extends FeedAdapter {

    /**
     * The value getItemViewType returns for pending rows, and which createView and bindView test
     * to choose the pending layout.
     */
    private static final int ITEM_TYPE_SHARING_PHOTO_ROW = 5;

    private Context mContext;

    /**
     * Caches the subviews of a pending-media row; it is stored as that row's view tag by
     * createView.
     */
    private class SharePhotosHolder {
        View cancelButton;
        IgImageView imageView;
        ImageView overlay;
        ProgressBar progressBar;
        View retryButton;
        TextView statusText;
    }

    @Inject
    DataCacheService mDataCacheService;
    private Handler mHandler = new Handler();
    /**
     * When non-null, only photos whose "mark_place_id" equals this id are listed. When null, every
     * qualifying pending photo is listed.
     */
    private String mLandmarkId;
    /**
     * Pending photo ids in display order. Index i is list position i, because pending rows take
     * the first positions.
     */
    private Object[] mSharingPhotosArray;

    @Inject
    SharesService mSharesService;

    @Inject
    SharingPhotosStore mSharingPhotosStore;

    private static final String TAG = "JANEDOE";

    public RankAdapter(Context context, ViewMode viewMode, Fragment fragment,
            String landmarkId) {
        super(context, viewMode, fragment);
        // Fills the @Inject fields; the store and services are null until this call returns.
        RoboGuice.getInjector(context).injectMembers(this);

        mContext = context;
        mLandmarkId = landmarkId;
    }

    protected void bindView(final Context context, View view, int position) {
        if (getItemViewType(position) == ITEM_TYPE_SHARING_PHOTO_ROW) {
            final SharePhotosHolder holder = (SharePhotosHolder) view.getTag();
            // The position indexes the id array directly, which holds only because getItemViewType
            // sends positions below the array length here.
            final String sharingPhotoId = (String) mSharingPhotosArray[position];
            final SharingPhoto sharingPhoto = mSharingPhotosStore
                    .getSharingPhoto(sharingPhotoId);

            // If the store no longer holds this id, the array is rebuilt and the list redrawn
            // instead of binding stale data.
            if (sharingPhoto == null) {
                loadSharingPhotos();
                notifyDataSetChanged();
            } else {
                holder.imageView.setUrl((String) sharingPhoto.mData
                        .get("path"));

                // In-progress states (Uploading, Sharing) show black text and hide both buttons.
                // Both failure states show the upload_failed text in the same red and reveal retry
                // and cancel.
                if (sharingPhoto.getStatus() == SharingPhoto.Status.Uploading) {
                    holder.statusText
                            .setText(R.string.uploading);
                    holder.statusText.setTextColor(Color.BLACK);
                    holder.retryButton.setVisibility(View.INVISIBLE);
                    holder.cancelButton.setVisibility(View.INVISIBLE);
                } else if (sharingPhoto.getStatus() == SharingPhoto.Status.UploadingFailed) {
                    holder.statusText
                            .setText(R.string.upload_failed);
                    holder.statusText.setTextColor(0xffdf1e4a);
                    holder.retryButton.setVisibility(View.VISIBLE);
                    holder.cancelButton.setVisibility(View.VISIBLE);
                } else if (sharingPhoto.getStatus() == SharingPhoto.Status.Sharing) {
                    holder.statusText
                            .setText(R.string.finishing_up);
                    holder.statusText.setTextColor(Color.BLACK);
                    holder.retryButton.setVisibility(View.INVISIBLE);
                    holder.cancelButton.setVisibility(View.INVISIBLE);
                } else if (sharingPhoto.getStatus() == SharingPhoto.Status.SharingFailed) {
                    holder.statusText
                            .setText(R.string.upload_failed);
                    holder.statusText.setTextColor(0xffdf1e4a);
                    holder.retryButton.setVisibility(View.VISIBLE);
                    holder.cancelButton.setVisibility(View.VISIBLE);
                }

                // The status is checked when the button is tapped, not when the row was bound.
                // UploadingFailed sends command 1 and SharingFailed sends command 2, each with the
                // photo id; any other status does nothing.
                holder.retryButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (sharingPhoto.getStatus() == SharingPhoto.Status.UploadingFailed) {
                            Intent serviceIntent = new Intent(context,
                                    SharePhotoService.class);
                            serviceIntent.putExtra(
                                    "photo_id",
                                    sharingPhotoId);
                            serviceIntent.putExtra("command",
                                    1);
                            context.startService(serviceIntent);
                        }
                        if (sharingPhoto.getStatus() == SharingPhoto.Status.SharingFailed) {
                            Intent serviceIntent = new Intent(context,
                                    SharePhotoService.class);
                            serviceIntent.putExtra(
                                    "photo_id",
                                    sharingPhotoId);
                            serviceIntent.putExtra("command",
                                    2);
                            context.startService(serviceIntent);
                        }
                    }
                });

                // Opens a list dialog with a single delete entry plus a cancel button. Choosing
                // entry 0 removes the photo from the store.
                holder.cancelButton
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                IgDialogBuilder builder = new IgDialogBuilder(
                                        mContext, R.layout.list_dialog,
                                        R.style.ListDialog);

                                String deleteString = mContext.getResources()
                                        .getString(R.string.delete);
                                String[] listItems = new String[] { deleteString };
                                builder.setItems(listItems,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int position) {
                                                if (position == 0) {
                                                    mSharingPhotosStore
                                                            .removeSharingPhoto(sharingPhotoId);
                                                    // Reloading rebuilds the id array and notifies the
                                                    // list, so the removed photo's row disappears.
                                                    loadSharingPhotos();
                                                }
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int id) {
                                                    }
                                                })
                                        .setSelectedItem(0)
                                        .setCancelable(true)
                                        .setCanceledOnTouchOutside(true)
                                        .create().show();
                            }
                        });
            }
        } else {
            super.bindView(context, view, position);
        }
    }

    /**
     * Pending rows inflate row_pending_media and attach a SharePhotosHolder. The FeedHolder
     * argument is used only when the call is passed to FeedAdapter.
     */
    protected View createView(Context context, int position, ViewGroup parent,
            FeedHolder holder) {
        View view = null;
        if (getItemViewType(position) == ITEM_TYPE_SHARING_PHOTO_ROW) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.row_pending_media, null);
            SharePhotosHolder pendingHolder = new SharePhotosHolder();
            pendingHolder.cancelButton = view
                    .findViewById(R.id.row_pending_media_cancel_button);
            pendingHolder.imageView = (IgImageView) view
                    .findViewById(R.id.row_pending_media_imageview);
            pendingHolder.overlay = (ImageView) view
                    .findViewById(R.id.row_pending_media_imageview_overlay);
            pendingHolder.retryButton = view
                    .findViewById(R.id.row_pending_media_retry_button);
            pendingHolder.cancelButton = view
                    .findViewById(R.id.row_pending_media_cancel_button);
            pendingHolder.progressBar = (ProgressBar) view
                    .findViewById(R.id.row_pending_media_progress_bar);
            pendingHolder.statusText = (TextView) view
                    .findViewById(R.id.row_pending_media_text_view_status);

            view.setTag(pendingHolder);
        } else {
            view = super.createView(context, position, parent, holder);
        }
        return view;
    }

    @Override
    public int getChildCount() {
        // The number of pending rows, 0 before the first loadSharingPhotos or setSharingPhotos
        // call.
        return mSharingPhotosArray == null ? 0 : mSharingPhotosArray.length;
    }

    /**
     * For example, with 2 pending photos, positions 0 and 1 return ITEM_TYPE_SHARING_PHOTO_ROW and
     * position 2 onward returns FeedAdapter's type for that position.
     */
    public int getItemViewType(int position) {
        return position < getChildCount() ? ITEM_TYPE_SHARING_PHOTO_ROW
                : super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new FeedHolder is made only for a fresh view. createView decides by position whether
        // to use it or build a pending holder instead.
        if (convertView == null) {
            FeedHolder holder = new FeedHolder();
            convertView = createView(mContext, position, parent, holder);
        }

        bindView(mContext, convertView, position);
        return convertView;
    }

    /**
     * Walks the store's photos in order and keeps those marked "ready_to_go" whose status is one
     * of the four upload/share states, filtered by landmark when mLandmarkId is set.
     */
    public void loadSharingPhotos() {
        LinkedHashMap<String, SharingPhoto> dict = mSharingPhotosStore
                .getSharingPhotos();
        // Keys are copied into a LinkedHashSet, so pending rows keep the store's insertion order.
        Set<String> keys = new LinkedHashSet<String>(dict.keySet());
        // A LinkedHashSet keeps the store's order in the result and drops duplicate keys.
        Set<String> set = new LinkedHashSet<String>();

        for (String key : keys) {
            SharingPhoto sharingPhoto = dict.get(key);
            if (!sharingPhoto.mData.containsKey("ready_to_go")) {
                continue;
            }
            
            // The status is read from the photo fetched through getSharingPhoto by key, not from
            // the map value used for the "ready_to_go" check.
            sharingPhoto = mSharingPhotosStore
                    .getSharingPhoto(key);
            SharingPhoto.Status status = sharingPhoto.getStatus();
            if (status == SharingPhoto.Status.Uploading
                    || status == SharingPhoto.Status.UploadingFailed
                    || status == SharingPhoto.Status.Sharing
                    || status == SharingPhoto.Status.SharingFailed) {
                if (mLandmarkId != null) {
                    // For a landmark list, a photo with no "mark_place_id" is skipped, and one
                    // with a different id is not added.
                    if (!sharingPhoto.mData.containsKey("mark_place_id")) {
                        // NOTE: 该图片并不是发送到地标位置，继续下一个图片
                        continue;
                    }
                    
                    if (mLandmarkId.equals(sharingPhoto.mData
                            .get("mark_place_id"))) {
                        set.add(key);
                    }
                } else {
                    set.add(key);
                }
            }
        }

        // The array holds the String keys as Objects, which bindView casts back to String.
        setSharingPhotos(set.toArray());
    }

    /**
     * Replaces the pending id array and calls notifyDataSetChanged so row counts, view types and
     * bindings are recomputed.
     */
    public void setSharingPhotos(Object[] sharingPhotos) {
        this.mSharingPhotosArray = sharingPhotos;
        notifyDataSetChanged();
    }
}
