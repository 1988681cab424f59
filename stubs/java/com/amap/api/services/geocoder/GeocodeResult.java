// Stand-in for AMap's search SDK: the answer to a forward geocode (never asked for by this app).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
