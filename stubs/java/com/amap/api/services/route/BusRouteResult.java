// Stand-in for AMap's search SDK: a bus route answer (never asked for by this app).
package com.amap.api.services.route;

public class BusRouteResult {
}
