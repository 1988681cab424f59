/*
 * Fetches filter-effect updates for the current city and member, applies them to the local
 * BlendFilter table, then downloads any missing images for the stored filters. onStartCommand
 * sends the last saved EffectVersion (or "0") to GlobalDataService.updateEffect. The callback
 * starts a new thread that runs updateFilter and then checkFilter, so database writes finish
 * before the image check. checkFilter saves each filter's effect, template and intro image as
 * <filter_id>.png in three directories. It also caches decoded template bitmaps in the static
 * FilterTileButton.filters map, keyed by file path.
 */
package com.zallarel.tiantian.gservice;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.google.inject.Inject;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.BlendFilter;
import com.zallarel.tiantian.model.EffectVersion;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.service.GlobalDataService;
import com.zallarel.tiantian.ui.widget.FilterTileButton;
import com.zallarel.tiantian.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.service.RoboService;

public class UpdateFilterService extends RoboService {

  private static final String TAG = "UpdateFilterService";
  /**
   * checkFilter treats an existing <filter_id>.png here, or in the two directories below, as
   * already downloaded.
   */
  public static final String PATH = Environment.getExternalStorageDirectory() + "/TianTian/filters/";
  public static final String PATH_TEMPLATES = Environment.getExternalStorageDirectory() + "/TianTian/filter_templates_/";
  public static final String PATH_INTROS = Environment.getExternalStorageDirectory() + "/TianTian/filter_intros_/";
  /**
   * Milliseconds between progress checks in the read loop of download.
   */
  private static final long UPDATE_INTERVAL = 1000;
  /**
   * Version string sent to the server; it is "0" when no EffectVersion row exists yet.
   */
  private String currentVersion;
  /**
   * Either the last stored EffectVersion row or a new unsaved one; updateFilter writes the new
   * version into it.
   */
  private EffectVersion effect_version;
  /**
   * The service instance outlives a single start, so this field and member_id keep their earlier
   * value when mMe returns null this time.
   */
  private String city_id;
  private String member_id;


  @Inject
  GlobalDataService mGlobalDataService;

  @Inject
  Me mMe;

  /**
   * Selects the directory that download writes into.
   */
  private enum IMAGE_TYPE {
    FILTER, TEMPLATE, INTRO
  };

  @Override
  public IBinder onBind(Intent intent) {
    Log.d(TAG, "onBind()");
    return null;
  }

  @Override
  public void onCreate() {
    Log.d(TAG, "onCreate()");
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    Log.d(TAG, "onDestroy()");
  }

  @Override
  public void onStart(Intent intent, int startId) {
    Log.d(TAG, "onStart()");
    super.onStart(intent, startId);
  }

  /**
   * The fields set here are read later by updateFilter on a worker thread, so a second start
   * before that thread finishes replaces them.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.d(TAG, "onStartCommand()");

    if (mMe.getCurrCity() != null) {
      city_id = mMe.getCurrCity().getEntityId();
    }
    if (mMe.getStatus() != null) {
      member_id = mMe.getStatus().getCurrentLoginMemberId();
    }
    
    // The last row in the table counts as the current version record.
    ArrayList<EffectVersion> list = EffectVersion.all(EffectVersion.class);
    if (list != null && list.size() > 0) {
      effect_version = list.get(list.size() - 1);
      currentVersion = effect_version.getCurrentVersion();
    }
    else {
      effect_version = new EffectVersion();
      currentVersion = "0";
    }
    
    mGlobalDataService.updateEffect(currentVersion, city_id, member_id, updateCompletion);

    // START_STICKY asks the system to recreate the service if it is killed.
    return START_STICKY;
  }

  /**
   * Errors are only printed; on success, parsing, saving and downloading all run on a new thread
   * instead of the thread that invoked the callback.
   */
  private CompletionBlock<Map<String, Object>> updateCompletion = new CompletionBlock<Map<String, Object>>() {
    @Override
    public void onCompleted(Map<String, Object> map, Exception e) {
      if (e != null) {
        e.printStackTrace();
      } else {
        new Thread(new UpdateRunnable(map)).start();
      }
    }

  };

