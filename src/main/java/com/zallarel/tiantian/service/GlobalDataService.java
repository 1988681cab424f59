/*
 * Sends requests about areas, landmarks and version data, and refreshes the locally stored
 * province, city, zone and landmark tree. checkThenRefreshAppGlobalData stores a Handler in
 * mHandler and then asks for get_whole_area with the shared completionBlock field. When the reply
 * comes, that block parses and saves it through saveLocationGlobalDataToDB and reports 0 or 1 to
 * whatever handler mHandler holds at that moment. The other methods only build request parameters,
 * either in a HashMap given to postTo or as body parameters on the Ion builder, and pass the
 * caller's completion block on. One static ObjectMapper turns each landmark's opening times into
 * JSON text.
 */
package com.zallarel.tiantian.service;

import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Singleton;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.zallarel.tiantian.closure.BuilderBlock;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.location.City;
import com.zallarel.tiantian.model.location.LandMark;
import com.zallarel.tiantian.model.location.Point;
import com.zallarel.tiantian.model.location.Province;
import com.zallarel.tiantian.model.location.Zone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Singleton
public class GlobalDataService extends BaseService {

	/**
	 * Read by completionBlock when a reply arrives, not when the request starts, so a second call
	 * to checkThenRefreshAppGlobalData before the first reply replaces it and both results go to
	 * the newer handler.
	 */
	private Handler mHandler;

	/**
	 * The handler passed here replaces any earlier one. It receives message 1 when the download
	 * or the reading of its reply fails and message 0 after the data has been saved.
	 */
	public void checkThenRefreshAppGlobalData(Handler handler) {
		mHandler = handler;
		downloadGlobalDataFile(completionBlock);
	}

	/**
	 * One shared callback instance is used for every refresh, which is why it reads the handler
	 * from mHandler instead of capturing one.
	 */
	private CompletionBlock<Map<String, Object>> completionBlock = new CompletionBlock<Map<String,Object>>() {

		@Override
		public void onCompleted(Map<String, Object> response, Exception ex) {
			if (ex != null) {
				ex.printStackTrace();
				if(mHandler != null){
					// dispatchMessage runs handleMessage on the calling thread at once instead of
					// queuing the message on the handler's looper.
					Message message = mHandler.obtainMessage(1);
					mHandler.dispatchMessage(message);
				}
			} else {
				try {
					saveLocationGlobalDataToDB(response);
				} catch (RuntimeException parseEx) {
					parseEx.printStackTrace();
					if(mHandler != null){
						mHandler.dispatchMessage(mHandler.obtainMessage(1));
					}
					// Returning here keeps message 0 from following message 1.
					return;
				}
				if(mHandler != null){
					Message message = mHandler.obtainMessage(0);
					mHandler.dispatchMessage(message);
				}
			}
		}
	};

	/**
	 * get_whole_area sends no body parameters; the reply goes to whichever completion block is
	 * passed, which is the completionBlock field when called from checkThenRefreshAppGlobalData.
	 */
	public void downloadGlobalDataFile(
			final CompletionBlock<Map<String, Object>> completionBlock) {
		postTo("get_whole_area", null, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				return b.asString();
			}

			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}

	/**
	 * Static, so every instance shares one mapper; it is used only to serialize each landmark's
	 * open_time map.
	 */
	private static ObjectMapper mapper = new ObjectMapper();

