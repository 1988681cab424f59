/*
 * Lays out a flat list of Events as rows of up to three thumbnails, with a camera tile kept as the
 * first item. setData replaces the flat list and appendData extends it, and both put the camera
 * item at its head; getCount and getItem divide it into rows of three. The adapter is the click
 * listener for every thumbnail. A regular item opens a single-feed fragment, while a custom item
 * starts photo capture after a time check, plus an asynchronous location check for offline events.
 * When the time check fails, a dialog's OK button recomputes the time status of the event given to
 * setEvent and refreshes the rows.
 */
package com.zallarel.tiantian.ui.adapter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.Closure;
import com.zallarel.tiantian.service.ActivitiesService;
import com.zallarel.tiantian.ui.activity.SingleFeedFragment;
import com.zallarel.tiantian.ui.event.Event;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.widget.IgDialogBuilder;
import com.zallarel.tiantian.ui.widget.IgImageView;
import com.zallarel.tiantian.ui.widget.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

public class EventNearbyAdapter extends BaseAdapter implements
        View.OnClickListener {

    /**
     * Thumbnails per row; getCount and getItem both split the flat list by this number.
     */
    private static final int ROW_COUNT = 3;
    /**
     * Flat list of items; once data has been set, the camera item from getCameraItem sits at index
     * 0.
     */
    private List<Event> mDataList;
    private Fragment mFragment;
    private LayoutInflater mLayoutInflater;
    private int mImageSize = 0;
    private ActivitiesService mActivitiesService;
    /**
     * Event given to setEvent; processOfflineEvent reads its status and places, so it must be set
     * before an offline capture is tried.
     */
    private Event mEvent;
    private ActivitiesService.TimeStatus mTimeStatus;
    /**
     * Waiting dialog shown during the location check; the result callback dismisses and clears it.
     */
    private WaitingDialog mLocationDialog;

    /**
     * Caches the three thumbnail views and three count views of one row for reuse in getView.
     */
    class Holder {
        IgImageView iv1;
        IgImageView iv2;
        IgImageView iv3;
        TextView tv1;
        TextView tv2;
        TextView tv3;
    }

    /**
     * imageSize is stored as the thumbnail size, and the ActivitiesService is constructed here
     * rather than injected.
     */
    public EventNearbyAdapter(Fragment fragment, int imageSize) {
        mDataList = new ArrayList<Event>();
        mFragment = fragment;
        mLayoutInflater = mFragment.getActivity().getLayoutInflater();
        mImageSize = imageSize;
        mActivitiesService = new ActivitiesService();
    }

    /**
     * Rebuilds the list as the camera item followed by the given data.
     */
    public void setData(List<Event> data) {
        if (data != null) {
            mDataList.clear();
        }

        mDataList.add(getCameraItem());
        mDataList.addAll(data);

        notifyDataSetChanged();
    }

    public void appendData(List<Event> data) {
        // An empty list has no camera item yet, so it is added ahead of the first page.
        if (mDataList.size() == 0) {
            mDataList.add(getCameraItem());
        }

        if (data != null) {
            mDataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setEvent(Event event) {
        mEvent = event;
    }

    /**
     * Builds the local camera tile: marked Custom, drawn from a drawable resource instead of a
     * URL, flagged online, with fixed begin and end times.
     */
    private Event getCameraItem() {
        Event info = new Event();
        info.Custom = true;
        info.CustomImageResId = R.drawable.tabbar_camera_normal;
        info.beginTime = 1000000000;
        info.endTime = 9999999999999L;
        info.isOnline = true;

        return info;
    }

    @Override
    public int getCount() {
        int size = mDataList.size();

        // Ceiling division: 7 items give 7 / 3 = 2 with remainder 1, so 3 rows.
        return (size % ROW_COUNT == 0) ? (size / ROW_COUNT) : (size / ROW_COUNT + 1);
    }

    @Override
    public List<Event> getItem(int position) {
        // Row position maps to flat indexes from position * 3 up to position * 3 + 3, cut at the
        // list end; with 7 items, row 2 gets end 9 clamped to 7 and returns only index 6. The
        // result is a subList view backed by mDataList.
        int end = position * ROW_COUNT + ROW_COUNT;
        if (end > mDataList.size()) {
            end = mDataList.size();
        }

        return mDataList.subList(position * ROW_COUNT, end);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.event_nearby_item, null);
            holder = new Holder();
            holder.iv1 = (IgImageView) convertView.findViewById(R.id.iv_like1);
            holder.iv2 = (IgImageView) convertView.findViewById(R.id.iv_like2);
            holder.iv3 = (IgImageView) convertView.findViewById(R.id.iv_like3);
            holder.tv1 = (TextView) convertView
                    .findViewById(R.id.tv_event_like_num1);
            holder.tv2 = (TextView) convertView
                    .findViewById(R.id.tv_event_like_num2);
            holder.tv3 = (TextView) convertView
                    .findViewById(R.id.tv_event_like_num3);

            LinearLayout layout = (LinearLayout) convertView;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    mImageSize, mImageSize);
            layoutParams.weight = 1;

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        List<Event> list = getItem(position);
        if (list == null) {
            return convertView;
        }

        Event info;
        if (list.size() >= 1 && list.get(0) != null) {
            info = list.get(0);

            // The custom camera tile can only land in the first slot, since it sits at flat index
            // 0. It shows a resource image centred on a background colour, with no count text.
            // Regular items load their URL, clear the background and fill the frame, undoing what
            // a recycled camera row set.
            if (info.Custom) {
                holder.iv1.setImageResource(info.CustomImageResId);
                holder.iv1.setBackgroundColor(mFragment.getActivity()
                        .getResources().getColor(R.color.img_bg));
                holder.iv1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.tv1.setText("");
            } else {
                holder.iv1.setUrl(info.imageUrl + "!150x150");
                holder.iv1.setBackgroundDrawable(null);
                holder.iv1.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.tv1.setText("\u64e6\u80a9\uff1a" + list.get(0).nearbyNum + "\u6b21");
            }

            // The Event is stored as the view tag so onClick can recover which item was tapped.
            holder.iv1.setOnClickListener(this);
            holder.iv1.setTag(info);
        }
        if (list.size() >= 2 && list.get(1) != null) {
            holder.iv2.setVisibility(View.VISIBLE);
            holder.tv2.setVisibility(View.VISIBLE);
            holder.iv2.setUrl(list.get(1).imageUrl  + "!150x150");
            holder.iv2.setOnClickListener(this);
            holder.iv2.setTag(list.get(1));
            holder.tv2.setText("\u64e6\u80a9\uff1a" + list.get(1).nearbyNum + "\u6b21");
        } else {
            // Empty slots in the last row are hidden and their tag cleared, so a tap reaching a
            // recycled view finds null and onClick ignores it.
            holder.iv2.setVisibility(View.INVISIBLE);
            holder.tv2.setVisibility(View.INVISIBLE);
            holder.iv2.setTag(null);
            holder.tv2.setText("");
        }
        if (list.size() >= 3 && list.get(2) != null) {
            holder.iv3.setVisibility(View.VISIBLE);
            holder.tv3.setVisibility(View.VISIBLE);
            holder.iv3.setUrl(list.get(2).imageUrl  + "!150x150");
            holder.iv3.setOnClickListener(this);
            holder.iv3.setTag(list.get(2));
            holder.tv3.setText("\u64e6\u80a9\uff1a" + list.get(2).nearbyNum + "\u6b21");
        } else {
            // Same clearing as the second slot, for rows with fewer than three items.
            holder.iv3.setVisibility(View.INVISIBLE);
            holder.tv3.setVisibility(View.INVISIBLE);
            holder.iv3.setTag(null);
            holder.tv3.setText("");
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        Event info = (Event) v.getTag();
        if (info == null) {
            return;
        }

        // Regular items open SingleFeedFragment in the tab content, with share_id and feed_type 1,
        // and add it to the back stack.
        if (!info.Custom) {
            SingleFeedFragment f = new SingleFeedFragment();
            Bundle bundle = new Bundle();
            bundle.putString("share_id", info.id);
            bundle.putInt("feed_type", 1);
            f.setArguments(bundle);

            FragmentTransaction ft = mFragment.getActivity()
                    .getSupportFragmentManager().beginTransaction();
            ft.replace(android.R.id.tabcontent, f);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(null);
            ft.commit();
        } else {
            // Custom items lead to capture: online ones pass through only the time check, while
            // offline ones go through the time and location checks.
            if (!info.isOnline) {
                processOfflineEvent(info.beginTime, info.endTime);
            } else {
                processOnlineEvent(info.activityStatus);
            }
        }
    }

    private void processOnlineEvent(int timeStatus) {
        // Starts capture only while the service reports timeStatus as within the valid time;
        // otherwise it shows the finished dialog.
        if (mActivitiesService.isInValidTime(timeStatus)) {
            startCapture();
        } else {
            showInvalidTimeDialog();
        }
    }

    private void processOfflineEvent(long beginTime, long endTime) {
        // The service returns at once whether the offline event can proceed, using mEvent's status
        // and places. The location result arrives later through the block registered on the
        // TakePhotoLogic that the service passes to this closure.
        boolean valid = mActivitiesService.performOfflineActivityTakePhotoLogic(
                mEvent.activityStatus, mEvent.eventPlaces,
                new Closure<ActivitiesService.TakePhotoLogic, Void>() {
                    @Override
                    public Void doBusiness(ActivitiesService.TakePhotoLogic logic) {
                        // The location check reports its result asynchronously
                        logic.registerResultBlock(new Closure<Boolean, Void>() {
                            @Override
                            public Void doBusiness(Boolean nearby) {
                                // Closes the waiting dialog opened below once the location result
                                // arrives, and nulls it so the next check starts fresh.
                                if (mLocationDialog != null) {
                                    mLocationDialog.dismiss();
                                    mLocationDialog = null;
                                }

                                if (nearby) {
                                    startCapture();
                                } else {
                                    new IgDialogBuilder(mFragment.getActivity())
                                            .setTitle(R.string.event_no_nearby)
                                            .setNeutralButton(
                                                    R.string.alert_dialog_ok,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                        }
                                                    }).create().show();
                                }
                                return null;
                            }
                        });
                        return null;
                    }
                });

        if (valid) {
            // Dismisses any earlier waiting dialog before replacing it, so at most one is on
            // screen; touching outside cannot cancel it, which leaves the location result to close
            // it.
            if (mLocationDialog != null) {
                mLocationDialog.dismiss();
            }
            mLocationDialog = new WaitingDialog(mFragment.getActivity(),
                    R.string.location_wait);
            mLocationDialog.setCanceledOnTouchOutside(false);
            mLocationDialog.show();
        } else {
            showInvalidTimeDialog();
        }
    }

    private void showInvalidTimeDialog() {
        new IgDialogBuilder(mFragment.getActivity())
                .setMessage(R.string.event_has_finished)
                .setNeutralButton(R.string.alert_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // After the user acknowledges that the event has finished, the
                                // time status is recomputed and the rows are redrawn.
                                updateTimeStatus();
                                notifyDataSetChanged();
                            }
                        }).create().show();
    }

    private void updateTimeStatus() {
        // Does nothing until setEvent has supplied an event.
        if (mEvent != null) {
            mTimeStatus = mActivitiesService.checkTimeStatusOfTimeRange(
                    mEvent.beginTime, mEvent.endTime);
        }
    }

    private void startCapture() {
        TTUtils.publishPhoto(mFragment);
    }

}
