/*
 * Formats how long ago a timestamp was by trying rules in the order they were added. The elapsed
 * time is divided by each rule's unit, and the first rule whose Range accepts the result builds
 * the text. If no rule matches, the date itself is printed.
 */
package com.zallarel.tiantian.utils.time;

import com.zallarel.tiantian.utils.Range;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 按规则把时间显示成距今多久, 例如: 刚刚, 5分钟前, 3天前
 */
public class DistanceOfTimeFormatter {

	public enum Unit {
		/**
		 * MONTH is fixed at 30 days and YEAR at 365 days, so these units are approximate.
		 */
		MINUTE(60 * 1000L), HOUR(60 * 60 * 1000L), DAY(24 * 60 * 60 * 1000L), WEEK(
				7 * 24 * 60 * 60 * 1000L), MONTH(30 * 24 * 60 * 60 * 1000L), YEAR(
				365 * 24 * 60 * 60 * 1000L);

		private final long millis;

		Unit(long millis) {
			this.millis = millis;
		}
	}

	private static class Rule {
		Range range;
		Unit unit;
		String prefix;
		String suffix;
		boolean showNumber;
	}

	private final List<Rule> mRules = new ArrayList<Rule>();

	/**
	 * 规则按添加顺序匹配, 距今的时间换算成 unit 后落在 range 内(含两端)即用该规则
	 */
	public void addRule(Range range, Unit unit, String prefix, String suffix, boolean showNumber) {
		Rule rule = new Rule();
		rule.range = range;
		rule.unit = unit;
		rule.prefix = prefix;
		rule.suffix = suffix;
		rule.showNumber = showNumber;
		mRules.add(rule);
	}

	public String distanceOfTimeInWords(long millis) {
		// Future timestamps clamp to 0, so they match whichever rule accepts zero.
		long distance = Math.max(0, System.currentTimeMillis() - millis);
		for (Rule rule : mRules) {
			// Integer division floors the result: 150 seconds gives 2 for MINUTE and 0 for HOUR.
			long value = distance / rule.unit.millis;
			if (rule.range.isInRange(value)) {
				return rule.prefix + (rule.showNumber ? String.valueOf(value) : "") + rule.suffix;
			}
		}
		return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date(millis));
	}
}
