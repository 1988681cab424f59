/*
 * Lays out an event's share photos as rows of three image views of size mImageSize, slicing one
 * flat list into rows by ceiling division. When setCameraMust is on, a camera cell is put at the
 * front of an empty list as data is added. Tapping a photo opens a gallery of every share id,
 * starting from the tapped one. Tapping the camera cell runs the event's time check, plus a
 * location check behind a waiting dialog for offline events, before opening the capture screen.
 * setEvent must be called before the camera cell is tapped, since those paths read mEvent.
 */
package com.zallarel.tiantian.ui.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.Closure;
import com.zallarel.tiantian.model.ShareInfo;
import com.zallarel.tiantian.service.ActivitiesService;
import com.zallarel.tiantian.ui.capture.CaptureActivity;
import com.zallarel.tiantian.ui.event.Event;
import com.zallarel.tiantian.ui.gallery.FeedGalleryHostActivity;
import com.zallarel.tiantian.ui.widget.IgDialogBuilder;
import com.zallarel.tiantian.ui.widget.IgImageView;
import com.zallarel.tiantian.ui.widget.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

public class EventDetailAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Cells per row, used by getCount and getItem; getView builds three views to match it.
     */
    private static final int ROW_COUNT = 3;
    private Fragment mFragment;
    /**
     * Flat list of all cells in display order, with the camera item first when present; rows are
     * sliced from it on demand.
     */
    private List<ShareInfo> mDataList = new ArrayList<ShareInfo>();
    private int mImageSize = 0;
    private Event mEvent;
    private ActivitiesService mActivitiesService;
    private ActivitiesService.TimeStatus mTimeStatus;
    /**
     * Waiting dialog shown while the offline location check runs. At most one is kept, and the
     * location result dismisses and clears it.
     */
    private WaitingDialog mLocationDialog;
    private boolean mComeAcross;
    private LayoutInflater mLayoutInflater;
    private boolean mIsCameraMust;

    public static class EventDetailHolder {
        public View detailLayout;
        public View prizeLayout;
        public View joinLayout;
        public View curiosityLayout;
        public View rulesLayout;
        public View prizeAndWelfareLayout;
        public View welfareLayout;
        public View joinAndRulesLayout;
        public View curiosityAndWinnerLayout;
        public View winnerLayout;
        public TextView status;
        public TextView time;
        public TextView title;
        public IgImageView[] winners;
        public View expand;
        public View joined;
    }

    public interface OnExpandInterface {
        void onExpand();
    }

    /**
     * The fragment must be attached to an activity, since the inflater and every later dialog and
     * intent use getActivity().
     */
    public EventDetailAdapter(Fragment fragment, int imageSize) {
        mFragment = fragment;
        mLayoutInflater = mFragment.getActivity().getLayoutInflater();
        mImageSize = imageSize;
        mActivitiesService = new ActivitiesService();
    }

    /**
     * Must be set before setData or appendData for the camera cell to be added.
     */
    public void setCameraMust(boolean isCameraMust) {
        mIsCameraMust = isCameraMust;
    }

    public void setData(List<ShareInfo> data) {
        // A null list keeps the current cells and only refreshes; otherwise the contents are
        // replaced.
        if (data != null)
            mDataList.clear();

        // The camera item is added only to an empty list, so it can only sit at index 0, ahead of
        // the new data.
        if (mIsCameraMust && mDataList.size() == 0) {
            mDataList.add(getCameraItem());
        }
        if (data != null) {
            mDataList.addAll(data);
        }

        this.notifyDataSetChanged();
    }

    public void appendData(List<ShareInfo> data) {
        // Same rule as setData: the first batch into an empty list gets the camera cell in front,
        // and later batches just append.
        if (mIsCameraMust && mDataList.size() == 0) {
            mDataList.add(getCameraItem());
        }

        if (data != null) {
            mDataList.addAll(data);
        }

        this.notifyDataSetChanged();
    }

    public void setEvent(Event event) {
        mEvent = event;
    }

    /**
     * Marked custom so binding shows the drawable instead of loading a URL, and a tap starts
     * capture instead of the gallery.
     */
    private ShareInfo getCameraItem() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setCustom(true);
        shareInfo.setCustomImageResId(R.drawable.tabbar_camera_normal);
        return shareInfo;
    }

    @Override
    public int getCount() {
        // Ceiling of cells over ROW_COUNT: 7 cells make 2 full rows plus 1 partial row, 3 in all.
        return mDataList.size() % ROW_COUNT == 0 ? mDataList.size() / ROW_COUNT : mDataList.size() / ROW_COUNT + 1;
    }

    @Override
    public List<ShareInfo> getItem(int position) {
        // The end index is clamped to the list size, so the last row may be short. For 7 cells,
        // position 2 yields subList(6, 7) with one cell. The result is a view backed by mDataList,
        // not a copy.
        int toIndex = (position + 1) * ROW_COUNT;
        if (toIndex > mDataList.size()) {
            toIndex = mDataList.size();
        }
        return mDataList.subList(position * ROW_COUNT, toIndex);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;

        // Only one view type exists, so any recycled view carries a Holder.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.row_event_detail, null);

            holder = new Holder();
            holder.iv1 = new IgImageView(mFragment.getActivity());
            holder.iv2 = new IgImageView(mFragment.getActivity());
            holder.iv3 = new IgImageView(mFragment.getActivity());

            LinearLayout parentView = (LinearLayout) convertView;
            // One params object serves all three views: weight 1 shares the row width, and 1 pixel
            // side margins leave thin gaps.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mImageSize, mImageSize);
            layoutParams.weight = 1;
            layoutParams.leftMargin = 1;
            layoutParams.rightMargin = 1;
            parentView.addView(holder.iv1, layoutParams);
            parentView.addView(holder.iv2, layoutParams);
            parentView.addView(holder.iv3, layoutParams);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        List<ShareInfo> sis = getItem(position);
        if (sis != null) {
            // Every row from getItem holds at least one cell, so the first slot is always bound.
            if (sis.size() >= 1 && sis.get(0) != null) {
                ShareInfo shareInfo = sis.get(0);
                // The camera cell shows its drawable centered without stretching; photo cells load
                // a URL and stretch to fill.
                if (shareInfo.isCustom()) {
                    holder.iv1.setImageResource(shareInfo.getCustomImageResId());
                    holder.iv1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                } else {
                    holder.iv1.setUrl(shareInfo.getImageUrl() + "!150x150");
                    holder.iv1.setBackgroundDrawable(null);
                    holder.iv1.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                // The tag carries the ShareInfo that onClick reads back.
                holder.iv1.setOnClickListener(this);
                holder.iv1.setTag(shareInfo);
            }

            // A missing second or third cell has its URL, listener and tag cleared, so a recycled
            // view used for a short last row shows no old photo and ignores taps.
            if (sis.size() >= 2 && sis.get(1) != null) {
                holder.iv2.setUrl(sis.get(1).getImageUrl() + "!150x150");
                holder.iv2.setOnClickListener(this);
                holder.iv2.setTag(sis.get(1));
                holder.iv2.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                holder.iv2.setUrl(null);
                holder.iv2.setOnClickListener(null);
                holder.iv2.setTag(null);
            }

            if (sis.size() >= 3 && sis.get(2) != null) {
                holder.iv3.setUrl(sis.get(2).getImageUrl() + "!150x150");
                holder.iv3.setOnClickListener(this);
                holder.iv3.setTag(sis.get(2));
                holder.iv3.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                holder.iv3.setUrl(null);
                holder.iv3.setOnClickListener(null);
                holder.iv3.setTag(null);
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag set in getView identifies the cell; with no tag nothing happens.
        ShareInfo shareInfo = (ShareInfo) v.getTag();
        if (shareInfo != null) {
            if (!shareInfo.isCustom()) {
                String index = shareInfo.getId();

                // Collects the ids of all cells in list order, not only this row, then strips the
                // camera entry, so the gallery receives only share ids alongside the tapped one.
                String[] shareIdList = new String[mDataList.size()];
                for (int i = 0; i < mDataList.size(); i++) {
                    ShareInfo shareInfoPerCell = mDataList.get(i);
                    String shareId = shareInfoPerCell.getId();
                    shareIdList[i] = shareId;
                }

                shareIdList = removeCustomItem(shareIdList);

                Intent intent = new Intent(mFragment.getActivity(), FeedGalleryHostActivity.class);
                intent.putExtra("EXTRA_FEED", index);
                intent.putExtra("EXTRA_FEED_LIST", shareIdList);
                // Added only when setComeAcross(true) was called.
                if (mComeAcross) {
                    intent.putExtra("EXTRA_COME_ACROSS", "show_come_across");
                }
                mFragment.getActivity().startActivity(intent);
            } else {
                // Offline events go through the location check; online ones go only through the
                // status check.
                if (!mEvent.isOnline) {
                    processOfflineEvent(mEvent.beginTime, mEvent.endTime);
                } else {
                    processOnlineEvent(mEvent.activityStatus);
                }
            }
        }
    }

    // Drops the empty ids of custom (camera) items
    private String[] removeCustomItem(String[] strArr) {
        List<String> resultList = new ArrayList<String>();
        // Keeps order and skips null and empty strings; an input of only such entries gives an
        // empty array.
        for (int i = 0; i < strArr.length; i++) {
            if (strArr[i] != null && !strArr[i].equalsIgnoreCase("")) {
                resultList.add(strArr[i]);
            }
        }
        return resultList.toArray(new String[0]);
    }

    private void processOnlineEvent(int activityStatus) {
        // The service judges the event from activityStatus alone; out-of-time events get the
        // finished dialog instead of the camera.
        if (mActivitiesService.isInValidTime(activityStatus)) {
            startCapture();
        } else {
            showInvalidTimeDialog();
        }
    }

    private void processOfflineEvent(long beginTime, long endTime) {
        // Runs when the location result arrives. It first dismisses and drops the waiting dialog,
        // then starts capture if nearby, or else shows a no-nearby message with a plain OK button.
        final Closure onLocationResultBlock = new Closure<Boolean, Void>() {

            @Override
            public Void doBusiness(Boolean isNearby) {
                if (mLocationDialog != null) {
                    mLocationDialog.dismiss();
                    mLocationDialog = null;
                }

                if (isNearby) {
                    startCapture();
                } else {
                    new IgDialogBuilder(mFragment.getActivity())
                            .setTitle(R.string.event_no_nearby)
                            .setNeutralButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show();
                }

                return null;
            }

        };

        // Handed to the service, which passes it a TakePhotoLogic; it only registers the location
        // callback above on that object.
        Closure closure = new Closure() {
            @Override
            public Void doBusiness(Object arg) {
                ActivitiesService.TakePhotoLogic photoLogic = (ActivitiesService.TakePhotoLogic) arg;
                photoLogic.registerResultBlock(onLocationResultBlock);

                return null;
            }
        };

        // A false result means the event is out of its time window, and the finished dialog is
        // shown instead of waiting.
        boolean isInTime = mActivitiesService.performOfflineActivityTakePhotoLogic(mEvent.activityStatus, mEvent.eventPlaces, closure);

        if (isInTime) {
            // Any earlier waiting dialog is dismissed first so only one is on screen. Outside taps
            // cannot close the new one, leaving the location callback to dismiss it.
            if (mLocationDialog != null) {
                mLocationDialog.dismiss();
            }

            mLocationDialog = new WaitingDialog(mFragment.getActivity(), R.string.location_wait);
            mLocationDialog.setCanceledOnTouchOutside(false);
            mLocationDialog.show();
        } else {
            showInvalidTimeDialog();
        }
    }

    private void showInvalidTimeDialog() {
        // Pressing OK recomputes mTimeStatus from the event's time range and redraws the list.
        new IgDialogBuilder(mFragment.getActivity())
                .setMessage(R.string.event_has_finished)
                .setNeutralButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateTimeStatus();
                        EventDetailAdapter.this.notifyDataSetChanged();
                    }
                }).create().show();
    }

    private void updateTimeStatus() {
        if (mEvent != null) {
            mTimeStatus = mActivitiesService.checkTimeStatusOfTimeRange(mEvent.beginTime, mEvent.endTime);
        }
    }

    private void startCapture() {
        // Capture needs external storage mounted; otherwise only a message dialog appears.
        if (!ExistSDCard()) {
            new IgDialogBuilder(mFragment.getActivity())
                    .setMessage("你还没有插入SD卡，无法使用拍照功能")
                    .setNeutralButton(R.string.close, null)
                    .create().show();
        } else {
            Intent intent = new Intent();
            // REORDER_TO_FRONT brings an existing capture activity forward instead of starting
            // another one; NO_ANIMATION skips the transition.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("event_id", mEvent.id);
            intent.putExtra("is_use_markplace", mEvent.isUseLandmarkPlace);
            intent.putExtra("is_offline", !mEvent.isOnline);
            intent.putExtra("is_camera_must", mEvent.isCameraMust);
            // The place extra is sent only for offline events, and the landmark id only when the
            // event uses a landmark place.
            if (!mEvent.isOnline) {
                intent.putExtra("event_place", mEvent.place);
            }

            if (mEvent.isUseLandmarkPlace) {
                intent.putExtra("markplace_id", mEvent.landmarkId);
            }

            intent.putExtra("event_title", mEvent.title);

            intent.setClass(mFragment.getActivity(), CaptureActivity.class);
            mFragment.getActivity().startActivity(intent);
        }
    }

    private boolean ExistSDCard() {
        // Only MEDIA_MOUNTED counts, so a read-only mount or absent storage returns false.
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    /**
     * Holds the three image views of one row, in the order they were added to it.
     */
    class Holder {
        IgImageView iv1;
        IgImageView iv2;
        IgImageView iv3;

    }

    public void setComeAcross(boolean comeAcross) {
        mComeAcross = comeAcross;
    }
}
