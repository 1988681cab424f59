package unnamed;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts the route search's points into map points.
 */
public class MapUtil {

	public static LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	public static ArrayList<LatLng> convertArrList(List<LatLonPoint> points) {
		ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
		for (LatLonPoint point : points) {
			latLngs.add(convertToLatLng(point));
		}
		return latLngs;
	}
}
