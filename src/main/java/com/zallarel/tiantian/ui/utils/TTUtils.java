/*
 * Static helpers shared by the app's screens: switching between the main tab activities, opening
 * detail screens either as activities or as fragments placed in android.R.id.tabcontent, custom
 * toasts and dialogs, turning @-mentions into clickable links, guide bubbles, and small file, text
 * and unit helpers. Tab state lives in the static sActiveTabIndex, which updateButtonBar sets to a
 * tab's child position and activateTab and the profile launchers set to their type argument. A tab
 * click compares the stored value with the clicked position to decide the pop_all extra. The most
 * recent guide bubble is kept in a static field so that activating a tab can dismiss it. Fragment
 * helpers cast the Context to FragmentActivity and the tab helpers cast it to Activity, so callers
 * must pass such a context.
 */
package com.zallarel.tiantian.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.net.TTHttpClient;
import com.zallarel.tiantian.ui.activity.CommentFragment;
import com.zallarel.tiantian.ui.activity.EventDetailActivity;
import com.zallarel.tiantian.ui.activity.HomePageActivity;
import com.zallarel.tiantian.ui.activity.HomeTempActivity;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.ui.capture.CaptureActivity;
import com.zallarel.tiantian.ui.event.EventActivity;
import com.zallarel.tiantian.ui.event.EventWinnerFragment;
import com.zallarel.tiantian.ui.local.LocalActivity;
import com.zallarel.tiantian.ui.news_notification.NewsNotificationService;
import com.zallarel.tiantian.ui.profile.ExchangeRuleFragment;
import com.zallarel.tiantian.ui.profile.MyNewsFragment;
import com.zallarel.tiantian.ui.profile.ProfileActivity;
import com.zallarel.tiantian.ui.widget.ClickableNameSpan;
import com.zallarel.tiantian.ui.widget.IgDialogBuilder;
import com.zallarel.tiantian.views.Bubble;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.RoboGuice;
import com.zallarel.tiantian.http.beans.baidupush.TTMessage;

public class TTUtils {
    private static final String TAG = "TTUtils";
    @Inject
    static Me me;

    private static final int FROM_CAMERA = 0;
    private static final int FROM_GALLERY = 1;

    /**
     * One client instance, created when the class loads and shared by every caller through this
     * field.
     */
    public static final TTHttpClient mHttpClient = new TTHttpClient();

    private static final Pattern AT_PATTERN = Pattern.compile("@[^\\s]+\\s|@[^\\s]+$");

    /**
     * Starts at -1, before any tab is active. It holds a child position after updateButtonBar or a
     * tab click, and the raw type argument after activateTab or activateProfileAndEntryNews.
     */
    static int sActiveTabIndex = -1;

    /**
     * One builder reused by every generateAtContentText call, which clears it first, so each
     * returned text is replaced by the next call; a caller that must keep the text has to copy it.
     */
    private static SpannableStringBuilder sAtContentBuilder = new SpannableStringBuilder();

