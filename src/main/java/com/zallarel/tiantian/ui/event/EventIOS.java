/*
 * Turns a server map into an album name, a list of top entries with count, id and image URL, and a
 * list of ShareInfo items. parseEvent fills the top list from "top3" and replaces shareInfoList
 * with the result of the static parseShareInfos.
 */
package com.zallarel.tiantian.ui.event;

import com.zallarel.tiantian.model.ShareInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventIOS {
	/**
	 * The capacity of 3 is only an initial size: every "top3" entry is appended, and each
	 * parseEvent call adds to what earlier calls left.
	 */
	public List<ComeAcrossShareInfo> top3List = new ArrayList<ComeAcrossShareInfo>(
			3);
	public String album_name;
	public List<ShareInfo> shareInfoList = new ArrayList<ShareInfo>();
	
	public static class ComeAcrossShareInfo{
		public int count;
		public String id;
		public String image_url;
	}

	public boolean parseEvent(Map<String, Object> map) {

		album_name = (String) map.get("album_name");

		ComeAcrossShareInfo shareInfo = null;
		
		List<Map<Object, Object>> mapList = 
				(List<Map<Object, Object>>) map.get("top3");

		for (Map<Object, Object> m : mapList) {
			shareInfo = new ComeAcrossShareInfo();
			Integer count = (Integer) m.get("count");
			String image_url = (String) m.get("image_url");
			String id = (String) m.get("id");

			shareInfo.count = count;
			shareInfo.image_url = image_url;
			shareInfo.id = id;

			top3List.add(shareInfo);
		}
		
		List<Map<String, Object>> tb_shares = (List<Map<String, Object>>) map.get("shares");
	// Unlike top3List, this field is replaced on every call rather than appended to.
	shareInfoList = parseShareInfos(tb_shares);
	
		return true;
	}

	public static List<ShareInfo> parseShareInfos(List<Map<String, Object>> mapList){
		List<ShareInfo> shareInfos = new ArrayList<ShareInfo>();
		
		// A null or empty input gives back a new empty list.
		if(null == mapList || mapList.size() <= 0){
			//传入的mapList为null,或者没有数据时
			return shareInfos;
		}
		
		for(Map<String,Object> sMap : mapList){
			ShareInfo item = new ShareInfo();
			
			if(sMap.containsKey("id")){
				// Each key that is present is copied with toString; keys that are missing leave
				// that ShareInfo field unset.
				item.setId(sMap.get("id").toString());
			}
			
			if(sMap.containsKey("image_url")){
				item.setImageUrl(sMap.get("image_url").toString());
			}
			
			if(sMap.containsKey("content")){
				item.setContent(sMap.get("content").toString());
			}
			
			if(sMap.containsKey("member_id")){
				item.setMemberId(sMap.get("member_id").toString());
			}
			
			if(sMap.containsKey("time")){
				// 时间戳
				item.setTime((Long)sMap.get("time"));
			}
			
			shareInfos.add(item);
		}
		
		return shareInfos;
	}
}
