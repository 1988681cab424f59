/*
 * Buffers view statistics on external storage and sends them to UpYun in the background.
 * record_page_view and record_member_view append pipe-separated lines to the single local file of
 * their type (0 for pages, 1 for members), then ask for an upload. Each upload Handler keeps at
 * most one pending message; once fired, it starts an UploadTask and schedules itself again.
 * UploadTask moves the file to a .up name, uploads it, then deletes it or moves it back. Appends
 * and renames all lock StatUploader.class, so no line is written into a file while it is being
 * moved.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.upyun.api.Uploader;
import com.upyun.api.utils.UpYunException;
import com.upyun.api.utils.UpYunUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

public class StatUploader {
    /**
     * 安全秘钥
     */
    private static final String uploadKey =  "YOUR_UPYUN_FORM_API_KEY";
    private static final String secretKey = "YOUR_UPYUN_SECRET_KEY";
    private static final String devBucket = "ttwx-file-dev";
    private static final String testBucket = "ttwx-file-test";
    /**
     * Statistics directory; names in it are <device id>_<millis>.<type>, with .up appended while a
     * file is being uploaded.
     */
    private static String statDir = Environment.getExternalStorageDirectory() + "/TianTian/stat/";
    //过期时间
    private static final long policyExpireTime = System.currentTimeMillis()/1000 + 50000;

    public static void uploadPho(Context c, long delay) {
        // The hasMessages check keeps one pending upload per type, so repeated record calls
        // neither pile up messages nor push the pending upload further back.
        if(photoHandler.hasMessages(0) == false) {
            // The application context is stored because the message outlives the caller.
            Message message = photoHandler.obtainMessage(0, c.getApplicationContext());
            photoHandler.sendMessageDelayed(message, delay);
        }
    }

    static Handler photoHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int type = message.what;
            Context c = (Context) message.obj;
            new UploadTask(c).execute(new Integer[]{type});
            // The fired message has already left the queue, so this normally schedules the next
            // run 300000 ms (five minutes) later, making uploads repeat.
            uploadPho(c, 300000);
        }
    };

    public static void uploadMem(Context c, long delay) {
        if(memHandler.hasMessages(1) == false) {
            Message message = memHandler.obtainMessage(1, c.getApplicationContext());
            memHandler.sendMessageDelayed(message, delay);
        }
    }
    /**
     * Same scheme as photoHandler, using what = 1 for member statistics.
     */
    static Handler memHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int type = message.what;
            Context c = (Context) message.obj;
            new UploadTask(c).execute(new Integer[]{type});
            uploadMem(c, 300000);
        }
    };

    /**
     * 创建新文件
     * @param context
     * @param type 类型 0:photo,1:member
     * @return
     */
    private static File createStatFile(Context context, int type) {
        // Only builds a path; the file appears on disk when addALine opens it in rw mode. Example:
        // device ID 42, t = 5000 and type 1 give 42_5000.1.
        Date now = new Date();
        long   t = now.getTime();

        TelephonyManager telephonyManager =  (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        //以IMEI_时间戳.类型(0,1)作为文件名
        String file_name = imei + "_" +  String.valueOf(t) + "." + String.valueOf(type);

        return new File(statDir + file_name);
    }


    //对于某一类，有且仅有本地存在某一个
    private static File findOrCreateStatFile(Context c, int type) {
        // Returns the first directory entry whose name splits on dots into exactly two parts with
        // the second equal to type, else a new path. A file being uploaded, such as 42_5000.0.up,
        // splits into three parts and is skipped, so appends during an upload go to a fresh file.
        File file = new File(statDir);

        if(!file.exists()) {
            file.mkdirs();
            //目录不存在时创建目录并新建文件
            return createStatFile(c, type);
        }else {
            //目录已存在
            String[] files = file.list();
            // list returns null when the directory cannot be read.
            if(files == null) {
                return createStatFile(c, type);
            }

            //已存在的文件中
            for(int i = 0; i < files.length; i++) {
                // 获取准备上传的文件名 .分割取类型
                String[] sf = files[i].split("[.]");
                if(sf.length == 2){
                    String t = sf[1];

                    if(t.equals(String.valueOf(type))) {
                        //名字包含相应类型的文件返回
                        return  new File(statDir + files[i]);
                    }
                }
            }
        }

        return createStatFile(c, type);
    }

    public  static void addALine(File f, String content) {
        try
        {
            // Same lock as the renames in UploadTask, so a line is never appended to a file while
            // it is moved to or from its .up name.
            synchronized (StatUploader.class) {
                RandomAccessFile randomFile = new RandomAccessFile(f, "rw");
                try {
                    long fileLength = randomFile.length();
                    randomFile.seek(fileLength);
                    // writeBytes keeps only the low eight bits of each char.
                    randomFile.writeBytes(content + "\n");
                } finally {
                    randomFile.close();
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static void record_page_view(Context c, String member_id, String pic_id, long start_time, long end_time, int diff) {
        File f = findOrCreateStatFile(c, 0);
        // Example line: m1|p9|1000|4000|3.
        String line = member_id + "|" + pic_id + "|" + String.valueOf(start_time) + "|" + String.valueOf(end_time) + "|" + String.valueOf(diff);
        addALine(f, line);
        // Requests an upload in five minutes unless one is already pending.
        uploadPho(c, 300000);
    }

    public static void record_member_view(Context c, String member_id, String owner_id, long start_time, long end_time, int diff) {
        File f = findOrCreateStatFile(c, 1);
        String line = member_id + "|" + owner_id + "|" + String.valueOf(start_time) + "|" + String.valueOf(end_time) + "|" + String.valueOf(diff);
        addALine(f, line);
        uploadMem(c, 300000);
    }

    /**
     * Runs uploadFile off the main thread with the type as its only parameter; the result is
     * always the empty string.
     */
    static class UploadTask extends AsyncTask {
        private Context context;

        @Override
        protected Object doInBackground(Object[] os) {
            return uploadFile((Integer[])os);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String)o);
        }

        public UploadTask(Context c) {
            context = c;
        }

        protected String uploadFile(Integer... params) {
            int type = params[0];

                // A file moved aside by an upload that the process did not finish is queued again.
                String[] left = new File(statDir).list();
                for (int i = 0; left != null && i < left.length; i++) {
                    // Matches only this type's leftovers, e.g. 42_5000.0.up for type 0, and gives
                    // each a new name without .up so the lookup below can find it again.
                    if (left[i].endsWith("." + type + ".up")) {
                        synchronized (StatUploader.class) {
                            new File(statDir + left[i]).renameTo(createStatFile(context, type));
                        }
                    }
                }
                //获取准备上传的文件
                File f = findOrCreateStatFile(context, type);
                // Moved aside under the lock so lines added during the upload go to a new file.
                File sending = new File(f.getPath() + ".up");
                synchronized (StatUploader.class) {
                    // When no file of this type exists yet, f is only a new path and the rename
                    // moves nothing.
                    f.renameTo(sending);
                }

                //需要上传的文件,此参数为本地生成的文件路径
                String file = sending.getPath();

                //又拍云空间名
                String bucket = devBucket;
                String key = uploadKey;
                //又拍云保存路径
                String SAVE_KEY = "";
                // The remote name drops .up: type 0 sends 42_5000.0 to /image/42_5000.0, and every
                // other type goes under /user/.
                if(type == 0) {
                    SAVE_KEY = "/image/" + f.getName();
                }
                else {
                    SAVE_KEY = "/user/" + f.getName();
                }
            try {
                //构造上传策略policy 此规则需要用上传URI以及过期时间配合生成，
                String policy = UpYunUtils.makePolicy(SAVE_KEY,
                        System.currentTimeMillis()/1000 + 50000, bucket);

                //用policy和秘钥生成签名
                String signature = UpYunUtils.signature(policy + "&" + key);

                // The policy expires about 50000 s after this upload starts. The file is
                // deleted only if this returns without UpYunException; otherwise it is kept for
                // the next run.
                String ret = Uploader.upload(policy, signature, bucket, file);
                Log.d("upload", "ret:" + ret);

                //删除本地文件
                sending.delete();
            } catch (UpYunException e) {
                Log.d("stat", "file upload failure:", e);
                synchronized (StatUploader.class) {
                    // Restores the lines for the next run: back to the old name if no new file was
                    // started during the upload, otherwise to a fresh name so the two files stay
                    // separate.
                    sending.renameTo(f.exists() ? createStatFile(context, type) : f);
                }
            }

            return "";
        }

        protected void handleResult(String result) {
            // Passes the result to AsyncTask's own onPostExecute and does nothing else with it.
            super.onPostExecute(result);

        }
    }
}
