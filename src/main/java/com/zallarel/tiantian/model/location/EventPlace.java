/*
 * Plain, non-persisted value describing where an event takes place: a center point and a radius in
 * metres.
 */
package com.zallarel.tiantian.model.location;

public class EventPlace {

	private Point centerLocation;

	private double maxRadiusInM;

	/**
	 * Builds the center Point by setting its latitude and longitude fields directly; the int
	 * radius is widened to double.
	 */
	public static EventPlace createEventPlace(double latitude, double longitude, int radiusInM) {

		EventPlace eventPlace = new EventPlace();
		eventPlace.maxRadiusInM = radiusInM;

		Point eventLocation = new Point();
		eventLocation.latitude = latitude;
		eventLocation.longitude = longitude;

		eventPlace.centerLocation = eventLocation;
		return eventPlace;
	}

	public Point getCenterLocation() {
		return centerLocation;
	}

	public double getMaxRadiusInM() {
		return maxRadiusInM;
	}

	public void setCenterLocation(Point centerLocation) {
		this.centerLocation = centerLocation;
	}

	public void setMaxRadiusInM(double maxRadiusInM) {
		this.maxRadiusInM = maxRadiusInM;
	}

}
