/*
 * Draws a walking route as connected polylines in the walking color. It adds a line from the start
 * point to the first step, each step's own line, short lines across gaps between steps, and a line
 * from the last step to the end point. The constructor stores the map and the converted endpoints
 * in inherited fields. addToMap reads those fields and records every polyline it adds in the
 * inherited polylines list.
 */
package unnamed;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.List;

public class WalkingRouteLine extends BaseRouteLine{
	 private WalkPath  walkPath;
     /**
      * 构造函数
      * @param context 当前的activity
      * @param amap 地图对象
      * @param walkPath 步行路径规划方案
      * @param startPt 起点坐标
      * @param endPt 终点坐标
      */
	 public WalkingRouteLine(Context context, AMap amap, WalkPath walkPath,
			 LatLonPoint startPt,
	         LatLonPoint endPt) {
	     super(context);
	     mAMap = amap;
	     this.walkPath = walkPath;
	     startLatLng = MapUtil.convertToLatLng(startPt);
	     endLatLng =  MapUtil.convertToLatLng(endPt);
	 }
	 
   
	
	@Override
	public void addToMap() {
		List<WalkStep> walkSteps = walkPath.getSteps();
		// Nothing is drawn for an empty step list, and every step needs a non-empty polyline
		// because its first and last points are read.
		for(int i = 0;i<walkSteps.size();i++){
			WalkStep walkStep = walkSteps.get(i);
			LatLng walkStartLatLng = MapUtil.convertToLatLng(walkStep.getPolyline().get(0));
			// The start connector is drawn for the first step, also when it is the only one.
			//第一段
			if(i==0){
				Polyline startPolyline = mAMap.addPolyline(new PolylineOptions().add(startLatLng,walkStartLatLng)
	                     .color(getWalkColor())
	                     .width(getLineWidth()));
				polylines.add(startPolyline);
			}
			// For two steps that do not meet, the drawing order is start line, gap line, step 1,
			// end line, step 2, which makes five polylines.
			if(i<walkSteps.size()-1){
				//中间衔接的线段
				LatLng stepEndLatLng = MapUtil.convertToLatLng(walkStep.getPolyline().get(walkStep.getPolyline().size()-1));
				LatLng nextStepStartLatLng = MapUtil.convertToLatLng(walkSteps.get(i+1).getPolyline().get(0));
				// LatLng equality decides whether a gap line is needed; when the points match, the
				// gap line is skipped.
				if(!stepEndLatLng.equals(nextStepStartLatLng)){
					Polyline transferPolyline = mAMap.addPolyline(new PolylineOptions().add(stepEndLatLng,nextStepStartLatLng)
		                     .color(getWalkColor())
		                     .width(getLineWidth()));
					polylines.add(transferPolyline);
				}
			}else{
			//最后一段
				LatLng stepEndLatLng = MapUtil.convertToLatLng(walkStep.getPolyline().get(walkStep.getPolyline().size()-1));
				Polyline endPolyline = mAMap.addPolyline(new PolylineOptions().add(stepEndLatLng,endLatLng)
	                     .color(getWalkColor())
	                     .width(getLineWidth()));
				polylines.add(endPolyline);
			}
			Polyline polyline = mAMap.addPolyline((new PolylineOptions()).addAll(MapUtil.convertArrList(walkStep.getPolyline()))
	                 .color(getWalkColor()).width(getLineWidth()));
			polylines.add(polyline);
		}
	 }

	/**
	 * Gives walking lines a width of 5 for every segment addToMap draws.
	 */
	@Override
	protected float getLineWidth() {
		return 5f;
	}
	
	
}
