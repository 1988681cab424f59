package unnamed;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the route lines: the map, the route's start and end, and the polylines that addToMap
 * draws, which removeFromMap takes off again.
 */
public abstract class BaseRouteLine {
	protected Context context;
	protected AMap mAMap;
	protected LatLng startLatLng;
	protected LatLng endLatLng;
	protected List<Polyline> polylines = new ArrayList<Polyline>();

	public BaseRouteLine(Context context) {
		this.context = context;
	}

	public abstract void addToMap();

	public void removeFromMap() {
		for (Polyline polyline : polylines) {
			polyline.remove();
		}
		polylines.clear();
	}

	/**
	 * Centres the map between the route's start and end.
	 */
	public void zoomToSpan() {
		if (startLatLng != null && endLatLng != null) {
			mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
					(startLatLng.latitude + endLatLng.latitude) / 2,
					(startLatLng.longitude + endLatLng.longitude) / 2)));
		}
	}

	protected int getDriveColor() {
		return Color.parseColor("#537edc");
	}

	protected int getWalkColor() {
		return Color.parseColor("#6db74d");
	}

	protected float getLineWidth() {
		return 18f;
	}
}
