/*
 * Builds the map view in onCreateView, draws the markers there once from the arguments, and
 * forwards the fragment's lifecycle calls to the map. The marker title is the only link from a
 * tapped marker back to its footprint. mapView and aMap are set in onCreateView, and every later
 * callback relies on them.
 */
package com.zallarel.tiantian.newui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.OnePhotoDetailActivity;
import com.zallarel.tiantian.newui.activity.base.BaseFragMent;
import com.zallarel.tiantian.views.mapmarker.MarkerView;

import java.util.List;

import com.zallarel.tiantian.http.beans.FootPrint;
import com.zallarel.tiantian.http.beans.MyFootPrint;

/**
 * The footprints on a map: one MarkerView per photo footprint (type 0) at its place, from the
 * "result" argument that MyFootPrintActivity sets; a tapped marker opens the photo, as the list
 * does.
 */
public class MyFootPrintMapFragment extends BaseFragMent implements AMap.OnMarkerClickListener {

    private MapView mapView;
    private AMap aMap;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_foot_print_map, container, false);
        mapView = (MapView) view.findViewById(R.id.map);
        // The MapView gets its own onCreate with the saved state before getMap is called. The
        // lifecycle methods below forward onResume, onPause, onSaveInstanceState and onDestroy the
        // same way.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnMarkerClickListener(this);
        drawMarkers();
        return view;
    }

    private void drawMarkers() {
        // Missing arguments, a missing result or a null share list all leave the map without
        // markers.
        MyFootPrint result = getArguments() == null ? null : (MyFootPrint) getArguments().getSerializable("result");
        if (result == null || result.getShares() == null) {
            return;
        }
        LatLng last = null;
        for (FootPrint item : result.getShares()) {
            if (item.getType() != 0 || item.getMarkplace() == null) {
                continue;
            }
            // Coordinates are stored longitude first.
            List<Double> coordinates = item.getMarkplace().getCoordinate();
            // Exactly two values are required. For example [116.4, 39.9] becomes LatLng(39.9,
            // 116.4), latitude first as LatLng takes it.
            if (coordinates == null || coordinates.size() != 2) {
                continue;
            }
            last = new LatLng(coordinates.get(1), coordinates.get(0));
            aMap.addMarker(new MarkerOptions()
                    .position(last)
                    .title(item.getShare_id())
                    .icon(BitmapDescriptorFactory.fromView(new MarkerView(mContext, item)))
                    .draggable(false));
        }
        // The camera is centred on the last drawn footprint in list order, not fitted to all of
        // them. With no drawable footprint it keeps its default position.
        if (last != null) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(last));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The marker's title carries the footprint's share id.
        if (!TextUtils.isEmpty(marker.getTitle())) {
            Intent intent = new Intent(getActivity(), OnePhotoDetailActivity.class);
            intent.putExtra("share_id", marker.getTitle());
            startActivity(intent);
        }
        // Returning true marks the click as handled, so the map skips its default marker
        // behaviour, even for a marker whose title is empty.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed with the fragment's view, just as it was created with it in
        // onCreateView.
        mapView.onDestroy();
        super.onDestroyView();
    }
}
