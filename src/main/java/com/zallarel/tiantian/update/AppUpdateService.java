/*
 * Downloads an app update file in a started service and shows its progress in a status bar
 * notification. onStartCommand needs an "app_update_url" extra; it first prepares the notification
 * through notifyProgressNotification and then calls doUpdate. The progress and completion
 * callbacks of doUpdate update the notification and post it again under one shared id. On API 14
 * and above it uses a NotificationCompat.Builder; below that it drives a custom RemoteViews layout
 * through notifyLowVersionNotification, and onCreate fixes this choice once. After a successful
 * download, tapping the notification broadcasts the com.zallarel.tiantian.UPDATE_APP action with
 * the saved file path.
 */
package com.zallarel.tiantian.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.inject.Inject;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.closure.ProgressBlock;
import com.zallarel.tiantian.service.DownloadFileService;

import java.io.File;
import java.util.Locale;

import roboguice.service.RoboService;

public class AppUpdateService extends RoboService {
    /**
     * These status flags select the text in getBuildNotificationContent and
     * notifyLowVersionNotification; 0 and unknown values are accepted as well.
     */
    public static final int NOTIFICATION_STATUS_FLAG_NORMAL = 1; // 下载中
    public static final int NOTIFICATION_STATUS_FLAG_ERROR = -1; // 下载出错
    public static final int NOTIFICATION_STATUS_FLAG_DONE = 2; // 下载完成
    public static final int NOTIFICATION_STATUS_FLAG_UNKOWN_ERROR = 3; // 未知错误

    public static final String NOTIFICATION_DOWNLOAD_ERROR = "下载出错";
    public static final String NOTIFICATION_DOWNLOAD_DONE = "下载完成";
    public static final String NOTIFICATION_UNKOWN_ERROR = "下载出错,未知错误";
    public static final String NOTIFICATION_DOWNLOADING = "正在下载  ";
    public static final String NOTIFICATION_DOWENLOAD_FILESIZE_UNITS = " MB";
    public static final String NOTIFICATION_DOWENLOAD_SPEED_UNITS = " KB/S";

    @Inject
    DownloadFileService mDownloadFileService;

    /**
     * Every post uses this same id, so each notify replaces the previous notification instead of
     * adding a new one.
     */
    private static int NOTIFICATION_ID = 0;

    /**
     * Set only below API 14, while mBuilder is set only from API 14 up, so code reading either one
     * must branch on mIsHighVersion first.
     */
    private Notification mNotification; // Android 4.0 (API level 14)以下
    private NotificationCompat.Builder mBuilder; // android 4.0 以上 推荐的方法
    private boolean mIsHighVersion;

    private NotificationManager mNotificationManager;

    /**
     * Total size in bytes as last reported by the progress callback; mFileSizeM holds the same
     * value in megabytes to two decimals.
     */
    private int mFileSize;
    private String mFileSizeM;