	@SuppressWarnings("unchecked")
	private void saveLocationGlobalDataToDB(Map<String, Object> response) {
		// Replace the stored provinces, cities, zones and landmarks with the downloaded ones.
		// The deletes run only after the whole map has been read. If an exception is thrown while
		// reading the map, the stored data is left as it was.
		List<Province> parsedProvinces = new ArrayList<Province>();

		List<Object> locations = (List<Object>) response.get("locations");

		// Only the first entry of locations is read and any further entries are ignored; an empty
		// list throws before anything is deleted.
		Map<String, Object> firstLocation = (Map<String, Object>) locations.get(0);

		List<Object> province_map_list = (List<Object>) firstLocation.get("provinces");

		int p_count = province_map_list.size();
		for (int p = 0; p < p_count; p++) {
			Province aProvince = new Province();
			Map<String, Object> aProvinceMap = (Map<String, Object>) province_map_list
					.get(p);

			aProvince.setEntityId((String) aProvinceMap.get("province_id"));
			aProvince.setName((String) aProvinceMap.get("province_name"));

			List<Object> city_map_list = (List<Object>) aProvinceMap
					.get("cities");

			int c_count = city_map_list.size();
			for (int c = 0; c < c_count; c++) {
				City aCity = new City();
				// The city is attached to its province before its fields are filled, and zones and
				// landmarks follow the same order. A failure partway leaves a partly filled
				// object, but it is never saved because the exception stops the method before the
				// deletes.
				aProvince.addCity(aCity);

				Map<String, Object> city_map = (Map<String, Object>) city_map_list
						.get(c);
				List<Double> coor_list = (List<Double>) city_map
						.get("coordinate");

				// coordinate is [longitude, latitude]
				Point coor_point = new Point();
				coor_point.latitude = coor_list.get(1);
				coor_point.longitude = coor_list.get(0);

				aCity.setCenterLocation(coor_point);
				aCity.setName((String) city_map.get("city_name"));
				// scope must arrive as an Integer; the cast throws for any other numeric type, and
				// the callback then reports the refresh as failed.
				aCity.setMaxRadiusInM(((Integer) city_map.get("scope")));
				aCity.setEntityId((String) city_map.get("city_id"));
				// Cities, zones and landmarks keep both an object link to their parent and the
				// parent's id copied from it, so the parent's id has to be set before its children
				// are built.
				aCity.setProvinceId(aProvince.getEntityId());

				List<Object> area_map_list = (List<Object>) city_map
						.get("areas");
				int area_count = area_map_list.size();
				for (int a = 0; a < area_count; a++) {
					Map<String, Object> area_map = (Map<String, Object>) area_map_list
							.get(a);
					Zone aZone = new Zone();
					aCity.addZone(aZone);

					aZone.setCity(aCity);
					aZone.setCityName(aCity.getName());
					aZone.setCityId(aCity.getEntityId());

					aZone.setDefaultImage((String) area_map.get("image_url"));
					aZone.setEntityId((String) area_map.get("area_id"));
					aZone.setName((String) area_map.get("area_name"));

					List<Object> landmark_map_list = (List<Object>) area_map
							.get("mark_places");

					int m_count = landmark_map_list.size();
					for (int m = 0; m < m_count; m++) {
						Map<String, Object> landmark_map = (Map<String, Object>) landmark_map_list
								.get(m);
						LandMark landmark = new LandMark();
						aZone.addLandMark(landmark);

						ArrayList<Double> coor = (ArrayList<Double>) landmark_map
								.get("coordinate");
						Point aPoint = new Point();
						// Landmark coordinates use the same [longitude, latitude] order, so index
						// 1 is latitude; a list with fewer than two entries throws
						// IndexOutOfBoundsException.
						aPoint.latitude = coor.get(1);
						aPoint.longitude = coor.get(0);

						landmark.setCenterLocation(aPoint);
						landmark.setEntityId((String) landmark_map
								.get("mark_place_id"));
						landmark.setName((String) landmark_map
								.get("mark_place_name"));
						landmark.setImageUrl((String) landmark_map
								.get("image_url"));
						landmark.setZone(aZone);
						landmark.setZoneId(aZone.getEntityId());
						landmark.setMaxRadiusInM(((Integer) landmark_map
								.get("scope")));


						Map<String, Object> open_time_map = (Map<String, Object>) landmark_map
								.get("open_time");

						// save as string json. map is not very easy to
						// manipulate
						try {
							landmark.setOpenTimeJsonData(mapper
									.writeValueAsString(open_time_map));
						} catch (JsonProcessingException e) {
							// A failure to write the open_time map only skips setting that
							// landmark's open time; the landmark stays in its zone and parsing
							// goes on.
							e.printStackTrace();
						}
					}
				}

			}

			// Each province is kept with its whole tree once all its cities, zones and landmarks
			// are built, and saved after every province has been read.
			parsedProvinces.add(aProvince);
		}

		// Cities, zones and landmarks are not saved on their own here; each one is reachable only
		// from the province passed to saveFullDataProvince.
		Province.delete(Province.class);
		City.delete(City.class);
		Zone.delete(Zone.class);
		LandMark.delete(LandMark.class);
		for (Province aProvince : parsedProvinces) {
			Province.saveFullDataProvince(aProvince);
		}
	}

