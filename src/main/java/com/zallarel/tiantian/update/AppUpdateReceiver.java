package com.zallarel.tiantian.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.zallarel.tiantian.config.TTConstants;

import java.io.File;

/** Takes the tap on AppUpdateService's notification: a finished download opens the package installer on its file. */
public class AppUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String path = intent.getStringExtra(TTConstants.KEY_APP_UPDATE_FILE_PATH);
        if (path == null) {
            return; // still downloading
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        // from Android 7.0 a file is handed on through the app's FileProvider, as SelectPhotoActivity does
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, "com.zallarel.tiantian.fileprovider", file) : Uri.fromFile(file);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
