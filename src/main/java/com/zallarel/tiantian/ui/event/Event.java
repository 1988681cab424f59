/*
 * Holds one event's data as public fields and builds Event objects from maps of decoded server
 * data. parseEvent fills the scalar fields outside any try block, so a missing activity_type,
 * activity_status or calculate_timebuckets value throws out of the method. Places, shares and top
 * likes are read inside a try that logs a failure and returns the partly filled object.
 * parseNearby instead packs a map of event ids into one parent Event whose nearbyList holds the
 * children. The list overload of parseEvent maps each entry in order, and the share helpers turn
 * lists of share maps into ShareInfo objects.
 */
package com.zallarel.tiantian.ui.event;

import android.text.TextUtils;
import android.util.Log;

import com.zallarel.tiantian.model.LikeInfo;
import com.zallarel.tiantian.model.ShareInfo;
import com.zallarel.tiantian.model.location.EventPlace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Event {

	public static final int ACTIVITY_TYPE_ONLINE = 1; 
	public static final int ACTIVITY_TYPE_OFFLINE = 2;    

	public static final int ACTIVITY_LEVEL_NORMAL = 0;    
	public static final int ACTIVITY_LEVEL_KEY_POINT = 1;    
	
	/**
	 * parseEvent starts this as an empty list and fills it from activity_place, and from
	 * mark_place when isUseLandmarkPlace is set; parseNearby leaves it null.
	 */
	public List<EventPlace> eventPlaces;
	
	/**
	 * parseEvent replaces this initial empty list with the result of parseShareInfos(Map), which
	 * is null when the data has no "shares" key.
	 */
	public List<ShareInfo> shareInfoList = new ArrayList<ShareInfo>();
	
	public int CustomImageResId;
	
	/**
	 * Stays null unless the data holds a non-empty "top3" list.
	 */
	public List<LikeInfo> likeInfoList;
	
	public List<Event> nearbyList = new ArrayList<Event>();
	
	List<Winner> winners; 
	
	public String id;
	public String bannerUrl;
	public String imageUrl;
	public boolean isUseLandmarkPlace;
	public boolean isUseLandmarkRankingList;
	public boolean isRankingListOpen;
	public int nearbyNum;
	public String title; 
	public String place;// 地点
	public long beginTime;
	public long endTime;//结束
	public long time;
	/**
	 * Both parsers set this to the same value as activityStatus.
	 */
	public int isGoing;
	public boolean isJoined;
	public boolean isPrize;
	public boolean isWelfare;
	public long joinTime;
	public String curiosity;
	public String curiosityUrl;
	public String rules;
	public String join;
	public String creator;
	public String prize;
	public String welfare;
	public int prizeCount;
	public int prizeSendCount;
	public String prizeUnit;
	
	public int activityLevel; // 0 - 普通活动 ; 1 - 重点活动
	public boolean isCameraMust; 
	
	public boolean isLong; 
	
	public boolean isOnline; //在线or离线
	public int activityType; //活动类型 1 线上  2 线下
	
	public int mCustomType;
	
	public boolean Custom = false;
	
	public String mActivityTitle;
	
	public String landmarkId;
	public int activityStatus;

	public Event() {

	}
	
	public static class Winner{
		public String memberId; 
		public String memberName;
		public String memberAvatar;
		public String shareId;
		public String shareUrl;
	}
	
	/**
	 * Expects data keyed by event id, with each value a map holding "image_url" and a
	 * "nearby_shares" list of maps that each carry "image_url" and "id". Null data returns null.
	 * An empty map returns a parent with an empty nearbyList and isOnline still false, because
	 * that flag is set only inside the loop. Example: {"e1": {image_url, nearby_shares: [s1, s2]}}
	 * gives one child with id "e1", nearbyNum 2 and two ShareInfo entries.
	 */
	public static Event parseNearby(Map<String, Object> data) {
		Event event = null;
		if (data != null) {
			Event parent = new Event();
			Set<String> set = data.keySet();
			Iterator<String> iterator = set.iterator();
			while (iterator.hasNext()) {
				String eventId = iterator.next();
				Event nearbyEvent = new Event();
				Map<String, Object> map = (Map<String, Object>)data.get(eventId);
				nearbyEvent.id = eventId;
				nearbyEvent.imageUrl = (String)map.get("image_url");
				List<Map<String, Object>> nearbyShares = (List<Map<String, Object>>)map.get("nearby_shares");
				nearbyEvent.nearbyNum = nearbyShares.size();
				for (int i=0; i<nearbyShares.size();i++) {
					ShareInfo shareInfo = new ShareInfo();
					Map<String, Object> share = nearbyShares.get(i);
					shareInfo.setImageUrl(share.get("image_url").toString());
					shareInfo.setId(share.get("id").toString());
					nearbyEvent.shareInfoList.add(shareInfo);
				}
				parent.nearbyList.add(nearbyEvent);
				parent.isOnline = true;
				// Nothing in this method sets the parent's activityStatus, so isGoing stays 0.
				parent.isGoing = parent.activityStatus;
			}
			event = parent;
		}
		return event;
	}
	
	public static Event parseEvent(Map<String, Object> data) {
		Event event = null;

		if (data != null) {
			event = new Event();
			event.id = (String) data.get("id");
			event.title = (String) data.get("activity_title");
			if(data.get("activity_level")!=null){
			// The cast unboxes an Integer; a value of another boxed type throws
			// ClassCastException, which only the is_camera_must read below catches.
			event.activityLevel = (int)data.get("activity_level");
			}
			if(data.get("is_camera_must")!=null){
				try{
				if ((int)data.get("is_camera_must") == 1) {
					event.isCameraMust = true;
				} 
				}catch (ClassCastException e) {
					e.printStackTrace();
				}
			}
			// There is no null check here: a missing activity_type unboxes null and throws a
			// NullPointerException out of parseEvent.
			event.activityType = (int)data.get("activity_type");
			Log.e("", data+"");
			event.bannerUrl = (String) data.get("banner_url");
			if(data.get("is_long")!=null){
				event.isLong = (int)data.get("is_long")==1? true : false;
			}
			if(data.get("custom_type")!=null){
				event.mCustomType = (int) data.get("custom_type");
			}
			if(data.get("activity_title")!=null){
				event.mActivityTitle = (String) data.get("activity_title");
			}
			Log.d("event2", "status:" + data.get("activity_status"));
			// A missing activity_status throws here the same way; the containsKey check further
			// down reads the same key again and sets the same value.
			event.activityStatus = (int) data.get("activity_status");
			event.isGoing = event.activityStatus;
			if (data.containsKey("is_joined")) {
				event.isJoined = (int) data.get("is_joined") == 1;
			}
			if (data.containsKey("is_prize")) {
				event.isPrize = (int) data.get("is_prize") == 1;
			}
			if (data.containsKey("is_welfare")) {
				event.isWelfare = (int) data.get("is_welfare") == 1;
			}


			if (data.containsKey("activity_status")) {
				event.activityStatus = (int) data.get("activity_status");
			}
			
			// This is true only for activity_type 1, the value of ACTIVITY_TYPE_ONLINE.
			event.isOnline = (int)data.get("activity_type")==1?true:false;
			
			Map<String, Object> map = (Map<String, Object>) data.get("calculate_timebuckets");
			
			// A missing calculate_timebuckets map throws here. Concatenation turns an absent
			// begin_time into the text "null", so the separate null check is what skips it.
			// end_time is read only when begin_time exists, and it must then be a Long.
			String beginTimeText = map.get("begin_time") + "";
			if (map.get("begin_time") != null && !TextUtils.isEmpty(beginTimeText)) {
				event.beginTime = (long) map.get("begin_time");
				event.endTime = (long) map.get("end_time");
			}

			if (data.containsKey("prize_info")) {
				event.prize = (String) data.get("prize_info");
			}
			if (data.containsKey("rules")) {
				event.rules = (String) data.get("rules");
			}
			if (data.containsKey("welfare")) {
				event.welfare = (String) data.get("welfare");
			}

			if (data.containsKey("participate_by")) {
				event.join = (String) data.get("participate_by");
			}

			try {
				// Everything from here on runs inside the try: a failure keeps the fields already
				// filled and leaves the later lists empty or unset.
				event.eventPlaces = new ArrayList<EventPlace>();
				if (event.isUseLandmarkPlace) {
					Map<String, Object> markPlace = (Map<String, Object>) data.get("mark_place");
					String placeName = (String) markPlace.get("name");
					
					event.place = (String) markPlace.get("name");
					event.landmarkId = (String) markPlace.get("id");
					ArrayList<Double> coordinate = (ArrayList<Double>) markPlace.get("coordinate");
					// Element 1 of the coordinate list is passed first and element 0 second; scope
					// must be an Integer.
					EventPlace eventPlace = EventPlace.createEventPlace(coordinate.get(1), coordinate.get(0), (int) markPlace.get("scope"));
					event.eventPlaces.add(eventPlace);
				}
				
				// The mark_place name takes priority, because activity_place's location_name below
				// is used only when place is still empty.
				Map<String, Object> markPlace = (Map<String, Object>) data.get("mark_place");
				if (markPlace != null) {
					String placeName = (String) markPlace.get("name");
					event.place = placeName;
				}
				
				// This is null when data has no "shares" key.
				event.shareInfoList = Event.parseShareInfos(data);
				
				if (data.containsKey("top3")) {
					List<Map<String, Object>> likeList = (ArrayList<Map<String, Object>>) data.get("top3");
					if (likeList != null && likeList.size() > 0) {
						for (Iterator<Map<String, Object>> iterator = likeList.iterator(); iterator.hasNext();) {
							Map<String, Object> likeMap = iterator.next();
							if (event.likeInfoList == null) {
								event.likeInfoList = new ArrayList<LikeInfo>();
							}
							LikeInfo likeInfo = new LikeInfo();
							if (likeMap.containsKey("time")) {
								likeInfo.setTime((long) likeMap.get("time"));
							}
							if (likeMap.containsKey("id")) {
								likeInfo.setId(likeMap.get("id").toString());
							}
							if (likeMap.containsKey("image_url")) {
								likeInfo.setImageUrl(likeMap.get("image_url").toString());
							}
							if (likeMap.containsKey("member_id")) {
								likeInfo.setMemberId(likeMap.get("member_id").toString());
							}
							if (likeMap.containsKey("like_count")) {
								likeInfo.setLikeCount((int) likeMap.get("like_count"));
							}
							
							// When both like_count and count are present, count is applied last
							// and wins.
							if (likeMap.containsKey("count")) {
								likeInfo.setLikeCount((int) likeMap.get("count"));
							}
							
							if (likeMap.containsKey("content")) {
								likeInfo.setContent(likeMap.get("content").toString());
							}
							event.likeInfoList.add(likeInfo);
						}
					}
				}
				
				// 线下
				if (data.containsKey("activity_place")) {
					Map<String, Object> placeMap = (Map<String, Object>) data.get("activity_place");
					if (TextUtils.isEmpty(event.place)) {
						event.place = (String) placeMap.get("location_name");
					}	
					List<Map<String, Object>> list = (List<Map<String, Object>>) placeMap.get("list");
					if (list != null) {
						for (Iterator<Map<String, Object>> iterator = list.iterator(); iterator.hasNext();) {
							Map<String, Object> placeEntry = iterator.next();
							ArrayList<Double> coordinate = (ArrayList<Double>) placeEntry.get("coordinate");
							// This uses the same coordinate order as mark_place, index 1 then
							// index 0, and adds one EventPlace per list entry.
							EventPlace eventPlace = EventPlace.createEventPlace(coordinate.get(1), coordinate.get(0), (int)placeEntry.get("scope"));
							event.eventPlaces.add(eventPlace);
						}
					}
				}
			} catch (Exception e) {
				Log.e("Event", e.getMessage(), e);
			}
		}
		return event;
	}
	
	/**
	 * Returns a new list in every case, empty for null or empty input. Each map yields one
	 * ShareInfo; absent keys stay unset, and time must be a Long when present.
	 */
	public static List<ShareInfo> parseShareInfos(List< Map<String, Object>> list) {
		List<ShareInfo> shareInfoList = new ArrayList<ShareInfo>();
		if (list != null && list.size() > 0) {
			for (Iterator<Map<String, Object>> iterator = list.iterator(); iterator.hasNext();) {
				Map<String, Object> shareMap = iterator.next();
				ShareInfo shareInfo = new ShareInfo();
				if (shareMap.containsKey("id")) {
					shareInfo.setId(shareMap.get("id").toString());
				}
				if (shareMap.containsKey("image_url")) {
					shareInfo.setImageUrl(shareMap.get("image_url").toString());
				}
				if (shareMap.containsKey("content")) {
					shareInfo.setContent(shareMap.get("content").toString());
				}
				if (shareMap.containsKey("member_id")) {
					shareInfo.setMemberId(shareMap.get("member_id").toString());
				}
				if (shareMap.containsKey("time")) {
					shareInfo.setTime((long) shareMap.get("time"));
				}
				shareInfoList.add(shareInfo);
			}
			return shareInfoList;
		}
		return shareInfoList; 
	}
	
	/**
	 * Returns null when data lacks "shares", otherwise the result of the list overload; this
	 * behaves the same as parseShareInfos(Map).
	 */
	static List<ShareInfo> parseNearbyList(Map<String, Object> data) {
		List<ShareInfo> nearbyList = null;
		if (data.containsKey("shares")) {
			List<Map<String, Object>> likeList = (ArrayList<Map<String, Object>>) data.get("shares");
			nearbyList = Event.parseShareInfos(likeList);
		} 
		return nearbyList;
	}
	
	static List<ShareInfo> parseShareInfos(Map<String, Object> data) {
		List<ShareInfo> shareInfoList = null;
		if (data.containsKey("shares")) {
			List<Map<String, Object>> likeList = (ArrayList<Map<String, Object>>) data.get("shares");
			shareInfoList = Event.parseShareInfos(likeList);
		} 
		return shareInfoList;
	} 
	
	public static void sortEvent(List<Event> events) {
	}
	
	/**
	 * Returns null for null input. Otherwise it gives one result per entry, in order: a null entry
	 * produces a null element, and any exception from parseEvent aborts the whole list.
	 */
	public static List<Event> parseEvent(List<Map<String, Object>> data) {
		if (data == null) {
			return null;
		} else {
			List<Event> list = new ArrayList<Event>();
			for (Iterator<Map<String, Object>> iterator = data.iterator(); iterator.hasNext();) {
				Map<String, Object> map = iterator.next();
				list.add(parseEvent(map));
			}
			return list;
		}
	}
}
