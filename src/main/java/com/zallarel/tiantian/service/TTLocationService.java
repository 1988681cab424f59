package com.zallarel.tiantian.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.zallarel.tiantian.utils.LoggerUtil;

public class TTLocationService extends Service {

    private static final String TAG = "TTLocationService";

    private static int initialDelay = 5000;
    private Handler handler = null;
    private final IBinder binder = new LocationBinder();

    public class LocationBinder extends Binder {
        TTLocationService getService() {
            return TTLocationService.this;
        }
    }

    private Runnable locationRunnable = new Runnable() {

        @Override
        public void run() {
            handler.postDelayed(locationRunnable, getUpdateInterval());
        }
    };

    @Override
    public void onCreate() {
        LoggerUtil.d(TAG, "onCreate");
        handler = new Handler();
        // The first run comes 5000 ms after creation; every later run is 15 minutes after the
        // previous one.
        handler.postDelayed(locationRunnable, initialDelay);
    }

    public void updateTime() {
        if (handler != null) {
            // Removing pending callbacks first keeps at most one runnable queued. Each start
            // therefore restarts the 15-minute countdown instead of adding another timer.
            handler.removeCallbacks(locationRunnable);
            handler.postDelayed(locationRunnable, getUpdateInterval());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * 客户端通过 startService,启动这个Service时执行的方法
     */
    @Override
    public void onStart(Intent intent, int startId) {
        LoggerUtil.d(TAG, "onStart");
        updateTime();
    }

    /**
     * 服务终止时的方法
     */
    @Override
    public void onDestroy() {
        LoggerUtil.d(TAG, "onDestroy");
        if (handler != null) {
            handler.removeCallbacks(locationRunnable);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private int getUpdateInterval() {
        // 15 * 60 * 1000 = 900000 ms.
        return 15 * 60 * 1000;
    }
}