  /**
   * Makes sure the directories and .nomedia files exist, then downloads the missing images of
   * every stored BlendFilter, one at a time on the calling thread.
   */
  private void checkFilter() {

    Log.d("checkFilter", "download path:" + PATH);

    File filtersDir = new File(PATH);
    filtersDir.mkdirs();

    File templatesDir = new File(PATH_TEMPLATES);
    templatesDir.mkdirs();

    File introsDir = new File(PATH_INTROS);
    introsDir.mkdirs();

    // .nomedia files keep the downloaded images out of the media scanner
    try {
      String filename = PATH + ".nomedia";
      File nomediaFile = new File(filename);
      if (!nomediaFile.exists()) {
        nomediaFile.createNewFile();
      }

      filename = PATH_TEMPLATES + ".nomedia";
      nomediaFile = new File(filename);
      if (!nomediaFile.exists()) {
        nomediaFile.createNewFile();
      }

      filename = PATH_INTROS + ".nomedia";
      nomediaFile = new File(filename);
      if (!nomediaFile.exists()) {
        nomediaFile.createNewFile();
      }

      // An IOException from any earlier createNewFile goes to the outer catch and skips the
      // remaining files; this inner try only covers the last one.
      try {
        nomediaFile = new File(Environment.getExternalStorageDirectory() + "/tiantian/.nomedia");
        if (!nomediaFile.exists()) {
          nomediaFile.createNewFile();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }

    } catch (IOException e) {
      e.printStackTrace();
    }

    ArrayList<BlendFilter> blendfilters = BlendFilter.all(BlendFilter.class);
    for (BlendFilter filter : blendfilters) {
      String filename = PATH + filter.filter_id + ".png";
      File pngfile = new File(filename);

      String tplfilename = PATH_TEMPLATES + filter.filter_id + ".png";
      File tpl_pngfile = new File(tplfilename);

      String introfilename = PATH_INTROS + filter.filter_id + ".png";
      File intro_pngfile = new File(introfilename);

      // Only a missing file triggers a download, so an existing image is kept even if the filter's
      // URL has changed.
      if (!pngfile.exists()) {
        download(filter.effect_url, filter.filter_id, filter.title, IMAGE_TYPE.FILTER);
      }

      if (!tpl_pngfile.exists()) {
        download(filter.effect_template_url, filter.filter_id, filter.title, IMAGE_TYPE.TEMPLATE);
      }

      if (FilterTileButton.filters == null) {
        FilterTileButton.filters = new HashMap<>();
      }

      // Decoding happens after the template download attempt, so a freshly downloaded file is
      // cached as well; if the file still cannot be decoded, null is stored under the path key.
      FilterTileButton.filters.put(tplfilename, BitmapFactory.decodeFile(tplfilename));

      if (!intro_pngfile.exists()) {
        download(filter.intro_url, filter.filter_id, filter.title, IMAGE_TYPE.INTRO);
      }
    }
  }

  /**
   * Runs only the image check, with no server request.
   */
  class CheckFilterRunnable implements Runnable {
    @Override
    public void run() {
      checkFilter();
    }
  }

  /**
   * updateFilter has to finish first so that checkFilter sees the newly inserted filters and
   * downloads their images.
   */
  class UpdateRunnable implements Runnable {

    Map<String, Object> map;

    public UpdateRunnable(Map<String, Object> map) {
      this.map = map;
    }

    @Override
    public void run() {
      updateFilter(map);
      checkFilter();
    }
  }

  /**
   * Expects map.data to hold new_version as a Long and effect_data as a list of maps; without data
   * nothing changes. The version is saved only when both city_id and member_id are non-empty;
   * otherwise the next start asks again from the old version.
   */
  private void updateFilter(Map<String, Object> map) {

    Log.d(TAG, "got data:" + map.toString());

    Map data_map = (Map) map.get("data");

    if (data_map != null) {
      // For example, Long 12 becomes the string "12".
      String new_version_number = (Long) data_map.get("new_version") + "";
      List<Map> effect_data_map_list = (List<Map>) data_map.get("effect_data");

      for (Map area_new_data_map : effect_data_map_list) {
        optEffect(area_new_data_map);
      }
      
      if (city_id != null && !city_id.equals("") && member_id != null && !member_id.equals("")) {
        effect_version.setCurrentVersion(new_version_number);
        effect_version.save();
      }
      
    }
  }

  /**
   * Numeric fields must arrive as Integer. A missing key throws NullPointerException on unboxing,
   * and that exception ends the worker thread.
   */
  private void optEffect(Map effect_map) {
    String url = (String) effect_map.get("effect_url");
    String tpl_url = (String) effect_map.get("effects_template_url");
    String title = (String) effect_map.get("title");

    String id = (String) effect_map.get("id");
    int type = (Integer) effect_map.get("effect_type");

    String introduction = (String) effect_map.get("introduction");
    String intro_url = (String) effect_map.get("introduction_url");

    int status = (Integer) effect_map.get("status");
    int is_scope = (Integer) effect_map.get("is_scope");
    int is_time = (Integer) effect_map.get("is_time");
    int is_favor = (Integer) effect_map.get("is_favor");
    int is_member = (Integer) effect_map.get("is_member");
    int is_mark_place = (Integer) effect_map.get("is_mark_place");
    int is_activity = (Integer) effect_map.get("is_activity");

    String begin_time = null;
    String end_time = null;

    // time_buckets is read only when is_time is 1; otherwise both times stay null.
    if (is_time == 1) {
      Map time_bucket_map = (Map) effect_map.get("time_buckets");
      begin_time = (String) time_bucket_map.get("begin_time");
      end_time = (String) time_bucket_map.get("end_time");
    }

    String event_id = null;
    String event_title = null;

    if (is_activity == 1) {
      Map event_map = (Map) effect_map.get("activity");
      event_id = (String) event_map.get("activity_id");
      event_title = (String) event_map.get("activity_title");
    }

    String markplace_id = null;
    String markplace_title = null;

    // Only the first mark_place entry is kept.
    if (is_mark_place == 1) {
      List<Map> markplace_map_list = (List<Map>) effect_map.get("mark_place");
      Map markplace_map = markplace_map_list.get(0);
      markplace_id = (String) markplace_map.get("mark_place_id");
      markplace_title = (String) markplace_map.get("mark_place_title");
    }

    // A status of 1 deletes the stored row with this filter_id; any other status inserts the row
    // or overwrites every field of an existing one.
    if (status == 1) {
      BlendFilter db_f = (BlendFilter) BlendFilter.querySingle(BlendFilter.class, true, null, "filter_id=" + "\"" + id + "\"", null,
          null, null, null);
      if (db_f != null) {
        db_f.delete();
      }
    } else {
      BlendFilter db_f = (BlendFilter) BlendFilter.querySingle(BlendFilter.class, true, null, "filter_id=" + "\"" + id + "\"", null,
          null, null, null);
      if (db_f == null) {
        BlendFilter filter = new BlendFilter();
        filter.filter_id = id;
        filter.title = title;
        filter.effect_url = url;
        filter.effect_template_url = tpl_url;
        filter.introduction = introduction;
        filter.intro_url = intro_url;
        filter.effect_type = type + "";
        filter.mark_place_id = markplace_id;
        filter.is_mark_place = is_mark_place;
        filter.is_favor = is_favor;
        filter.is_activity = is_activity;
        filter.activity_id = event_id;
        filter.is_time = is_time;
        filter.begin_time = begin_time;
        filter.end_time = end_time;
        filter.save();

        Log.d(TAG, ">>>" + filter.title + ":" + filter.effect_url);
      } else {
        db_f.filter_id = id;
        db_f.title = title;
        db_f.effect_url = url;
        db_f.effect_template_url = tpl_url;
        db_f.introduction = introduction;
        db_f.intro_url = intro_url;
        db_f.effect_type = type + "";
        db_f.mark_place_id = markplace_id;
        db_f.is_mark_place = is_mark_place;
        db_f.is_favor = is_favor;
        db_f.is_activity = is_activity;
        db_f.activity_id = event_id;
        db_f.is_time = is_time;
        db_f.begin_time = begin_time;
        db_f.end_time = end_time;
        db_f.save();

        Log.d(TAG, ">>>" + db_f.title + ":" + db_f.effect_url);
      }

    }
  }

  /**
   * Writes the response body to <dir><id>.png for the given type, with 10-second connect and read
   * timeouts.
   */
  public void download(String file_url, String id, String title, IMAGE_TYPE type) {
    File outputFile = null;
    FileOutputStream fos = null;
    try {
      URL url = new URL(file_url);
      HttpURLConnection c = (HttpURLConnection) url.openConnection();
      c.setConnectTimeout(10000);
      c.setReadTimeout(10000);
      c.connect();

      String path = PATH;
      if (type == IMAGE_TYPE.FILTER) {
        path = PATH;
      } else if (type == IMAGE_TYPE.TEMPLATE) {
        path = PATH_TEMPLATES;
      } else if (type == IMAGE_TYPE.INTRO) {
        path = PATH_INTROS;
      }

      // getContentLength returns -1 when the server sends no length.
      int fileSize = c.getContentLength();
      File file = new File(path);
      file.mkdirs();

      String filename = path + id + ".png";

      Log.d("checkFilter", "download path:" + filename);
      Log.d("checkFilter", "file size:" + fileSize);

      outputFile = new File(filename);

      // Skips the write when id resolves outside the directory; for example, id "../x" resolves
      // above the filters folder.
      if (!isInsideDirectory(file, outputFile)) {
        Log.d("checkFilter", "skipped download path:" + filename);
        c.disconnect();
        return;
      }

      fos = new FileOutputStream(outputFile);

      InputStream is = c.getInputStream();

      byte[] buffer = new byte[1024];
      int bytesRead = 0;
      int currentLen = 0;

      long updateDelta = 0;
      long updateStart = System.currentTimeMillis();

      while ((bytesRead = is.read(buffer)) != -1) {
        currentLen += bytesRead;

        // updateStart is reset each time more than UPDATE_INTERVAL has passed since the last
        // reset.
        if (updateDelta > UPDATE_INTERVAL) {
          int percent = currentLen * 100 / fileSize;
          updateStart = System.currentTimeMillis();
        }

        fos.write(buffer, 0, bytesRead);
        updateDelta = System.currentTimeMillis() - updateStart;
      }

      // The streams are closed here only on the success path; the catch block handles the output
      // stream when an error occurs.
      fos.close();
      is.close();

    } catch (IOException e) {
      e.printStackTrace();
      // 连接中断或服务器返回错误时删掉写了一半的文件, 否则存在检查以后不会再下载它
      if (fos != null) {
        IOUtils.closeQuietly(fos);
        outputFile.delete();
      }
    }
  }

  /**
   * Adding the separator stops a sibling folder such as "filters_old" from matching the prefix
   * ".../filters".
   */
  private static boolean isInsideDirectory(File dir, File target) throws IOException {
    String dirPath = dir.getCanonicalPath() + File.separator;
    return target.getCanonicalPath().startsWith(dirPath);
  }
}
