/*
 * Updates the locally stored zones from the server's area changes. onStartCommand sends the last
 * saved GeoVersion (or "0") to GlobalDataService.updateAreaMarkplace. On success a new thread runs
 * updateLocation, which applies each area entry through optArea. It then saves the new version and
 * broadcasts INTENT_ZONE_CHANGED. optMarkplace applies the same status rules to LandMark rows.
 */
package com.zallarel.tiantian.gservice;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Inject;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.GeoVersion;
import com.zallarel.tiantian.model.location.City;
import com.zallarel.tiantian.model.location.LandMark;
import com.zallarel.tiantian.model.location.Point;
import com.zallarel.tiantian.model.location.Zone;
import com.zallarel.tiantian.service.GlobalDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.client.DefaultHttpClient;

import roboguice.service.RoboService;

public class UpdateLocationService extends RoboService {

  private static final String TAG = "UpdateLocationService";
  private String currentVersion;

  /**
   * Shared across instances; it turns the open_time map back into a JSON string for storage.
   */
  private static ObjectMapper mapper = new ObjectMapper();
  /**
   * Either the last stored GeoVersion row or a new unsaved one; updateLocation writes the new
   * version into it.
   */
  private GeoVersion geo_version;

  public UpdateLocationService() {
  }

  private DefaultHttpClient client;

  @Inject
  GlobalDataService mGlobalDataService;

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Uses the last GeoVersion row as the current version, falling back to "0" on an empty table.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    ArrayList<GeoVersion> list = GeoVersion.all(GeoVersion.class);
    if (list != null && list.size() > 0) {
      geo_version = list.get(list.size() - 1);
      currentVersion = geo_version.getCurrentVersion();
    }
    else {
      geo_version = new GeoVersion();
      currentVersion = "0";
    }
    
    mGlobalDataService.updateAreaMarkplace(currentVersion, updateCompletion);

    return START_STICKY;
  }

  /**
   * Errors are only printed; on success the zone update runs on a new thread.
   */
  private CompletionBlock<Map<String, Object>> updateCompletion = new CompletionBlock<Map<String, Object>>() {
    @Override
    public void onCompleted(Map<String, Object> map, Exception e) {
      if (e != null) {
        e.printStackTrace();
      } else     
        new Thread(new UpdateRunnable(map)).start();
    }

  };

  class UpdateRunnable implements Runnable {

    Map<String, Object> map;

    public UpdateRunnable(Map<String, Object> map) {
      this.map = map;
    }

    @Override
    public void run() {
      updateLocation(map);
    }
  }

  private void updateLocation(Map<String, Object> map) {

    Log.d(TAG, "start update location");

    // Only the first element of new_data is read, for both the version and the area list; when
    // new_data is absent nothing is saved or broadcast.
    List new_data_map_list = (List) map.get("new_data");

    if (new_data_map_list != null) {
      String new_version_number = (Long) ((Map) new_data_map_list.get(0)).get("new_version") + "";
      List<Map> area_new_data_map_list = (List<Map>) ((Map) new_data_map_list.get(0)).get("area_new_data");

      for (Map area_new_data_map : area_new_data_map_list) {
        optArea(area_new_data_map);
      }

      geo_version.setCurrentVersion(new_version_number);
      geo_version.save();

      // The broadcast is sent only after all areas and the version have been saved.
      Intent intent = new Intent("INTENT_ZONE_CHANGED");
      sendBroadcast(intent);
    }
  }

  /**
   * Status 0 or -1 deletes the zone, and 1 updates or creates it; any other status is ignored. A
   * new zone is created only if its parent city exists locally, and an existing zone keeps its
   * stored city.
   */
  private void optArea(Map area_new_data_map) {

    Log.d(TAG, "update area:" + area_new_data_map.toString());

    String city_id = (String) area_new_data_map.get("parent_id");
    String image_url = (String) area_new_data_map.get("image_url");
    String id = (String) area_new_data_map.get("id");
    String name = (String) area_new_data_map.get("name");
    int status = (Integer) area_new_data_map.get("status");

    Zone zone = (Zone) Zone.querySingle(Zone.class, true, null, "entity_id=" + "\"" + id + "\"", null, null, null, null);
    City city = (City) City.querySingle(City.class, true, null, "entity_id=" + "\"" + city_id + "\"", null, null, null, null);

    if (status == 0) {
      if (zone != null) {
        zone.delete();
      }
    } else if (status == -1) {
      if (zone != null) {
        zone.delete();
      }
    } else if (status == 1) {
      if (zone != null) {
        zone.setName(name);
        zone.setImageUrl(image_url);
      } else {
        if (city != null) {
          zone = new Zone();
          zone.setEntityId(id);
          zone.setImageUrl(image_url);
          zone.setName(name);
          zone.setCityName(city.getName());
          zone.setCityId(city.getEntityId());
        } else {
          return;
        }
      }
      zone.save();
    }
  }

  /**
   * The coordinate list is [longitude, latitude], so [121.4, 31.2] gives latitude 31.2. Unlike
   * zones, a new landmark is created without checking its parent area.
   */
  private void optMarkplace(Map landmark_map) {

    Log.d(TAG, "update place:" + landmark_map.toString());

    ArrayList<Double> coor = (ArrayList<Double>) landmark_map.get("coordinate");
    Point aPoint = new Point();
    aPoint.latitude = coor.get(1);
    aPoint.longitude = coor.get(0);

    String mark_place_id = (String) landmark_map.get("mark_place_id");
    String mark_place_name = (String) landmark_map.get("mark_place_name");
    String image_url = (String) landmark_map.get("image_url");
    String area_id = (String) landmark_map.get("parent_id");
    int scope = (Integer) landmark_map.get("scope");

    Map open_time_map = (Map) landmark_map.get("open_time");
    String open_time_string = null;
    try {
      // If serialization fails, open_time_string stays null and the landmark is saved without
      // open-time data.
      open_time_string = mapper.writeValueAsString(open_time_map);
    } catch (JsonProcessingException e) {
      e.printStackTrace();
    }

    int status = (Integer) landmark_map.get("status");

    LandMark landMark = (LandMark) LandMark.querySingle(LandMark.class, true, null, "entity_id=" + "\"" + mark_place_id + "\"", null, null,
        null, null);

    if (status == 0) {
      if (landMark != null) {
        landMark.delete();
      }
    } else if (status == -1) {
      if (landMark != null) {
        landMark.delete();
      }
    } else if (status == 1) {
      if (landMark != null) {
        landMark.setCenterLocation(aPoint);
        landMark.setMaxRadiusInM(scope);
        landMark.setImageUrl(image_url);
        landMark.setName(mark_place_name);
        landMark.setZoneId(area_id);
        landMark.setOpenTimeJsonData(open_time_string);
      } else {
        landMark = new LandMark();
        landMark.setEntityId(mark_place_id);
        landMark.setCenterLocation(aPoint);
        landMark.setMaxRadiusInM(scope);
        landMark.setImageUrl(image_url);
        landMark.setName(mark_place_name);
        landMark.setZoneId(area_id);
        landMark.setOpenTimeJsonData(open_time_string);
      }
      landMark.save();

    }
  }
}
