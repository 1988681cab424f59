/*
 * Draws one driving route on the map as a chain of polylines in the driving color. The chain is
 * made of the path's own step lines plus straight connectors that join the start point, the steps
 * and the end point. The constructor converts the two endpoints once and stores them, with the
 * map, in inherited fields. addToMap then reads those fields and appends every polyline it creates
 * to the inherited polylines list.
 */
package unnamed;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.List;

public class DrivingRouteLine extends BaseRouteLine {
	private DrivePath drivePath;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            当前的activity
	 * @param amap
	 *            地图对象
	 * @param drivePath
	 *            开车路径规划方案
	 * @param startPt
	 *            起点坐标
	 * @param endPt
	 *            终点坐标
	 */
	public DrivingRouteLine(Context context, AMap amap, DrivePath drivePath,
			LatLonPoint startPt, LatLonPoint endPt) {
		super(context);
		mAMap = amap;
		this.drivePath = drivePath;
		startLatLng = MapUtil.convertToLatLng(startPt);
		endLatLng = MapUtil.convertToLatLng(endPt);
	}

	public void addToMap() {
		List<DriveStep> driveSteps = drivePath.getSteps();
		// With an empty step list the loop never runs and nothing is drawn, not even the start and
		// end connectors. Every step's polyline needs at least one point, since get(0) is read for
		// each step.
		for (int i = 0; i < driveSteps.size(); i++) {
			DriveStep driveStep = driveSteps.get(i);
			LatLng driveStartLatLng = MapUtil.convertToLatLng(driveStep
					.getPolyline().get(0));
			// The start connector is drawn for the first step, also when it is the only one.
			// 第一段
			if (i == 0) {
				Polyline startPolyline = mAMap.addPolyline(new PolylineOptions()
						.add(startLatLng, driveStartLatLng)
						.color(getDriveColor()).width(getLineWidth()));
				polylines.add(startPolyline);
			}
			// Exactly one branch runs per step: a middle step may get a gap connector, and the
			// last step gets the end connector. For three steps with no gaps that gives 1 start
			// line + 3 step lines + 1 end line = 5 polylines.
			if (i < driveSteps.size() - 1) {
				// 中间衔接的线段
				LatLng stepEndLatLng = MapUtil.convertToLatLng(driveStep
						.getPolyline().get(driveStep.getPolyline().size() - 1));
				LatLng nextStepStartLatLng = MapUtil.convertToLatLng(driveSteps
						.get(i + 1).getPolyline().get(0));
				// The gap line is skipped when consecutive steps already meet at the same point.
				if (!stepEndLatLng.equals(nextStepStartLatLng)) {
					Polyline transferPolyline = mAMap.addPolyline(new PolylineOptions()
							.add(stepEndLatLng, nextStepStartLatLng)
							.color(getDriveColor()).width(getLineWidth()));
					polylines.add(transferPolyline);
				}
			} else {
				// 最后一段
				LatLng driveEndLatLng = MapUtil.convertToLatLng(driveStep
						.getPolyline().get(driveStep.getPolyline().size() - 1));
				Polyline endPolyline = mAMap.addPolyline(new PolylineOptions()
						.add(driveEndLatLng, endLatLng).color(getDriveColor())
						.width(getLineWidth()));
				polylines.add(endPolyline);
			}
			Polyline polyline = mAMap.addPolyline(new PolylineOptions()
					.addAll(MapUtil.convertArrList(driveStep.getPolyline()))
					.color(getDriveColor()).width(getLineWidth()));
			polylines.add(polyline);
		}
	}

	/**
	 * Width applied to every segment that addToMap draws, connectors included.
	 */
	protected float getLineWidth() {
		return 5f;
	}
}
