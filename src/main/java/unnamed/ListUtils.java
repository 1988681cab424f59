package unnamed;

import java.util.List;

/**
 * Null-safe list helpers.
 */
public class ListUtils {

	public static <V> int getSize(List<V> sourceList) {
		return sourceList == null ? 0 : sourceList.size();
	}
}
