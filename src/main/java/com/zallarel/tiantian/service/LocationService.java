/*
 * Caches the landmarks of the user's current city and picks those within 1000 metres of the user's
 * position. Me supplies city, zone and position. setMe registers the service as Me's listener, so
 * each status change runs fillData. fillData reloads the cache only when the city's entity id
 * changes or the cache is empty.
 */
package com.zallarel.tiantian.service;

import android.location.Location;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.MyStatus;
import com.zallarel.tiantian.model.location.City;
import com.zallarel.tiantian.model.location.LandMark;
import com.zallarel.tiantian.model.location.Point;
import com.zallarel.tiantian.model.location.Zone;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class LocationService implements Me.StatusChangeListener{
	@Inject private Me me;
	private City last_city = null;
	private List<Zone> validZones;
	private List<LandMark> validLandMarks;

	/**
	 * Metres, since Location.distanceBetween reports metres; a landmark exactly 1000 m away is
	 * excluded by the strict comparison.
	 */
	private static final double THRESHOLD = 1000.0;
	
    /**
     * Returns 0 when p2 is null, because results stays zero-filled; p itself must not be null.
     */
    public static double distanceBetween(Point p, Point p2) {
        float[] results = new float[3];
    	if (p2 != null)
    		Location.distanceBetween(p.latitude, p.longitude, p2.latitude, p2.longitude, results);
	    return results[0];
    }

	private void fillData(){
    	// The reload runs when the city changed or the landmark cache was cleared. last_city
    	// advances only after the zones load, so a null zone lookup is retried on the next call.
    	if((me.getCurrCity() != null && (last_city == null || me.getCurrCity().getEntityId() != last_city.getEntityId()))
    			|| validLandMarks == null){
    		
        	validZones = Zone.findAllZonesOfCity(me.getCurrCity());
        	if(validZones != null){
        		ArrayList<LandMark> arrays = new ArrayList<LandMark>();
        		for(Zone zone : validZones){
        			arrays.addAll(LandMark.findAllLandMarksOfZone(zone));
        		}
        		validLandMarks = arrays;
        		last_city = me.getCurrCity();
			}
        }
	}
	
	public ArrayList<LandMark> findNearbyLandMarks(){
		ArrayList<LandMark> results = new ArrayList<LandMark>();
		
        // Gives an empty list, never null, when there is no position or no landmark.
        if(me.getStatus().getCurrentLocPoint() == null || validLandMarks == null || (validLandMarks != null && validLandMarks.size() == 0))
        	return results;

        Point currentLocPoint = new Point(me.getStatus().getCurrentLocPoint());
        
        for(LandMark landMark : validLandMarks){
        	if(landMark.getCenterLocation() == null)
        		continue;
        	double distance = distanceBetween(currentLocPoint, landMark.getCenterLocation());
        	if(distance < THRESHOLD)
        		results.add(landMark);
        }
        
        if(results.size() != 0)
        	LandMark.sortLandMarksOfZoneFromNearToFar(results, currentLocPoint);
        return results;
	}
	
	public enum LocationType{ ValidCityInvalidZone, ValidCityAndZone, InvalidCity }
	
    public LocationType determineLocationType(){
        if(me.getCurrProvince() == null) {
        	// With no province known, pulls Me's cached location data first, so the city and zone
        	// checks below see it.
        	me.updateWithCachedLocData();
        	fillData();
        }

        if(me.getCurrCity() == null)
        	return LocationType.InvalidCity;
        else if(me.getCurrZone() == null)
        	return LocationType.ValidCityInvalidZone;
        else
        	return LocationType.ValidCityAndZone;
    }

    @Override
    public void onChange(MyStatus status) {
    	fillData();
    }
    
    @Inject
    public void setMe(Me me){
    	this.me = me;
    	this.me.addListener(this);
    }
    
    /**
     * last_city is kept, but the null validLandMarks still forces the next fillData to reload.
     */
    public void clear(){
    	if(validZones != null){
    		validZones.clear();
    		validZones = null;
    	}
    	if(validLandMarks != null){
    		validLandMarks.clear();
    		validLandMarks = null;
    	}
    }
}
