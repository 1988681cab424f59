package com.zallarel.tiantian.pushserivce;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.mine.news.MyNewsActivityNew;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.Constants;
import com.zallarel.tiantian.http.task.UpdateDeviceInfoTask;
import com.alibaba.fastjson.JSON;
import com.zallarel.tiantian.http.beans.baidupush.TTMessage;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import unnamed.SharedPrefsHelper;

/**
 * Push消息处理receiver。
 * onBind用来处理startWork返回值；
 * onMessage用来接收透传消息；
 * onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调；
 * onUnbind是stopWork接口的返回值回调
 */
public class TTPushMessageReceiver extends PushMessageReceiver {
	/** TAG to Log */
    public static final String logTag = "push";
    /**
     * 绑定请求的结果通过onBind返回。绑定成功后保存user id和channel id，并上报设备信息。
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param errorCode
     *            绑定接口返回值，0 - 成功
     * @param appid
     *            应用id
     * @param userId
     *            应用user id
     * @param channelId
     *            应用channel id
     * @param requestId
     *            向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Log.d(logTag, responseString);

        // Everything below runs only when all three ids are non-null. The bound flag is set only
        // for errorCode 0, but the ids are still stored and the device report still sent for a
        // non-zero code.
        if (appid != null && userId != null && channelId != null) {
	        // 绑定成功，设置已绑定flag
            if (errorCode == 0) {
                AppConfig.setBind(context, true);
            }
            Log.d(logTag, "set user id:" + userId);
            AppPreferences.getInstance(context).setBDUserId(userId);
            Log.d(logTag, "get user id:" + AppPreferences.getInstance(context).getBDUserId());
            AppPreferences.getInstance(context).setBDChannelId(channelId);
            Log.d(logTag, "in handler:" + userId + "/" + channelId);
            if (userId != null && channelId != null) {
            	Log.d(logTag, "set device info");

            	// The report reads the ids back from preferences obtained through the application
            	// instance, not from the local userId and channelId.
            	UpdateDeviceInfoTask task = new UpdateDeviceInfoTask(
            			AppPreferences.getInstance(TTApplication.getInstance()).getBDUserId(),
            			AppPreferences.getInstance(TTApplication.getInstance()).getBDChannelId());
            	// Every outcome of the report is ignored here, so a failed request is neither
            	// retried nor logged.
            	task.setCallBack(new IHttpResponseHandler<String>() {
                    @Override
                    public void onFinish() {
                    }
                    @Override
                    public void onError(final int errorCode, final String error) {
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                    }

                    @Override
                    public void onStart() {
                    }
                });
        		task.doGet(TTApplication.getInstance());
            }
            // Only bind results with all three ids reach the in-app log; the others appear only in
            // Log.d.
            appendLog(context, responseString);
        }
    }

    /**
     * 接收透传消息的函数。
     * 
     * @param context 上下文
     * @param message 推送的消息
     * @param customContentString 自定义内容
     */
    @Override
    public void onMessage(Context context, String message,
            String customContentString) {
        String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;
        Log.d(logTag, messageString);
        // Order of checks: if the app is not running, is in the background, or is not the top
        // task, the bubble is only dismissed. Counters and broadcasts happen only in the final
        // branch.
        if(!isRunningApp(context, "com.zallarel.tiantian")){
        	if(TTApplication.getInstance() != null
        			&& TTApplication.getInstance().getmBubble() != null){
        		TTApplication.getInstance().getmBubble().dismissBubble();
        	}
        }else if(appIsBackgroundRunning(context, "com.zallarel.tiantian")){
        	if(TTApplication.getInstance() != null
        			&& TTApplication.getInstance().getmBubble() != null){
        		TTApplication.getInstance().getmBubble().dismissBubble();
        	}
        }else if(!isTopActivy(context, "com.zallarel.tiantian")){
        	if(TTApplication.getInstance() != null
        			&& TTApplication.getInstance().getmBubble() != null){
        		TTApplication.getInstance().getmBubble().dismissBubble();
        	}
        }else if(!TextUtils.isEmpty(com.zallarel.tiantian.config.AppConfig.token)
        		&& (SharedPrefsHelper.getInstance() == null || !TextUtils.isEmpty(SharedPrefsHelper.getInstance().getString("token")))){
        	if (!TextUtils.isEmpty(message)) {
        		try{
        			// Any parse or preference failure is swallowed by the catch below, and the
        			// broadcasts still go out.
        			TTMessage messages = JSON.parseObject(message, TTMessage.class);
        			if(messages != null){
						// Flags only ever switch on here. A non-zero count sets its flag true, and
						// a zero count never clears a flag that is already true. Ranking, fans,
						// rewards and system counts all share "m1", so any one of them sets it.
						if(messages.getNew_ranking_count() != 0){
							SharedPrefsHelper.getInstance().putBoolean("m1", true);
						} else if(! SharedPrefsHelper.getInstance().getBoolean("m1", false)) {
							SharedPrefsHelper.getInstance().putBoolean("m1", false);
						}
						if(messages.getNew_comments_count() != 0){
							SharedPrefsHelper.getInstance().putBoolean("m0", true);
						}else if(! SharedPrefsHelper.getInstance().getBoolean("m0", false)) {
							SharedPrefsHelper.getInstance().putBoolean("m0", false);
						}
						if(messages.getNew_fans_count() != 0){
							SharedPrefsHelper.getInstance().putBoolean("m1", true);
						}else if(! SharedPrefsHelper.getInstance().getBoolean("m1", false)) {
							SharedPrefsHelper.getInstance().putBoolean("m1", false);
						}
						if(messages.getNew_likes_count() != 0){
							SharedPrefsHelper.getInstance().putBoolean("m2", true);
						}else if(! SharedPrefsHelper.getInstance().getBoolean("m2", false)) {
							SharedPrefsHelper.getInstance().putBoolean("m2", false);
						}
						if(messages.getNew_rewards_count() != 0){
							SharedPrefsHelper.getInstance().putBoolean("m1", true);
						}else if(! SharedPrefsHelper.getInstance().getBoolean("m1", false)) {
							SharedPrefsHelper.getInstance().putBoolean("m1", false);
						}
						if(messages.getNew_system_count() != 0){
							SharedPrefsHelper.getInstance().putBoolean("m1", true);
						}else if(! SharedPrefsHelper.getInstance().getBoolean("m1", false)) {
							SharedPrefsHelper.getInstance().putBoolean("m1", false);
						}
        			}
        		}catch(Exception e){e.printStackTrace();}
        	}
        	// Both broadcasts carry the raw message under "bubble", even when it is empty or
        	// failed to parse.
        	Intent _intent = new Intent("com.zallarel.tiantian.bubble");
        	_intent.putExtra("bubble", message);
        	context.sendBroadcast(_intent);
        	Intent bIntent = new Intent("com.zallarel.tiantian.showbubble");
        	bIntent.putExtra("bubble", message);
        	context.sendBroadcast(bIntent);
        	appendLog(context, messageString);
        }
    }
    
