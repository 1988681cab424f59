package unnamed;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.zallarel.tiantian.R;

import java.util.List;

/**
 * Keeps the library's driving route drawing and only supplies its own start and end marker images.
 */
public class CustomDrivingOverlay extends DrivingRouteOverlay {
	/**
	 * 通过此构造函数创建驾车路线图层。
	 * 
	 * @param context
	 *            当前activity。
	 * @param amap
	 *            地图对象。
	 * @param path
	 *            驾车路线规划线路。
	 * @param startPoint
	 *            起点。
	 * @param endPoint
	 *            终点。
	 * @param throughPointList
	 *            途经点。
	 */
	public CustomDrivingOverlay(Context context, AMap amap,
			DrivePath path, LatLonPoint startPoint, LatLonPoint endPoint,
			List<LatLonPoint> throughPointList) {
		super(context, amap, path, startPoint, endPoint, throughPointList);
	}

	/**
	 * 通过此构造函数创建驾车路线图层。
	 * 
	 * @param context
	 *            当前activity。
	 * @param amap
	 *            地图对象。
	 * @param path
	 *            驾车路线规划线路。
	 * @param startPoint
	 *            起点。
	 * @param endPoint
	 *            终点。
	 */
	public CustomDrivingOverlay(Context context, AMap amap,
			DrivePath path, LatLonPoint startPoint, LatLonPoint endPoint) {
		super(context, amap, path, startPoint, endPoint);
	}

	@Override
	protected BitmapDescriptor getEndBitmapDescriptor() {
		// No end marker image is supplied here.
		return null;
	}

	@Override
	protected BitmapDescriptor getStartBitmapDescriptor() {
		// The start marker uses the drawable named none.
		return BitmapDescriptorFactory
				.fromResource(R.drawable.none);
	}
}
