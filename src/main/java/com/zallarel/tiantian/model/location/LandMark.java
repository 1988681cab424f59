/*
 * ActiveAndroid model for a place inside a zone, stored in the "landmarks" table with its center,
 * radius, images and a raw opening-hours JSON string. That string is parsed lazily by
 * setOpenTimeJsonData into two unpersisted caches: weekly ranges keyed by Calendar weekday and
 * one-off ranges in UTC seconds. Both isOpen and getHumanReadableOpenTimeRange call the parser
 * first whenever either cache is still null. getZone reloads the owning Zone by id when its cached
 * copy does not match zoneId. The static helpers look landmarks up by zone or entity id, or sort
 * them by distance from a point using LocationService.
 */
package com.zallarel.tiantian.model.location;

import android.util.SparseArray;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zallarel.tiantian.service.LocationService;
import com.zallarel.tiantian.utils.Range;
import com.zallarel.tiantian.utils.time.DateUtils;
import com.zallarel.tiantian.utils.time.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;

@Table(name = "landmarks")
public class LandMark extends Model {

	private static final String TAG = "LandMark";

	/**
	 * Matches the zone_id column against the zone's entity id, so the zone must carry an entity
	 * id.
	 */
	public static List<LandMark> findAllLandMarksOfZone(Zone zone) {
		From from = new Select().from(LandMark.class);
		return from.where("zone_id = ?", zone.getEntityId()).execute();
	}

	/**
	 * A null, empty or whitespace-only id returns null without running a query.
	 */
	public static LandMark findLandMarkById(String landMarkId) {
		if (StringUtils.isBlank(landMarkId))
			return null;

		return new Select().from(LandMark.class)
				.where("entity_id = ?", landMarkId).executeSingle();
	}

	/**
	 * Shared by every instance for parsing the opening-hours JSON.
	 */
	private static ObjectMapper mapper = new ObjectMapper();

	/**
	 * Not a column, so it is not persisted.
	 */
	private String address;

	// 中心点经纬度
	@Column(name = "center_location")
	private Point centerLocation;

	// 默认图片 url
	@Column(name = "default_image")
	private String defaultImage;

	// 唯一标识
	@Column(name = "entity_id")
	private String entityId;

	// 图片 url
	@Column(name = "image_url")
	private String imageUrl;

	// 所有边界点到中心点的最大距离。
	@Column(name = "max_radius_in_m")
	private double maxRadiusInM;

	// 饭圈的名字
	@Column(name = "name")
	private String name;

	/**
	 * Persisted source of normalTime and dynamicTime, which are rebuilt from it after loading.
	 */
	@Column(name = "open_time_json_data")
	private String openTimeJsonData;

	// 按 Calendar 的星期（1 代表星期日）存放的开放时间段，单位是秒，每一天0点开始计时
	private SparseArray<Range> normalTime;

	// 临时开放的时间段列表，单位是秒（UTC 时间戳）
	private List<Range> dynamicTime;

	/**
	 * Not a column, so it is not persisted.
	 */
	private int online_num;

	/**
	 * Unpersisted cache of the owning zone, filled by setZone or getZone.
	 */
	private Zone zone;

	@Column(name = "zone_id")
	private String zoneId;

	// display order: Monday ... Saturday, then Sunday
	private static final List<Integer> TimeRangeDisplayIterateSeq = Arrays
			.asList(2, 3, 4, 5, 6, 7, 1);

	public Point getCenterLocation() {
		return centerLocation;
	}

	public String getDefaultImage() {
		return defaultImage;
	}

	public String getEntityId() {
		return entityId;
	}