    private void doUpdate(final String downloadURL) {
        // The name keeps the URL's last path segment including its slash, so a URL ending in
        // /files/app.apk is saved as <external storage>/tiantian/app.apk; a URL with no slash
        // makes substring(-1) throw.
        final String saveFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tiantian" + downloadURL.substring(downloadURL.lastIndexOf("/"));
        // Creates the tiantian directory if needed so that the download can write its file.
        new File(saveFileName).getParentFile().mkdirs();

        mDownloadFileService.downloadFile(downloadURL, saveFileName, 10000 * 3, new ProgressBlock() {
            @Override
            public void onProgress(final int downloadSize, final int totalSize) {
                mFileSize = totalSize;
                // Example: a total of 5,242,880 bytes gives 5242880 / 1024 / 1024 = 5.00,
                // formatted as "5.00"; Locale.CHINA keeps the dot as the decimal separator.
                mFileSizeM = String.format(Locale.CHINA, "%.2f", mFileSize / 1024f / 1024f);
                // in long, so that files over 21 MB do not overflow; without a known total it shows 0%
                final int percent = totalSize > 0 ? (int) (downloadSize * 100L / totalSize) : 0;

                if (mIsHighVersion) {
                    updateProgress(downloadSize, percent);
                } else {
                    notifyLowVersionNotification(percent, downloadSize, 1);
                }
            }
        }, new CompletionBlock() {

            public void onCompleted(final File result, final Exception ex) {
                // Only success updates the notification; on failure it stays at its last progress
                // state.
                if (ex == null) {
                    if (mIsHighVersion) {
                        // mBuilder was created by notifyProgressNotification in onStartCommand,
                        // which always runs before doUpdate.
                        mBuilder.setContentText(getBuildNotificationContent(100, mFileSizeM, 2));
                        mBuilder.setProgress(100, 100, false);

                        // The broadcast now carries the downloaded file path, and
                        // FLAG_UPDATE_CURRENT replaces the extras of the pending intent made
                        // earlier with request code 0.
                        final Intent intent = new Intent("com.zallarel.tiantian.UPDATE_APP");
                        intent.putExtra("app_update_file_path", result.getAbsolutePath());
                        final PendingIntent contentIntent = PendingIntent.getBroadcast(AppUpdateService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        mBuilder.setContentIntent(contentIntent);
                        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

                    } else {
                        final Intent intent = new Intent("com.zallarel.tiantian.UPDATE_APP");
                        intent.putExtra("app_update_file_path", result.getAbsolutePath());
                        mNotification.contentIntent = PendingIntent.getBroadcast(AppUpdateService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        // The content intent is set before this call because
                        // notifyLowVersionNotification posts mNotification as it stands.
                        notifyLowVersionNotification(100, mFileSize, 2);
                    }
                }
            }

            @Override
            public void onCompleted(final Object result, final Exception ex) {
                // This untyped overload is the one that carries @Override; it casts the result to
                // File and forwards it to the typed overload above, so the result must be a File.
                onCompleted((File) result, ex);
            }
        });
    }

    /**
     * Builds the one-line text for a status flag: the normal flag with percent 50 and size "5.00"
     * gives "正在下载  50%  5.00 MB", and flag 0 or any unknown flag gives an empty string.
     */
    public static String getBuildNotificationContent(final int percent, final String fileSize, final int flag) {
        StringBuilder sb = new StringBuilder();
        switch (flag) {
            case NOTIFICATION_STATUS_FLAG_NORMAL:
                sb.append(NOTIFICATION_DOWNLOADING).append(percent).append("%").append("  ").append(fileSize).append(NOTIFICATION_DOWENLOAD_FILESIZE_UNITS);
                break;

            case NOTIFICATION_STATUS_FLAG_ERROR:
                sb.append(NOTIFICATION_DOWNLOAD_ERROR);
                break;

            case NOTIFICATION_STATUS_FLAG_DONE:
                sb.append(NOTIFICATION_DOWNLOAD_DONE);
                break;

            case NOTIFICATION_STATUS_FLAG_UNKOWN_ERROR:
                sb.append(NOTIFICATION_UNKOWN_ERROR);
                break;
            case 0:
                break;
            default:
                break;
        }
        return sb.toString();
    }

    @SuppressWarnings("deprecation")
    private void notifyLowVersionNotification(final int pencentNumber, final int currentByte, final int flag) {
        switch (flag) {
            case NOTIFICATION_STATUS_FLAG_NORMAL:
                final StringBuilder sb = new StringBuilder();
                sb.append(NOTIFICATION_DOWNLOADING);
                mNotification.contentView.setTextViewText(R.id.notification_progress_layout_tv_content, sb.toString());
                sb.delete(0, sb.length());
                // Shows "0" in place of the size when no size text has been set.
                sb.append(pencentNumber).append("%").append("  ").append(TextUtils.isEmpty(mFileSizeM) ? "0" : mFileSizeM).append(NOTIFICATION_DOWENLOAD_FILESIZE_UNITS);
                mNotification.contentView.setTextViewText(R.id.notification_progress_layout_tv_content2, sb.toString());
                mNotification.contentView.setProgressBar(R.id.notification_progress_layout_pb, 100, pencentNumber, false);
                break;

            case NOTIFICATION_STATUS_FLAG_ERROR:
                mNotification.contentView.setTextViewText(R.id.notification_progress_layout_tv_content, NOTIFICATION_DOWNLOAD_ERROR);
                mNotification.contentView.setTextViewText(R.id.notification_progress_layout_tv_content2, "");
                // Error states clear the second line and set the bar to a zero maximum.
                mNotification.contentView.setProgressBar(R.id.notification_progress_layout_pb, 0, 0, false);
                break;

            case NOTIFICATION_STATUS_FLAG_DONE:
                mNotification.contentView.setTextViewText(R.id.notification_progress_layout_tv_content, NOTIFICATION_DOWNLOAD_DONE);
                mNotification.contentView.setTextViewText(R.id.notification_progress_layout_tv_content2, "");
                mNotification.contentView.setProgressBar(R.id.notification_progress_layout_pb, 100, 100, false);
                break;

            case NOTIFICATION_STATUS_FLAG_UNKOWN_ERROR:
                mNotification.contentView.setTextViewText(R.id.notification_progress_layout_tv_content, NOTIFICATION_UNKOWN_ERROR);
                mNotification.contentView.setTextViewText(R.id.notification_progress_layout_tv_content2, "");
                mNotification.contentView.setProgressBar(R.id.notification_progress_layout_pb, 0, 0, false);
                break;
            case 0:
                // Flag 0 posts the notification unchanged.
                mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                return;
            default:
                break;
        }

        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    private static void setNotificationIcon(final Context context, final NotificationCompat.Builder builder) {
        // The same app icon serves as both the large and the small icon.
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        builder.setLargeIcon(largeIcon);
        builder.setSmallIcon(R.drawable.icon);
    }

    /**
     * The bar runs in raw bytes with mFileSize as its maximum, while the text shows the computed
     * percent; the notification is rebuilt and posted again on every progress callback.
     */
    private void updateProgress(final int downloadSize, final int percent) {
        mBuilder.setContentText(getBuildNotificationContent(percent, mFileSizeM, 1));
        mBuilder.setProgress(mFileSize, downloadSize, false);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    @SuppressWarnings("deprecation")
    public Notification getNotification(final Context context, final String title) {
        Notification notification = new Notification(R.drawable.icon, title, System.currentTimeMillis());
        notification.contentView = new RemoteViews(getPackageName(), R.layout.notification_progress_layout);
        notification.contentView.setProgressBar(R.id.notification_progress_layout_pb, 100, 0, false);
        notification.contentView.setTextViewText(R.id.notification_progress_layout_tv_title, title);
        Intent intent = new Intent("com.zallarel.tiantian.UPDATE_APP");
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        return notification;
    }

    /**
     * Only prepares mBuilder or mNotification and posts nothing; the first notify comes from the
     * first progress callback. The manager is fetched once and then reused.
     */
    public void notifyProgressNotification(final Context context) {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (mIsHighVersion) {
            mBuilder = new NotificationCompat.Builder(context);
            Intent intent = new Intent("com.zallarel.tiantian.UPDATE_APP");
            PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Sets the PendingIntent to send when the notification is clicked
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setContentTitle(getResources().getString(R.string.updating_notice));
            mBuilder.setContentText(getResources().getString(R.string.updating_progress));
            setNotificationIcon(context, mBuilder);
        } else {
            mNotification = getNotification(this, getResources().getString(R.string.updating_notice));
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Binding returns null, so the service works only through onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Decided once per service instance; all later notification code branches on this flag.
        mIsHighVersion = AppUpdateUtil.hasIceCreamSandwich();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // Without the URL extra, or with a null intent, no notification is prepared and no
        // download starts.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("app_update_url")) {
            notifyProgressNotification(this);
            Log.d("update", intent.getStringExtra("app_update_url"));
            doUpdate(intent.getStringExtra("app_update_url"));
        }
        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service to resume the download.
        return Service.START_NOT_STICKY;
    }
}
