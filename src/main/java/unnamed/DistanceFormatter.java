/*
 * Turns two latitude/longitude pairs into a short straight-line distance label: whole metres below
 * 1000 m, kilometres from there up.
 */
package unnamed;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

import java.text.DecimalFormat;

public class DistanceFormatter {
	
	public static  String getDistance(double srclat,
            double srclong,
            double tolat,
            double tolong)
	{
		String distance;
		LatLng srclatlng=new LatLng(srclat, srclong);
		LatLng tolatlng=new LatLng(tolat, tolong);
		float dis=AMapUtils.calculateLineDistance(srclatlng, tolatlng);
		
		String end="";
		if (dis<1000) {
			end="m";
		}
		else {
			end="km";
		}
		// 0m
		if (dis==0) {
			distance="0"+end;
		}
		// below 1000m
		else if(dis<1000)
		{
			// The pattern "#" rounds to a whole number, so 999.6 m prints as 1000m.
			DecimalFormat df=new DecimalFormat("#");
			distance=df.format(dis);
			distance+=end;
			
		}
		// more 1k
		else {
			// Example: 1234 m becomes 1.234 and prints 1.2km with ".0"; 150000 m becomes 150 and
			// prints 150km with no decimals.
			dis=dis/1000;
			if (dis<100) {
				DecimalFormat df=new DecimalFormat(".0");
				distance=df.format(dis);
				distance+=end;
			}
			else {
				DecimalFormat df=new DecimalFormat("#");
				distance=df.format(dis);
				distance+=end;
			}

		}
		
		return distance;
		
	}
}