	public String getHumanReadableOpenTimeRange() {
		// Parses when either cache is missing; the parser only fills the cache that is still null.
		if (null == this.normalTime || this.dynamicTime == null)
			this.setOpenTimeJsonData(openTimeJsonData);

		// Working copy keyed 1..7, so the overrides below never touch normalTime.
		SparseArray<Range> denturalTimeRanges = new SparseArray<Range>(7);

		if (null != this.normalTime) {
			for (int i = 1; i <= 7; i++) {
				Range timeRange = this.normalTime.get(i);
				denturalTimeRanges.put(i, timeRange);
			}
		}

		Calendar now = DateUtils.toCalendar(new Date());
		int currentWeekOfYear = now.get(Calendar.WEEK_OF_YEAR);

		// dynamic ranges of the current week override the normal ones
		if (null != this.dynamicTime) {
			for (Range dynamicRange : dynamicTime) {
				long entransUTCTime = dynamicRange.from;
				Calendar outDate = DateUtils.toCalendar(new Date(
						entransUTCTime * 1000));

				if (outDate.get(Calendar.WEEK_OF_YEAR) != currentWeekOfYear)
					continue;

				// Turns the override's start into seconds after local midnight and adds its length
				// for the end. Example: a start at 18:30:00 gives 66600, and a two-hour range
				// gives an end of 73800, shown as "18:30 - 20:30".
				long secondsOfDay = outDate.get(Calendar.SECOND)
						+ outDate.get(Calendar.MINUTE) * 60
						+ outDate.get(Calendar.HOUR_OF_DAY) * 60 * 60;
				long secondsOfDayLeaveUTC = secondsOfDay
						+ (dynamicRange.to - entransUTCTime);
				// Replaces that weekday's normal hours; if two overrides fall on the same weekday,
				// the later one in the list wins.
				denturalTimeRanges.put(outDate.get(Calendar.DAY_OF_WEEK),
						new Range(secondsOfDay, secondsOfDayLeaveUTC));
			}
		}

		// Walks the days from Monday to Sunday and puts consecutive days with the same hours into
		// one numbered group. The key is the hours text plus the group number, so equal hours that
		// are split by a different day stay separate. Example: Monday to Friday 10:00 - 22:00,
		// then Saturday 9:00 - 23:00, then Sunday 10:00 - 22:00 gives groups 1, 2 and 3.
		String prevTimeRangeHumanReadable = null;
		int timeRangeGroupNumber = 0;
		Map<String/* time range + group number */, List<Integer> /* day list in a week */> timeRangeInfo = new HashMap<String, List<Integer>>(
				3);
		for (int aDayOfWeek : TimeRangeDisplayIterateSeq) {
			if (denturalTimeRanges == null)
				break;

			Range tr = denturalTimeRanges.get(aDayOfWeek);
			if (tr == null)
				continue;

			String curTimeRangeHumanReadable = this.humanReadableTimeRange(
					tr.from, tr.to);
			// On the first day prev is null, equalsIgnoreCase returns false, and numbering starts
			// at 1.
			if (!curTimeRangeHumanReadable
					.equalsIgnoreCase(prevTimeRangeHumanReadable)) {
				timeRangeGroupNumber++;
				prevTimeRangeHumanReadable = curTimeRangeHumanReadable;
			}

			String key = new StringBuilder(curTimeRangeHumanReadable)
					.append(timeRangeGroupNumber).toString();
			if (!timeRangeInfo.containsKey(key)) {
				timeRangeInfo.put(key, new ArrayList<Integer>(5));
			}

			timeRangeInfo.get(key).add(aDayOfWeek);
		}

		List<String> rs = new ArrayList<String>(3);
		for (String key : timeRangeInfo.keySet()) {
			List<Integer> days = timeRangeInfo.get(key);

			// A group of several days is shown as its first to last day in display order: Monday
			// to Friday [2..6] becomes [2, 6].
			if (days.size() > 1) {
				List<Integer> representedByMaxMinDays = new ArrayList<Integer>(
						2);
				int minDay = days.get(0);
				int maxDay = days.get(days.size() - 1);
				representedByMaxMinDays.add(minDay);
				representedByMaxMinDays.add(maxDay);

				days = representedByMaxMinDays;
			}

			// switch 1 sunday to the last
			if (days.contains(1)) {
				days.remove(Integer.valueOf(1));
				days.add(1);
			}

			// Builds "周" plus the weekday, then " 至 周" plus the last day when there are two, then
			// the key, which still ends in its group digit.
			StringBuilder reportBuilder = new StringBuilder();
			reportBuilder.append("周");
			reportBuilder.append(TimeUtils.getHumanReadableWeekDay(days.get(0)));
			if (days.size() > 1) {
				reportBuilder.append(" 至 周");
				reportBuilder.append(TimeUtils.getHumanReadableWeekDay(days
						.get(1)));
			}
			reportBuilder.append(" ");
			reportBuilder.append(key);
			// print result: "周五 至 周日 10:00 - 22:00" followed by the group number
			rs.add(reportBuilder.toString());
		}

		Collections.sort(rs, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				// order by the trailing group number
				return o1.charAt(o1.length() - 1) - o2.charAt(o2.length() - 1);
			}
		});

		StringBuilder output = new StringBuilder();
		for (String r : rs) {
			// Drops the trailing group digit and adds a separator.
			output.append(r.substring(0, r.length() - 1));
			output.append(", ");
		}

		// Deletes only the comma of the final ", ", so a trailing space remains; with no groups
		// the output is empty and nothing is deleted.
		int lastCommaIndex = output.length() - 2;
		if (lastCommaIndex >= 0 && lastCommaIndex < output.length())
			output.deleteCharAt(output.length() - 2);
		return output.toString();
	}

	public double getMaxRadiusInM() {
		return maxRadiusInM;
	}

	public String getName() {
		return name;
	}

	public String getOpenTimeJsonData() {
		return openTimeJsonData;
	}

	public Zone getZone() {
		// Reloads when no id is set, nothing is cached, or the cached zone's id differs, ignoring
		// case.
		if (zoneId == null || this.zone == null
				|| !this.zone.getEntityId().equalsIgnoreCase(zoneId))
			this.zone = Zone.findZoneById(this.zoneId);

		return zone;
	}

	public String getZoneId() {
		return zoneId;
	}

	/**
	 * Arguments are seconds after midnight; hours are not wrapped at 24. Example: 36000 and 81000
	 * give "10:00 - 22:30", and 90000 gives "25:00".
	 */
	private String humanReadableTimeRange(long secondsOfDayBeginUTC,
			long secondsOfDayLeaveUTC) {
		long startHour = secondsOfDayBeginUTC / 3600;
		long startMinutes = (secondsOfDayBeginUTC - startHour * (60 * 60)) / 60;
		long leaveHour = secondsOfDayLeaveUTC / (60 * 60);
		long leaveMinutes = (secondsOfDayLeaveUTC - leaveHour * (60 * 60)) / 60;
		return new StringBuilder()
				.append(startHour)
				.append(":")
				.append(String.format("%02d", startMinutes))
				.append(" - ")
				.append(leaveHour)
				.append(":")
				.append(String.format("%02d", leaveMinutes)).toString();
	}

	/**
	 * Sorts the list in place, nearest center first; a null list is left alone.
	 */
	public static void sortLandMarksOfZoneFromNearToFar(
			List<LandMark> landMarks, final Point point) {
		if (landMarks != null) {
			Collections.sort(landMarks, new Comparator<LandMark>() {
				@Override
				public int compare(LandMark lhs, LandMark rhs) {
					// Orders by the exact distance from the point.
					return Double.compare(LocationService.distanceBetween(point,
							lhs.getCenterLocation()), LocationService
							.distanceBetween(point, rhs.getCenterLocation()));
				}
			});
		}
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	// 该饭圈现在是否开放。如果有dynamic中的信息，以dynamic为准；没有dynamic信息时视为开放。
	public boolean isOpen() {
		if (null == this.normalTime || this.dynamicTime == null)
			this.setOpenTimeJsonData(openTimeJsonData);

		if (this.dynamicTime != null) {
			// Overrides hold epoch seconds, so they are compared with the current time in seconds;
			// being inside any override means open.
			final long UTCTime = System.currentTimeMillis() / 1000;
			for (Range aTimes : dynamicTime) {
				if (aTimes.isInRange(UTCTime))
					return true;
			}

			// Otherwise falls back to today's weekly hours, using seconds after midnight in the
			// default time zone. Example: 14:05:30 gives 50730. A weekday with no entry counts as
			// closed.
			Calendar nowDate = DateUtils.toCalendar(new Date());
			nowDate.setTimeZone(TimeZone.getDefault());
			int day = nowDate.get(Calendar.DAY_OF_WEEK);
			int secondsOfDay = nowDate.get(Calendar.SECOND)
					+ nowDate.get(Calendar.MINUTE) * 60
					+ nowDate.get(Calendar.HOUR_OF_DAY) * 60 * 60;

			Range normalTimeOfThisDayOfWeek = this.normalTime.get(day);
			return normalTimeOfThisDayOfWeek != null
					&& normalTimeOfThisDayOfWeek.isInRange(secondsOfDay);
		}
		// Reached only when the override list is null, for example after a parse failure.
		return true;
	}

	public void setCenterLocation(Point centerLocation) {
		this.centerLocation = centerLocation;
	}

	public void setDefaultImage(String defaultImage) {
		this.defaultImage = defaultImage;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public void setMaxRadiusInM(double maxRadiusInM) {
		this.maxRadiusInM = maxRadiusInM;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Always stores the string, but only rebuilds caches that are null, so a new string does not
	 * replace caches that are already filled. Both parts give times in milliseconds and are
	 * divided by 1000 into seconds. Exceptions are printed and swallowed; a failure in the weekly
	 * part also skips the override part.
	 */
	public void setOpenTimeJsonData(String openTimeJsonData) {
		this.openTimeJsonData = openTimeJsonData;
		try {
			if (null == normalTime) {
				Map<String, Object> jsonData = mapper.readValue(openTimeJsonData, Map.class);

				Map<String, List<Integer>> normalTimeMap = (Map<String, List<Integer>>) jsonData.get("normal_time");
				normalTime = new SparseArray<Range>(normalTimeMap.size());
				for (String aDayOfWeek : normalTimeMap.keySet()) {
					List<Integer> times = normalTimeMap.get(aDayOfWeek);
					Range aDay = new Range(times.get(0) / 1000, times.get(1) / 1000);
					// Data day keys are shifted by one, so "1" becomes 2 (Monday in Calendar).
					// Example: "1": [36000000, 79200000] becomes day 2 with Range(36000, 79200).
					normalTime.put(Integer.parseInt(aDayOfWeek) + 1, aDay);
				}
				// day 7 of the data is Sunday, which is 1 in Calendar
				normalTime.put(1, normalTime.get(8));
				normalTime.remove(8);
			}
	
			if (null == dynamicTime) {
				Map<String, Object> jsonData = mapper.readValue(openTimeJsonData, Map.class);
				List<List<Long>> dynamicList = (List<List<Long>>) jsonData.get("dynamic");
				dynamicTime = new ArrayList<Range>(dynamicList.size());
				for (List<Long> times : dynamicList) {
					Range aDay = new Range(times.get(0) / 1000, times.get(1) / 1000);
					dynamicTime.add(aDay);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setZone(Zone zone) {
		this.zone = zone;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public void setImageUrl(String oldVersionImageUrl) {
		this.imageUrl = oldVersionImageUrl;
	}

	public int getOnlineNum() {
		return online_num;
	}

	public void setOnlineNum(int online_num) {
		this.online_num = online_num;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