	//get update_version
	public void updateVersion(
			final HashMap<String, String> map,
			final CompletionBlock<Map<String, Object>> completionBlock) {
		// The caller's map is passed to postTo as given, and no body parameters are added on the
		// builder.
		postTo("update_version", map, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				return b.asString();
			}

			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}

	public void index(final List<String> areaIds,
			final CompletionBlock<Map<String, Object>> completionBlock) {
		postTo("index", null, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				// The list is flattened to comma-separated text: for ["12", "34"], toString gives
				// "[12, 34]", removing the brackets gives "12, 34" and removing spaces gives
				// "12,34". An empty list gives an empty string, and spaces inside ids are removed
				// too.
				b.setBodyParameter("area_ids",
						areaIds.toString().replaceAll("[\\[\\]]", "")
								.replaceAll(" ", ""));
				return b.asString();
			}

			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}

	// 获取地标用户数
	public void markPlacesUserNum(final List<String> markPlaceIds,
			final CompletionBlock<Map<String, Object>> completionBlock) {
		postTo("mark_places_user_num", null, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				// Same flattening as in index, giving for example "7,8" for a two-element list.
				b.setBodyParameter("mark_place_ids",
						markPlaceIds.toString().replaceAll("[\\[\\]]", "")
								.replaceAll(" ", ""));
				return b.asString();
			}

			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}

	// 获取update_area_markplace
	public void updateAreaMarkplace(final String geoVersionString,
			final CompletionBlock<Map<String, Object>> completionBlock) {
		HashMap<String, String> map = new HashMap<String, String>();
		// version is put even when null, unlike the optional values in updateEffect.
		map.put("version", geoVersionString);
		postTo("update_area_markplace", map, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				return b.asString();
			}

			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}

	// 获取地标签到
	public void getLandMarkSignIn(final String coordinate, final int pageNum, final int landmark_type,
			final CompletionBlock<Map<String, Object>> completionBlock) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("coordinate", coordinate);
		// Appending "" turns the ints into decimal text, for example 2 becomes "2".
		map.put("page", pageNum + "");
		map.put("type", landmark_type + "");
		postTo("get_mark_place_sign_in", map, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				return b.asString();
			}

			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}

	// 获取热点地标 get_hot_landmarks
	public void getHotLandMark(final String area_id, final String coordinate,
			final CompletionBlock<Map<String, Object>> completionBlock) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The area_id argument is sent under the key city_id.
		map.put("city_id", area_id);
		map.put("coordinate", coordinate);
		postTo("get_hot_landmarks", map, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				return b.asString();
			}

			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}

	// 获取附近的区 get_nearby_areas
	public void getNearbyAreas(final String area_id, final String city_id,
			final CompletionBlock<Map<String, Object>> completionBlock) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("area_id", area_id);
		map.put("city_id", city_id);
		postTo("get_nearby_areas", map, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				return b.asString();
			}

			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}

	// 获取附近最热 get_nearby_hottests
	public void getNearbyHottests(final String city_id,
			final CompletionBlock<Map<String, Object>> completionBlock) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("city_id", city_id);
		postTo("get_nearby_hottests", map, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				return b.asString();
			}

			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}

	// 获取地标 get_markplaces
	public void getMarkplaces(final String coordinate, final String area_id,
			final int page_index,
			final CompletionBlock<Map<String, Object>> completionBlock) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("area_id", area_id);
		map.put("coordinate", coordinate);
		map.put("page_index", page_index + "");
		postTo("get_markplaces", map, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				return b.asString();
			}

			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}

	// 获取update_effect
	public void updateEffect(final String effectVersionString,
			final String city_id, final String member_id,
			final CompletionBlock<Map<String, Object>> completionBlock) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("version", effectVersionString);
		// city_id and member_id are put only when they are non-null and non-empty, while version
		// is always put.
		if (city_id != null && !city_id.equals("")) {
			map.put("city_id", city_id);
		}
		if (member_id != null && !member_id.equals("")) {
			map.put("member_id", member_id);
		}
		postTo("update_effect", map, new BuilderBlock() {
			public ResponseFuture<String> build(Builders.Any.B b) {
				return b.asString();
			}

			@Override
			public Object build(Object in) {
				return build((Builders.Any.B) in);
			}
		}, completionBlock);
	}
}