    /**
     * FLAG_ACTIVITY_NEW_TASK is added because the context may not be an Activity, and Android
     * needs that flag to start an activity from any other kind of context. news_type is passed on
     * so the profile screen can pick the kind of news to open.
     */
    public static void activateProfileAndEntryNews(Context context, int type, String news_type) {
        sActiveTabIndex = type;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, ProfileActivity.class);
        intent.putExtra("pop_all", true);
        intent.putExtra("entry_news", true);
        intent.putExtra("news_type", news_type);
        context.startActivity(intent);
    }

    /**
     * Activity variant: it needs no NEW_TASK flag, and it sets a zero transition after starting so
     * the switch has no animation.
     */
    public static void activateProfileAndEntryNews(Activity activity, int type) {
        sActiveTabIndex = type;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setClass(activity, ProfileActivity.class);
        intent.putExtra("pop_all", true);
        intent.putExtra("entry_news", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Only the bubble from the latest showGuideBubble call; showing a new one replaces the
     * reference without dismissing the old one.
     */
    static private Bubble bubble;

    /**
     * Chooses the image and the horizontal offset used by showGuideBubble.
     */
    public enum BubbleType {
        EventBubble, NearbyBubble, PhotoBubble;
    }

    /**
     * True only for the exact MEDIA_MOUNTED state, so storage mounted read-only, or not mounted,
     * gives false.
     */
    public static boolean ExistSDCard() {

        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {

            return true;

        } else

            return false;

    }

    /**
     * REORDER_TO_FRONT brings up an existing instance of the target activity instead of stacking a
     * new one. The local and camera cases can return early, and then nothing is started and
     * sActiveTabIndex still holds the new type.
     */
    public static void activateTab(Activity activity, int type, boolean pop_all) {
        sActiveTabIndex = type;

        Preferences pref = Preferences.getInstance(activity);

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        switch (type) {
        case R.id.tab_bar_button_feed:
            intent.setClass(activity, HomePageActivity.class);
            break;
        case R.id.tab_bar_button_event:
            intent.setClass(activity, EventActivity.class);
            // Opening a tab marks its guide bubble as already seen and closes any bubble on
            // screen.
            pref.setEventGuideBubbleShowed(activity, true);
            dismissBubble();
            break;
        case R.id.tab_bar_button_local:
            // The nearby tab needs a known current city; until location is resolved it shows a
            // toast and stays on the current screen.
            if (RoboGuice.getInjector(activity).getInstance(Me.class).getCurrCity() == null) {
                showToast(activity, "定位中，请稍后...");
                return;
            }
            intent.setClass(activity, LocalActivity.class);
            pref.setNearbyGuideBubbleShowed(activity, true);
            dismissBubble();
            break;

        case R.id.tab_bar_button_camera:
            // The camera tab needs mounted external storage; otherwise a dialog is shown and
            // nothing is started.
            if (ExistSDCard()) {
                intent.setClass(activity, CaptureActivity.class);
                pref.setPhotoGuideBubbleShowed(activity, true);
                dismissBubble();
            } else {
                IgDialogBuilder builder = new IgDialogBuilder(activity);
                builder.setMessage("你还没有插入SD卡，无法使用拍照功能");
                builder.setNeutralButton(R.string.close, null);
                builder.create().show();
                return;
            }
            break;

        case R.id.tab_bar_button_profile:
            intent.setClass(activity, ProfileActivity.class);
            break;
        }
        // Passed to the target activity; updateButtonBar sets it to true when the user taps the
        // tab that is already active.
        intent.putExtra("pop_all", pop_all);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
    }

    public static CharSequence generateAtContentText(final Context context, String content) {
        sAtContentBuilder.clear();
        Matcher matcher = AT_PATTERN.matcher(content);
        int start = 0;
        while (matcher.find()) {
            final String str = matcher.group();
            sAtContentBuilder.append(content.substring(start, matcher.end()));
            sAtContentBuilder.setSpan(new ClickableNameSpan() {

                @Override
                public void onClick(View view) {
                    // The span covers the trailing space as well, so the click strips the '@' and,
                    // when the match ended in a space, that last character too; a match at the end
                    // of the text only loses its '@'.
                    if (str.endsWith(" ")) {
                        // Only the name is known here, so member_id is passed as null.
                        TTUtils.startUserDetailFragment(context, null, str.substring(1, str.length() - 1));
                    } else {
                        TTUtils.startUserDetailFragment(context, null, str.substring(1, str.length()));
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    ds.setColor(context.getResources().getColor(R.color.link_color));
                    ds.setFakeBoldText(false);
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = matcher.end();
        }
        // Appends the text after the last match, or all of content when nothing matched.
        sAtContentBuilder.append(content.substring(start));

        return sAtContentBuilder;
    }

    /**
     * month is 1-based, while Calendar months start at 0. Rolling DATE down from day 1 wraps to
     * the last day of the same month without changing the month, so month 4 gives 30 and month 2
     * in a leap year gives 29.
     */
    public static int getDayCountOfMonth(int year, int month) {
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.set(year, month - 1, 1);
        aCalendar.roll(Calendar.DATE, false);
        return aCalendar.get(Calendar.DATE);
    }

    /**
     * The top of the window's visible frame equals the status bar height when the window is laid
     * out below the status bar.
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect appRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(appRect);
        return appRect.top;
    }

    /**
     * Hides the tab bar and turns off news notifications; showTabs reverses both steps.
     */
    public static void hideTabs(Context context) {
        ((Activity) context).findViewById(R.id.tabs).setVisibility(View.GONE);
        // update news notification service status
        TTUtils.setNewsNotificationStatus(context, false);
    }

    /**
     * Any exception, including one while opening either file, ends the copy with no signal to the
     * caller. Each close has its own try, so a failure closing the input still lets the output
     * close.
     */
    public static void copyStream(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            copyStream(in, out);
        } catch (Exception e) {
        } finally {
            try { if (in != null) in.close(); } catch (Exception e) { }
            try { if (out != null) out.close(); } catch (Exception e) { }
        }
    }

    /**
     * Copies in 1024-byte chunks and writes only the bytes read each time, until read returns -1.
     * The streams are neither flushed nor closed here; the caller owns them. An exception stops
     * the copy quietly.
     */
    public static void copyStream(InputStream input, OutputStream output) {
        try {
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Cuts at the last dot anywhere in the string: "a.tar.gz" becomes "a.tar", ".hidden" becomes
     * "", "name" is returned unchanged, and null gives null.
     */
    public static String stripExtension(String str) {
        if (str == null) {
            return null;
        }
        int pos = str.lastIndexOf(".");
        if (pos != -1) {
            str = str.substring(0, pos);
        }
        return str;
    }

    /**
     * startService delivers the flag as an intent extra and starts the service first if it is not
     * running.
     */
    public static void setNewsNotificationStatus(Context context, boolean enable) {
        Intent newsService = new Intent(context, NewsNotificationService.class);
        newsService.putExtra("news_notification_enable", enable);
        context.startService(newsService);
    }

    /**
     * Makes the tab bar visible again and turns news notifications back on.
     */
    public static void showTabs(Context context) {
        ((Activity) context).findViewById(R.id.tabs).setVisibility(View.VISIBLE);
        // update news notification service status
        TTUtils.setNewsNotificationStatus(context, true);
    }

    /**
     * Builds the Toast by hand so it can use the custom layout. Reflection reaches the Toast's
     * private window parameters to set full width; if those fields are missing or not accessible,
     * one of the caught exceptions is thrown and the toast keeps its default width.
     */
    public static void showToast(Context context, int resId) {
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
        // 创建自定义样式的Toast
        Toast toast = new Toast(context);
        try {
            // 获取mTN变量
            Field mTNField = toast.getClass().getDeclaredField("mTN");
            mTNField.setAccessible(true);
            Object mTNObject = mTNField.get(toast);
            // 获取mTN.mParams变量
            Field mParamsField = mTNObject.getClass().getDeclaredField("mParams");
            mParamsField.setAccessible(true);

            WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParamsField.get(mTNObject);
            // 设置宽度
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (NoSuchFieldException e) {
        }
        toast.setView(layout);
        // Places the toast at the top, shifted down by the action bar height so it shows just
        // below the bar.
        toast.setGravity(Gravity.TOP, 0, context.getResources().getDimensionPixelSize(R.dimen.action_bar_height));
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(resId);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Same steps as the resource-id overload, but sets the given string directly.
     */
    public static void showToast(Context context, String text) {
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
        // 创建自定义样式的Toast
        Toast toast = new Toast(context);
        try {
            // 获取mTN变量
            Field mTNField = toast.getClass().getDeclaredField("mTN");
            mTNField.setAccessible(true);
            Object mTNObject = mTNField.get(toast);
            // 获取mTN.mParams变量
            Field mParamsField = mTNObject.getClass().getDeclaredField("mParams");
            mParamsField.setAccessible(true);

            WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParamsField.get(mTNObject);
            // 设置宽度
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (NoSuchFieldException e) {
        }
        toast.setView(layout);
        toast.setGravity(Gravity.TOP, 0, context.getResources().getDimensionPixelSize(R.dimen.action_bar_height));
        TextView toast_text = (TextView) layout.findViewById(R.id.toast_text);
        toast_text.setText(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Starts CaptureActivity through the hosting activity, so results reach that activity's
     * onActivityResult with request code 3 for the camera or 4 for the album, not the fragment's.
     */
    public static void startChangeAvatar(final Fragment fragment) {
        Log.d(TAG, "call startChangeAvatar 1 ");
        final IgDialogBuilder dialogBuilder = new IgDialogBuilder(fragment.getActivity(), R.layout.list_dialog, R.style.ListDialog);
        dialogBuilder.setMessage(R.string.avatar_change);
        final CharSequence[] items = { fragment.getActivity().getResources().getString(R.string.avatar_capture),
                fragment.getActivity().getResources().getString(R.string.avatar_from_album) };
        dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(fragment.getActivity(), CaptureActivity.class);
                // Index 0 is the capture item and any other index is the album item, in the order
                // of the items array.
                if (which == 0) {
                    intent.putExtra("avatar_camera", true);
                    fragment.getActivity().startActivityForResult(intent, 3);
                } else {
                    intent.putExtra("avatar_album", true);
                    fragment.getActivity().startActivityForResult(intent, 4);
                }
            }
        });

        // The cancel button only closes the dialog.
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing until now
            }
        });

        // Back and a tap outside also close the dialog, with no callback.
        dialogBuilder.setCancelable(true).setCanceledOnTouchOutside(true).create().show();
    }

    /**
     * Unlike the fragment overload, this one skips CaptureActivity and launches the camera or
     * gallery intents from CameraUtil directly.
     */
    public static void startChangeAvatar(final Activity activity) {
        Log.d(TAG, "call startChangeAvatar 2 ");
        final IgDialogBuilder dialogBuilder = new IgDialogBuilder(activity, R.layout.list_dialog, R.style.ListDialog);
        dialogBuilder.setMessage(R.string.avatar_change);
        final CharSequence[] items = { activity.getResources().getString(R.string.avatar_capture), activity.getResources().getString(R.string.avatar_from_album) };
        dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // The camera intent is built from the file given by getTempFile, and this
                    // method does not keep that file.
                    File avatarFile = CameraUtil.getTempFile();
                    Intent intent = CameraUtil.prepareCameraIntent(activity.getContentResolver(), avatarFile);
                    // Results come back with request code FROM_CAMERA (0) or FROM_GALLERY (1),
                    // which the caller's onActivityResult must match.
                    activity.startActivityForResult(intent, FROM_CAMERA);
                } else {
                    // The gallery intent needs no target file.
                    Intent intent = CameraUtil.prepareGallayIntent();
                    activity.startActivityForResult(intent, FROM_GALLERY);
                }
            }
        });

        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing until now
            }
        });

        dialogBuilder.setCancelable(true).setCanceledOnTouchOutside(true).create().show();
    }

    /**
     * Replaces whatever sits in the tab content container and adds the change to the back stack,
     * so Back returns to the previous fragment. The context must be a FragmentActivity because of
     * the cast.
     */
    public static void startCommentFragment(Context context, String cate_name, String member_id, String share_id, boolean show_keyboard) {
        CommentFragment commentFragment = new CommentFragment();
        Bundle commentFragmentArgs = new Bundle();
        commentFragmentArgs.putBoolean("show_keyboard", show_keyboard);
        commentFragmentArgs.putString("member_id", member_id);
        commentFragmentArgs.putString("share_id", share_id);
        commentFragmentArgs.putString("cate_name", cate_name);
        commentFragment.setArguments(commentFragmentArgs);
        FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.tabcontent, commentFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Despite its name, this launches EventDetailActivity and not a fragment. No NEW_TASK flag is
     * added, so the context should be an Activity.
     */
    public static void startEventDetailFragment(Context context, String event_id) {
        Bundle args = new Bundle();
        args.putString("event_id", event_id);
        Intent intent = new Intent();
        intent.setClass(context, EventDetailActivity.class);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    /**
     * Same container, transition and back-stack steps as startCommentFragment, carrying only
     * event_id.
     */
    public static void startEventWinnerFragment(Context context, String event_id) {
        EventWinnerFragment eventWinnerFragment = new EventWinnerFragment();
        Bundle eventWinnerArgs = new Bundle();
        eventWinnerArgs.putString("event_id", event_id);
        eventWinnerFragment.setArguments(eventWinnerArgs);
        FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.tabcontent, eventWinnerFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Passes member_id and news_type; the two-argument overload leaves news_type out of the
     * arguments.
     */
    public static void startMyNewsFragment(Context context, String get_id, String news_type) {
        Log.d("push", "call startMynews");
        MyNewsFragment myNewsFragment = new MyNewsFragment();
        Bundle args = new Bundle();
        args.putString("member_id", get_id);
        args.putString("news_type", news_type);
        myNewsFragment.setArguments(args);
        FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.tabcontent, myNewsFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * The fragment's arguments hold only member_id, so any news_type lookup finds no value.
     */
    public static void startMyNewsFragment(Context context, String member_id) {
        Log.d("push", "call startMynews");
        MyNewsFragment myNewsFragment = new MyNewsFragment();
        Bundle args = new Bundle();
        args.putString("member_id", member_id);
        myNewsFragment.setArguments(args);
        FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.tabcontent, myNewsFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Either member_id or member_name may be null; the @-mention link passes only the name. inId
     * carries a view id as an extra for HomeTempActivity.
     */
    public static void startUserDetailFragment(Context context, String member_id, String member_name) {
        Intent intent = new Intent(context, HomeTempActivity.class);
        intent.putExtra("inId", R.id.row_feed_photo_profile_name);
        intent.putExtra("member_id", member_id);
        intent.putExtra("member_name", member_name);
        context.startActivity(intent);
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3dp at density
     * 1.5 gives 4.5 + 0.5 = 5, where plain truncation would give 4.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Goes through every tab child, colours the text of the one whose view id equals id as
     * selected and every other one as unselected, and sets a click listener on each. The selected
     * tab also becomes the current tab, and its position is stored in sActiveTabIndex.
     */
    public static void updateButtonBar(Activity activity, int id) {
        Log.d("push", "call updateButtonBar:" + activity);
        final TabWidget tabWidget = (TabWidget) activity.findViewById(R.id.tabs);
        int tabCount = tabWidget.getChildCount();
        for (int i = tabCount - 1; i >= 0; i--) {
            View btn = tabWidget.getChildAt(i);
            TextView textView = (TextView) btn.findViewById(R.id.action_bar_button_text);
            boolean selected = (btn.getId() == id);
            if (!selected) {
                if (textView != null) {
                    textView.setTextColor(activity.getResources().getColor(R.color.action_bar_button_unselected_color));
                }
            } else {
                tabWidget.setCurrentTab(i);
                sActiveTabIndex = i;

                if (textView != null) {
                    textView.setTextColor(activity.getResources().getColor(R.color.action_bar_button_selected_color));
                }
            }
            // The tag stores the child position, which the listener reads back because the view id
            // is the tab type, not the position.
            btn.setTag(i);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    Activity activity = (Activity) tabWidget.getContext();
                    int type = v.getId();
                    // Tapping the tab that is already active asks the target to pop everything
                    // back to its root.
                    boolean pop_all = index == sActiveTabIndex;

                    TTUtils.activateTab(activity, type, pop_all);

                    // Set after activateTab because activateTab stores the type (a view id) in
                    // sActiveTabIndex; this puts back the position that the next tap compares
                    // against. It is set even when activateTab returned early.
                    sActiveTabIndex = index;
                }
            });
        }
    }

    /**
     * Starts CaptureActivity with no extras when external storage is mounted; otherwise it only
     * shows the no-SD-card dialog.
     */
    public static void publishPhoto(Fragment fragment) {
        Intent intent = new Intent();
        if (ExistSDCard()) {
            intent.setClass(fragment.getActivity(), CaptureActivity.class);
            fragment.startActivity(intent);
        } else {
            IgDialogBuilder builder = new IgDialogBuilder(fragment.getActivity());
            builder.setMessage("你还没有插入SD卡，无法使用拍照功能");
            builder.setNeutralButton(R.string.close, null);
            builder.create().show();
        }
    }

    /** The counts of new followers, comments and likes as TTApplication.showBubble takes them ("" is 0). */
    public static TTMessage messageCount(String follow, String comment, String like) {
        // null also counts as 0, and any other string that is not a number makes parseInt throw
        // NumberFormatException. Example: ("3", "", null) gives fans 3, comments 0, likes 0.
        TTMessage count = new TTMessage();
        count.setNew_fans_count(follow == null || follow.length() == 0 ? 0 : Integer.parseInt(follow));
        count.setNew_comments_count(comment == null || comment.length() == 0 ? 0 : Integer.parseInt(comment));
        count.setNew_likes_count(like == null || like.length() == 0 ? 0 : Integer.parseInt(like));
        return count;
    }

    /**
     * Counts each char in the range 0 to 255 as 1 and every other char as 2, so "ab中" gives 1 + 1
     * + 2 = 4. A NullPointerException is thrown for null.
     */
    public static int getWordCount(String s) {
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            int ascii = Character.codePointAt(s, i);
            if (ascii >= 0 && ascii <= 255)
                length++;
            else
                length += 2;

        }
        return length;

    }

    /**
     * Activity overload of publishPhoto with the same storage check and dialog.
     */
    public static void publishPhoto(Activity activity) {
        Intent intent = new Intent();
        if (ExistSDCard()) {
            intent.setClass(activity, CaptureActivity.class);
            activity.startActivity(intent);
        } else {
            IgDialogBuilder builder = new IgDialogBuilder(activity);
            builder.setMessage("你还没有插入SD卡，无法使用拍照功能");
            builder.setNeutralButton(R.string.close, null);
            builder.create().show();
        }
    }

    /**
     * Replaces the static bubble with a new one anchored at the bottom centre, 100dp square. The x
     * offset stays in pixels, a fifth of the screen width, while the y offset and the size are
     * converted from dp. For example, a 1080px-wide screen gives +216 for events and -216 for
     * nearby, and photo uses 0 with 35dp up instead of 30dp. A tap on the bubble dismisses it. Any
     * other bubble_type returns a bubble that was never shown.
     */
    public static Bubble showGuideBubble(Activity activity, BubbleType bubble_type) {
        int bubble_width = 100;
        int bubble_height = 100;
        int bubble_offset_x;
        int bubble_offset_y = 35;

        int screen_width = activity.getResources().getDisplayMetrics().widthPixels;

        bubble = new Bubble();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View textView = inflater.inflate(R.layout.guide_bubble, null);
        final ImageView bubble_view = (ImageView) textView.findViewById(R.id.guide_bubble);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bubble.dismissBubble();
            }
        });

        if (bubble_type == BubbleType.EventBubble) {
            bubble_view.setImageDrawable(activity.getResources().getDrawable(R.drawable.guide_bubble_activity));
            // Integer division happens before the Float wrap, so 1080 / 5 gives 216 exactly and
            // any remainder is dropped.
            bubble_offset_x = new Float(screen_width / 5 * 1).intValue();
            bubble.showBubble(activity, textView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bubble_offset_x, (int) ViewUtil.dpToPx(activity, 30),
                    (int) ViewUtil.dpToPx(activity, bubble_width), (int) ViewUtil.dpToPx(activity, bubble_height));
        } else if (bubble_type == BubbleType.NearbyBubble) {
            bubble_view.setImageDrawable(activity.getResources().getDrawable(R.drawable.guide_bubble_nearby));
            bubble_offset_x = new Float(screen_width / 5 * -1).intValue();
            bubble.showBubble(activity, textView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bubble_offset_x, (int) ViewUtil.dpToPx(activity, 30),
                    (int) ViewUtil.dpToPx(activity, bubble_width), (int) ViewUtil.dpToPx(activity, bubble_height));
        } else if (bubble_type == BubbleType.PhotoBubble) {
            bubble_view.setImageDrawable(activity.getResources().getDrawable(R.drawable.guide_bubble_photo));
            bubble_offset_x = 0;
            bubble.showBubble(activity, textView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bubble_offset_x, (int) ViewUtil.dpToPx(activity, bubble_offset_y),
                    (int) ViewUtil.dpToPx(activity, bubble_width), (int) ViewUtil.dpToPx(activity, bubble_height));
        }

        return bubble;
    }

    /**
     * Does nothing if no bubble has been shown yet. The field is not cleared, so later calls
     * dismiss the same bubble again.
     */
    public static void dismissBubble() {
        if (bubble != null) {
            bubble.dismissBubble();
        }
    }

    /**
     * Takes a FragmentActivity directly, so no cast is needed; it puts title and desc into the
     * arguments and uses the same replace and back-stack steps as the other fragment helpers.
     */
    public static void startExchangeRuleFragment(FragmentActivity fragmentActivity, String title, String desc) {
        ExchangeRuleFragment exchangeRuleFragment = new ExchangeRuleFragment();
        Bundle exchangeRuleArgs = new Bundle();
        exchangeRuleArgs.putString("desc", desc);
        exchangeRuleArgs.putString("title", title);
        exchangeRuleFragment.setArguments(exchangeRuleArgs);
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.tabcontent, exchangeRuleFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }
}
