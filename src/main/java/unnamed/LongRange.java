/*
 * Holds an inclusive pair of long bounds, parsed from and printed as text such as {10,20}.
 */
package unnamed;

import android.annotation.SuppressLint;

public class LongRange {
	public long lower;
	public long upper;

	public LongRange() {
	}

	public LongRange(long lower, long upper) {
		this.lower = lower;
		this.upper = upper;
	}

	public static LongRange toRange(String text) {
		String input = text.replaceAll("\\s", "");
		LongRange range = null;
		// Any other shape, including signs or empty parts, returns null. Bounds are not reordered,
		// so {100,50} parses but isInRange never matches.
		if (input.matches("\\{\\d+,\\d+\\}")) {//{100,50}
			input = input.replaceAll("[\\{\\}]", "");
			String[] tokens = input.split(",");
			range = new LongRange();
			range.lower = Long.parseLong(tokens[0]);
			range.upper = Long.parseLong(tokens[1]);
		}
		return range;
	}

	public boolean isInRange(long value) {
		return this.lower <= value && value <= this.upper;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public String toString() {
		return String.format("{%d,%d}", this.lower, this.upper);
	}
}