    /**
     * Only the most recent task is examined. A prefix match on its top activity's package counts
     * as top. Any exception while reading it leaves the result false.
     */
    public boolean isTopActivy(Context context, String cmdName){  
                boolean isTop = false;
                try{
                  ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
                  List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);  
                  String cmpNameTemp = null;  
                  if(null != runningTaskInfos){  
                   cmpNameTemp = (runningTaskInfos.get(0).topActivity).getPackageName().toString();  
                   Log.e("cmpname", "cmpname:" + cmdName);
                  }
            if(null == cmpNameTemp){isTop = false;}
            if(cmpNameTemp.startsWith(cmdName)){
            	isTop = true; 
            }else{
            	isTop = false;
            }
         }catch(Exception e){e.printStackTrace();}
            return isTop;
    }
    
    /**
     * Scans up to 100 tasks. The app counts as running only if one task has both its base and its
     * top activity in the package. An exception gives false.
     */
    public boolean isRunningApp(Context context, String packageName){
		boolean isAppRunning = false;
		try{
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> list = am.getRunningTasks(100);
			for (RunningTaskInfo info : list) {
				if (info.topActivity.getPackageName().equals(packageName) && info.baseActivity.getPackageName().equals(packageName)) {
					isAppRunning = true;
					break;
				}
			}
		}catch(Exception e){e.printStackTrace();}
		return isAppRunning;
	}
    
    /**
     * Only the first process whose name starts with pkgName is judged. Anything other than
     * foreground or visible importance counts as background. If no process matches, or an
     * exception is thrown, the result is false.
     */
    public boolean appIsBackgroundRunning(Context ctx,String pkgName){
        boolean isBackground = false;
        try{
		            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		            List<RunningAppProcessInfo> runningProcess = am.getRunningAppProcesses();
		            if(null != runningProcess){
		                for (RunningAppProcessInfo processInfo : runningProcess) {
		                    if (processInfo.processName.startsWith(pkgName)) {
		                        isBackground = processInfo.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND && processInfo.importance != RunningAppProcessInfo.IMPORTANCE_VISIBLE;
		                        break;
		                    }
		                }
        }
	}catch(Exception e){e.printStackTrace();}
        return isBackground;
    }
    

    /**
     * 接收通知点击的函数。
     * 
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容
     */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        Log.d(logTag, notifyString);

        // The activity always opens, whatever the custom content. FLAG_ACTIVITY_NEW_TASK is needed
        // because a receiver context is not an activity.
        Intent intent = new Intent();
        intent.setClass(context, MyNewsActivityNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("inId", R.id.row_profile_header_layout_my_news);

	    // member_id is an empty string when there is no user info or the user id is empty;
	    // otherwise it is the id.
	    if(TTApplication.getInstance().getUserInfo() == null){intent.putExtra("member_id", "");}
	    else if(TTApplication.getInstance().getUserInfo() != null && 
	   		   TextUtils.isEmpty(TTApplication.getInstance().getUserInfo().getId()))
	    	{intent.putExtra("member_id", "");}
	    else if(TTApplication.getInstance().getUserInfo() != null && 
		    		   !TextUtils.isEmpty(TTApplication.getInstance().getUserInfo().getId()))
	    {intent.putExtra("member_id", ""+TTApplication.getInstance().getUserInfo().getId());}
	    intent.putExtra("news_type", 0);
        context.startActivity(intent);
        // 读取自定义内容中的mykey
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                if (customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        appendLog(context, notifyString);
    }

    /**
     * setTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码
     * @param sucessTags
     *            设置成功的tag
     * @param failTags
     *            设置失败的tag
     * @param requestId
     *            请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(logTag, responseString);

        appendLog(context, responseString);
    }

    /**
     * delTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码
     * @param sucessTags
     *            成功删除的tag
     * @param failTags
     *            删除失败的tag
     * @param requestId
     *            请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(logTag, responseString);

        appendLog(context, responseString);
    }

    /**
     * listTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码
     * @param tags
     *            当前应用设置的所有tag。
     * @param requestId
     *            请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        Log.d(logTag, responseString);

        appendLog(context, responseString);
    }

    /**
     * PushManager.stopWork() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示解绑定成功。
     * @param requestId
     *            请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.d(logTag, responseString);

        // 解绑定成功，设置未绑定flag
        if (errorCode == 0) {
            // Only a successful unbind clears the flag. The stored user and channel ids are left
            // as they are.
            AppConfig.setBind(context, false);
        }
        appendLog(context, responseString);
    }

    /**
     * 接收通知到达的函数，不做处理。
     */
    @Override
    public void onNotificationArrived(Context context, String title,
            String description, String customContentString) {
    }

    /**
     * 把带时间的日志内容追加到日志文本。
     *
     * @param context 上下文
     * @param content 日志内容
     */
    private void appendLog(Context context, String content) {
        Log.d(logTag, "updateContent:" + content);
        // Entries accumulate in the static AppConfig.logContent, separated by newlines, with no
        // size limit here. A null logContent becomes the text "null" and is kept as a prior entry.
        String logText = "" + AppConfig.logContent;
        if (! logText.equals("")) {
        	logText = logText + "\n";
        }

        // A new formatter is created on each call because SimpleDateFormat instances are not
        // thread-safe. The pattern is 24-hour time with hyphens, giving entries such as "14-05-09:
        // onUnbind errorCode=0 requestId = r1".
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH-mm-ss");
        logText += sDateFormat.format(new Date()) + ": ";
        logText += content;
        AppConfig.logContent = logText;
    }
}
