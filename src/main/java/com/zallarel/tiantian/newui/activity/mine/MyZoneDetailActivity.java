/*
 * Shows one marked place on an AMap map, loads its detail into the member panel, and draws a
 * driving or walking route from the user's position to it. The map calls activate to start
 * location updates, and the first good fix stores myLatLng and starts a driving search. The car
 * and person tabs start new searches, and each result replaces whichever route line is drawn. Once
 * the detail request ends, sharing is enabled: the map area is saved to a file, uploaded with a
 * fetched policy, and a share dialog opens with a link built from the uploaded path.
 */
package com.zallarel.tiantian.newui.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.base.BaseActivity;
import com.zallarel.tiantian.views.mine.MemberInfroView;
import com.upyun.api.Uploader;
import com.upyun.api.utils.UpYunException;

import java.io.File;
import java.util.List;

import unnamed.DrivingRouteLine;
import unnamed.FileUtil;
import unnamed.BitmapUtil;
import com.zallarel.tiantian.utils.LoggerUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.LocationHelper;
import com.zallarel.tiantian.http.beans.MarkPlace;
import unnamed.MarkPlaceDetailData;
import unnamed.MarkPlaceDetailRequest;
import unnamed.PhotoShareDialog;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import unnamed.StringUtils;
import com.zallarel.tiantian.utils.time.TimeUtils;
import unnamed.ToastUtils;
import unnamed.UploadPolicy;
import unnamed.UploadPolicyRequest;
import unnamed.WalkingRouteLine;

/**
 * Acts as its own location source, info-window adapter, marker listener and route-search listener,
 * so all map and search callbacks land on methods of this class and share the fields below.
 */
public class MyZoneDetailActivity extends BaseActivity
        implements AMapLocationListener,
        AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener, LocationSource, RouteSearch.OnRouteSearchListener{

    /**
     * Intent extra key whose value must be a Serializable MarkPlace, read in initMarkPlace.
     */
    public static final String EXTRA_MARK_PLACE = "markPlace";
    private static final String SCREENSHOT_FILE_NAME ="zonemapscreenshot.png";
    /**
     * Time of the last accepted share click; it starts at 0, so the first click always passes the
     * one-second check.
     */
    private long lastShareClickTime;
    DrivingRouteLine drivingRouteOverlay;
    private WalkingRouteLine walkRouteOverlay;
    private AMap aMap;
    private MapView mapView;
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private RouteSearch routeSearch;
    private DriveRouteResult driveRouteResult;
    private WalkRouteResult walkRouteResult;
    private TextView carText;
    private TextView personText;
    private ImageView backButton;
    private ImageView carImage;
    private ImageView personImage;
    private LinearLayout carLayout;
    private LinearLayout personLayout;
    private MemberInfroView memberInfoView;
    private LinearLayout screenshotLayout;
    private ImageView shareButton;
    /**
     * Directory handed to FileUtil.createSDFile; each screenshot gets a millisecond prefix, so
     * repeated shares do not reuse one file name.
     */
    private String screenshotPath = "/screenshot/mapimages";

    /**
     * Filled by loadMarkPlaceDetail; while it is null the share link carries no name or address.
     */
    private MarkPlaceDetailData markPlaceDetail = null;
    PhotoShareDialog shareDialog = null;

    MarkPlace markPlace = null;

    private LocationHelper locationHelper = null;
    /**
     * Marked place position from the Intent; it stays null when the coordinate list is missing or
     * not two long, and then no marker is drawn and route searches return early.
     */
    LatLng markPlaceLatLng = null;
    /**
     * User position from the first successful fix; both route searches return early while it is
     * null.
     */
    LatLng myLatLng =null;


    /**
     * Set after the first fix with error code 0, after which onLocationChanged ignores every later
     * update.
     */
    private boolean located = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_zoon_detail);
        // Runs before initMap so that markPlaceLatLng is already set when drawMarkers adds the
        // marker.
        initMarkPlace();
        initViews();
        mapView = (MapView) findViewById(R.id.map);
        // MapView must get onCreate with the saved state before getMap is used; the other
        // lifecycle callbacks below are forwarded to it the same way.
        mapView.onCreate(savedInstanceState);
        initMap();
    }

    private void initMap() {
        // Guard keeps listeners and the RouteSearch from being set up a second time.
        if (aMap==null) {
            aMap = mapView.getMap();
            routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.setInfoWindowAdapter(this);
            initMyLocation();
        }
    }

    private void initMyLocation() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.start));
        myLocationStyle.strokeColor(Color.WHITE);
        // Transparent fill and zero stroke width hide the accuracy circle, so only the icon shows.
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(0);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 显示默认的定位按钮
        aMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
        drawMarkers();
    }

    private void initViews(){
        screenshotLayout = (LinearLayout)findViewById(R.id.screenshotlayout);
        memberInfoView = (MemberInfroView)findViewById(R.id.memberinfo);
        carText = (TextView)findViewById(R.id.cartext);
        carImage = (ImageView)findViewById(R.id.carimg);
        personImage = (ImageView)findViewById(R.id.personimg);
        // The car tab starts selected, matching the driving search that onLocationChanged starts
        // on the first fix.
        carText.setTextColor(this.getResources().getColor(R.color.button_blue_light));
        carImage.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.car_unnormal));
        carLayout = (LinearLayout)findViewById(R.id.carlayout);
        personLayout = (LinearLayout)findViewById(R.id.personlayout);
        personText = (TextView)findViewById(R.id.mantext);
        carLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting a tab swaps text colors and icons, then starts its search; the result
                // callback replaces any route line already drawn.
                carText.setTextColor(MyZoneDetailActivity.this.getResources().getColor(R.color.button_blue_light));
                personText.setTextColor(MyZoneDetailActivity.this.getResources().getColor(R.color.color_text_dark_gray));
                carImage.setBackgroundDrawable(MyZoneDetailActivity.this.getResources().getDrawable(R.drawable.car_unnormal));
                personImage.setBackgroundDrawable(MyZoneDetailActivity.this.getResources().getDrawable(R.drawable.person_normal));
                searchDriveRoute();
            }
        });
        personLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carText.setTextColor(MyZoneDetailActivity.this.getResources().getColor(R.color.color_text_dark_gray));
                personText.setTextColor(MyZoneDetailActivity.this.getResources().getColor(R.color.button_blue_light));
                carImage.setBackgroundDrawable(MyZoneDetailActivity.this.getResources().getDrawable(R.drawable.car_normal));
                personImage.setBackgroundDrawable(MyZoneDetailActivity.this.getResources().getDrawable(R.drawable.person_unnormal));
                searchWalkRoute();
            }
        });

        backButton = (ImageView)findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareButton = (ImageView)findViewById(R.id.button_share);
        // Share stays disabled until the detail request finishes, whether it succeeds or fails;
        // with no mark place id that request is never sent, so the button stays disabled.
        shareButton.setClickable(false);
        shareButton.setEnabled(false);
        shareButton.setFocusable(false);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止一秒内重复点击
                if((System.currentTimeMillis()-lastShareClickTime)>1000){
                    lastShareClickTime = System.currentTimeMillis();

                    // If external storage is not mounted, the click still counts toward the
                    // one-second window but does nothing else.
                    if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)) {//SD卡已装入
                        // 先取得屏幕截图
                        try {
                            // The name is the current millis followed by SCREENSHOT_FILE_NAME, for
                            // example 12345zonemapscreenshot.png.
                            File screenshotFile = FileUtil.createSDFile(screenshotPath, System.currentTimeMillis() + SCREENSHOT_FILE_NAME);
                            LoggerUtil.i("screenshotFile", screenshotFile.toString());
                            // Captures only screenshotLayout, not the whole window.
                            Bitmap resultBitmap = BitmapUtil.getViewImage(screenshotLayout);
                            BitmapUtil.saveBitmap(screenshotFile.toString(), resultBitmap);

                            // The upload runs asynchronously, so this catch covers only failures
                            // while creating, capturing or saving the file.
                            uploadScreenshot(screenshotFile.toString());
                        }catch (Exception e){
                            e.printStackTrace();
                            ToastUtils.showMessage(TTApplication.getInstance()
                                    .getApplicationContext(), "分享失败");
                        }
                    }

                }
            }
        });

    }


    /**
     * Works in two steps: POST an UploadPolicyRequest for a png to get a policy and signature,
     * then on success upload filePath with them on a new thread and open the share dialog back on
     * the UI thread.
     */
    private void uploadScreenshot(final String filePath){
        UploadPolicyRequest task = new UploadPolicyRequest("png");
        task.setCallBack(new IHttpResponseHandler<UploadPolicy>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, final UploadPolicy result) {
                LoggerUtil.i(TAG, "onSuccess result:" + result);

                // Skips the upload if the Activity is already closing.
                if (isFinishing()) {
                    return;
                }
                // Uploader.upload returns the path only after the transfer, so it runs off the UI
                // thread; both outcomes are posted back with runOnUiThread.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            final String uploadedPath = Uploader.upload(result.getPolicy(),
                                    result.getSignature(), "YOUR_UPYUN_BUCKET", filePath);

                            LoggerUtil.i(TAG, "onSuccess result:" + result+"  str:"+uploadedPath);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty path means no dialog is opened.
                                    if (!TextUtils.isEmpty(uploadedPath)) {
                                        // Every slash becomes url=, so a path of /x.png gives
                                        // url=x.png&num=1.
                                        String picNetworkName = uploadedPath.replace("/", "url=")+"&num=1";
                                        // The name is added only when a login name is known, and
                                        // the address only together with it; both are URI-encoded
                                        // so spaces and non-ASCII text survive in the query
                                        // string.
                                        if(markPlaceDetail != null && markPlaceDetail.getMember() != null && markPlaceDetail.getMember().getLogin_name() != null){
                                            picNetworkName += "&name="+Uri.encode(markPlaceDetail.getMember().getLogin_name());
                                            if(markPlaceDetail.getAddress() != null){
                                                picNetworkName += "&ads="+Uri.encode(markPlaceDetail.getAddress());
                                            }
                                        }
                                        String targetUrl = StringUtils.replaceBlank("http://www.share-site.example/chiefMap.html?"+picNetworkName);
                                        String mMemberId = TTApplication.getInstance().getUserInfo().getId();

                                        Bitmap bmpmap = BitmapFactory.decodeResource(getResources(),
                                                R.drawable.share_to_zone);
                                        System.err.println("targetUrl:" + targetUrl);
                                        // The Activity may have closed while the upload ran, so
                                        // the dialog is built only if mContext is still alive.
                                        if (mContext != null && !mContext.isFinishing()) {
                                            String content = "暂当堂主不可怕，就怕堂主是大话!";
                                            // A new dialog is built with this upload's link
                                            // unless one is already showing.
                                            if(shareDialog == null || !shareDialog.isShowing()) {
                                                shareDialog = new PhotoShareDialog(null, mContext,
                                                        "", mMemberId, mMemberId, content, "", targetUrl,bmpmap,2,null,true);
                                            }
                                            if (!shareDialog.isShowing()) {
                                                shareDialog.show();
                                            }
                                        }
                                    }
                                }
                            });
                        } catch (UpYunException e) {
                            e.printStackTrace();
                            // Failures are posted to the UI thread, as on the success path, before
                            // the toast is shown.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showMessage(TTApplication.getInstance()
                                            .getApplicationContext(), "分享失败");
                                }
                            });
                        }
                    }
                };
                thread.start();


            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(int statusCode, String error) {

            }
        });
        // Sent with mContext; the results arrive through the callbacks above.
        task.doPost(mContext);
    }


    /**
     * Builds a driving query from myLatLng to markPlaceLatLng; the result arrives in
     * onDriveRouteSearched.
     */
    private void searchDriveRoute() {
        if(myLatLng == null || markPlaceLatLng == null){
            return;
        }
        // RouteSearch takes LatLonPoint, so both map LatLngs are converted.
        LatLonPoint starLatLonPoint = new LatLonPoint(myLatLng.latitude, myLatLng.longitude);
        LatLonPoint endLatLonPoint = new LatLonPoint(markPlaceLatLng.latitude, markPlaceLatLng.longitude);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                starLatLonPoint, endLatLonPoint);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2,
                null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }

    /**
     * Same as searchDriveRoute but for walking; the result arrives in onWalkRouteSearched.
     */
    private void searchWalkRoute() {
        if(myLatLng == null || markPlaceLatLng == null){
            return;
        }
        LatLonPoint starLatLonPoint = new LatLonPoint(myLatLng.latitude, myLatLng.longitude);
        LatLonPoint endLatLonPoint = new LatLonPoint(markPlaceLatLng.latitude, markPlaceLatLng.longitude);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo( starLatLonPoint, endLatLonPoint);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 1);
        routeSearch.calculateWalkRouteAsyn(query);
    }



    /**
     * 在地图上添加marker
     */
    public void drawMarkers() {
        // With no position, no marker is added, so no info window appears.
        if(markPlaceLatLng != null) {
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .position(markPlaceLatLng)
                    .title("")
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(270))
                    .draggable(false));
            // Opens the info window at once, and the map builds it by calling getInfoWindow.
            marker.showInfoWindow();
        }
    }


    private void initMarkPlace() {
        // Null when the extra is missing; then there is no marker, no detail request and no share
        // data.
        markPlace = (MarkPlace) getIntent().getSerializableExtra(EXTRA_MARK_PLACE);
        if(markPlace !=null) {
            List<Double> coordinates = markPlace.getCoordinate();
            // The list is ordered longitude first, so [116.4, 39.9] becomes LatLng(39.9, 116.4);
            // any other size leaves markPlaceLatLng null.
            if(coordinates !=null && coordinates.size() == 2 ){
                markPlaceLatLng = new LatLng(coordinates.get(1), coordinates.get(0));
            }
            if(!TextUtils.isEmpty(markPlace.getId())) {
                // Detail is loaded only when an id is present, and only this request's callbacks
                // enable the share button.
                loadMarkPlaceDetail(markPlace.getId());
            }
        }
    }

    private void loadMarkPlaceDetail(String mark_place_id){
        LoggerUtil.d("doGetMarkPlaceDetailTask:",mark_place_id);
        MarkPlaceDetailRequest task = new MarkPlaceDetailRequest(mark_place_id);
        task.setBeanClass(MarkPlaceDetailData.class, BaseHttpTask.TYPE_OBJ);
        task.setCallBack(new IHttpResponseHandler<MarkPlaceDetailData>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, MarkPlaceDetailData result) {
                // The result is stored even when null; the member panel shows only when a member
                // is present.
                if(!isFinishing()) {
                    markPlaceDetail = result;
                    if (result != null) {
                        if (result.getMember() != null) {
                            memberInfoView.setVisibility(View.VISIBLE);
                            memberInfoView.setMemberInfo(result.getMember(),result.getAddress(),result.getDescription());
                        }else{
                            memberInfoView.setVisibility(View.GONE);
                        }
                    } else {
                        memberInfoView.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFinish() {
                if(!isFinishing()) {
                    // onError enables the button as well, so either callback opens sharing.
                    shareButton.setClickable(true);
                    shareButton.setEnabled(true);
                    shareButton.setFocusable(true);
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                if(!isFinishing()) {
                    memberInfoView.setVisibility(View.GONE);
                }
                if(!isFinishing()) {
                    shareButton.setClickable(true);
                    shareButton.setEnabled(true);
                    shareButton.setFocusable(true);
                }
                LoggerUtil.d("doGetMarkPlaceDetailTask_result_error:",error);
            }
        });
        task.doGet(mContext);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker click handling.
        return false;
    }
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
    @SuppressLint("InflateParams")
    @Override
    public View getInfoWindow(Marker marker) {
        // Stays null when markPlace is null.
        View infoWindow = null;
        LoggerUtil.d("getInfoWindow","getInfoWindow");
        if(markPlace != null) {
            LoggerUtil.d("getInfoWindow","getInfoWindow1");
            infoWindow = getLayoutInflater().inflate(
                    R.layout.custom_info_window, null);
            render(marker, infoWindow);
        }else{
            LoggerUtil.d("getInfoWindow","getInfoWindow2");
        }
        return infoWindow;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }
    /**
     * Fills the custom window: the badge image is loaded asynchronously from the place image URL,
     * the navigation icon starts navigation, the title shows the name, and the address line is
     * hidden when the address is empty.
     */
    public void render(Marker marker, View view) {
        if(markPlace != null) {
            ImageView imageView = ((ImageView) view.findViewById(R.id.badge));
            ImageLoader.getInstance().displayImage(markPlace.getImage_url(),imageView);
            ImageView navigationImageView = ((ImageView) view.findViewById(R.id.navigation));
            navigationImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startNavigation();
                }
            });

            TextView titleUi = ((TextView) view.findViewById(R.id.title));
            SpannableString titleText = new SpannableString(""+markPlace.getName());
            titleUi.setText(titleText);
            TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
            if(!TextUtils.isEmpty(markPlace.getAddress() )){
                SpannableString snippetText = new SpannableString(markPlace.getAddress());
                snippetUi.setText(snippetText);
            }else {
                snippetUi.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 启动高德地图导航
     */
    protected void startNavigation() {
        try {
            StringBuilder stringBuffer = new StringBuilder();
            stringBuffer.append("androidamap://navi?sourceApplication=");
            stringBuffer.append("tiantian");
            stringBuffer.append("&poiname=");
            stringBuffer.append("tiantian");
            stringBuffer.append("&poiid=");
            stringBuffer.append("BGVIS");
            stringBuffer.append("&lat=");
            // Latitude comes before longitude, for example &lat=39.9&lon=116.4.
            stringBuffer.append(markPlaceLatLng.latitude);
            stringBuffer.append("&lon=");
            stringBuffer.append(markPlaceLatLng.longitude);
            stringBuffer.append("&dev=");
            stringBuffer.append(0);
            stringBuffer.append("&style=");
            stringBuffer.append("2");

            String path = stringBuffer.toString();
            Intent intent = Intent.getIntent(path);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showMessage(TTApplication.getInstance().getApplicationContext(),
                    "请安装高德地图");
        }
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
        // Stops and drops the LocationHelper so location updates end while the Activity is paused.
        deactivate();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (drivingRouteOverlay != null) {
            drivingRouteOverlay.removeFromMap();
            drivingRouteOverlay = null;
        }
        mapView.onDestroy();

        // Dismissed so the dialog does not outlive the Activity window.
        if(shareDialog!=null){
            shareDialog.dismiss();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Until the first good fix, every callback, even a null or failed one, is passed to the
        // map's listener to draw the position.
        if (!located){
            locationChangedListener.onLocationChanged(aLocation);// 显示系统小蓝点
            if (aLocation != null&& aLocation.getErrorCode() == 0) {
                myLatLng=new LatLng(aLocation.getLatitude(),aLocation.getLongitude());
                // Starts the same driving search as searchDriveRoute, matching the car tab
                // selected in initViews.
                if(myLatLng != null && markPlaceLatLng != null){
                    LatLonPoint starLatLonPoint = new LatLonPoint(myLatLng.latitude, myLatLng.longitude);
                    LatLonPoint endLatLonPoint = new LatLonPoint(markPlaceLatLng.latitude, markPlaceLatLng.longitude);
                    final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo( starLatLonPoint, endLatLonPoint);
                    RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, "");
                    routeSearch.calculateDriveRouteAsyn(query);
                }
                // Set only on error code 0, so failed fixes keep the method waiting for a good
                // one.
                located = true;
            }
        }
    }


    @Override
    public void activate(OnLocationChangedListener listener) {
        // The map hands over this listener for drawing the user's position, and onLocationChanged
        // needs it set before any fix arrives.
        locationChangedListener =listener;
        if (locationHelper == null) {
            AMapLocationClientOption option = LocationHelper.getDefaultOption(false);
            // Updates are requested every 2000 ms.
            option.setInterval(1000 * 2);
            // This Activity is passed as the listener, so fixes go to onLocationChanged.
            locationHelper = new LocationHelper(this, this, option);
            locationHelper.startLocation();
        }

    }

    @Override
    public void deactivate() {
        if (locationHelper != null) {
            locationHelper.destroyLocation();
        }
        // Cleared outside the check, so the next activate always builds a new helper.
        locationHelper =null;
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
    }
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // Only rCode 0 with at least one path gets drawn; every other outcome shows the
        // unavailable text and a toast.
        if (rCode == 0) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                driveRouteResult = result;
                // Only the first path is used.
                DrivePath drivePath = driveRouteResult.getPaths()
                        .get(0);
                if(drivePath==null) return;
                // Paths with 80 or more steps are not drawn, and the camera zooms out to level 5
                // around the marked place.
                if (drivePath.getSteps().size()<80) {
                    float time = 0;
                    // Total time is the sum of step durations, so steps of 120, 300 and 60 give
                    // 480, which is passed to TimeUtils.formatTimeDHMS.
                    for (DriveStep step : drivePath.getSteps()){
                        time+=step.getDuration();
                    }
                    if(!this.isFinishing()) {
                        // Kept in a field so onDestroy can remove it; each new search removes the
                        // previous route lines and replaces the reference.
                        if (drivingRouteOverlay != null) {
                            drivingRouteOverlay.removeFromMap();
                        }
                        if (walkRouteOverlay != null) {
                            walkRouteOverlay.removeFromMap();
                            walkRouteOverlay = null;
                        }
                        drivingRouteOverlay = new DrivingRouteLine(
                                this,
                                aMap,
                                drivePath,
                                driveRouteResult.getStartPos(),
                                driveRouteResult.getTargetPos());
                        drivingRouteOverlay.removeFromMap();
                        drivingRouteOverlay.addToMap();
                        // The two moveCamera calls below come after this, so the camera ends on
                        // the marked place at zoom 15.
                        drivingRouteOverlay.zoomToSpan();
                        carText.setText(TimeUtils.formatTimeDHMS(time));
                        if(aMap !=null){
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(markPlaceLatLng));
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                        }
                    }
                }else{
                    if(!this.isFinishing()) {
                        carText.setText("该线路不可用");
                        if(aMap !=null){
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(markPlaceLatLng));
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(5));
                        }
                    }
                }
            } else {
                if(!this.isFinishing()) {
                    carText.setText("该线路不可用");
                    ToastUtils.showMessage(TTApplication.getInstance()
                            .getApplicationContext(), "该线路不可用");
                }
            }
        } else {
            if(!this.isFinishing()) {
                carText.setText("该线路不可用");
                ToastUtils.showMessage(TTApplication.getInstance()
                        .getApplicationContext(), "该线路不可用");
            }
        }
    }
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        // Mirrors onDriveRouteSearched for the walk tab: the same rCode, first-path and 80-step
        // rules apply, and the time goes to personText.
        if (rCode == 0) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                walkRouteResult = result;
                float time = 0;
                final WalkPath walkPath =walkRouteResult.getPaths().get(0);
                if (walkPath.getSteps().size()<80) {
                    for (WalkStep step : walkPath.getSteps()) {
                        time += step.getDuration();
                    }
                    // Removes the driving line so only one route type is on the map.
                    if (drivingRouteOverlay != null) {
                        drivingRouteOverlay.removeFromMap();
                        drivingRouteOverlay = null;
                    }
                    if (walkRouteOverlay != null) {
                        walkRouteOverlay.removeFromMap();
                    }
                    // Kept in a field so the next search can remove it; it is not removed in
                    // onDestroy.
                    walkRouteOverlay = new WalkingRouteLine(
                            this,
                            aMap,
                            walkPath,
                            walkRouteResult.getStartPos(),
                            walkRouteResult.getTargetPos());
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.addToMap();
                    walkRouteOverlay.zoomToSpan();
                    if(!this.isFinishing()){
                        personText.setText(TimeUtils.formatTimeDHMS(time));
                        if(aMap !=null){
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(markPlaceLatLng));
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                        }
                    }
                }else{
                    if(!this.isFinishing()){
                        personText.setText("该线路不可用");
                        if(aMap !=null){
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(markPlaceLatLng));
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(5));
                        }
                    }
                }
            } else {
                if(!this.isFinishing()) {
                    personText.setText("该线路不可用");
                    ToastUtils.showMessage(TTApplication.getInstance()
                            .getApplicationContext(), "该线路不可用");
                }
            }
        } else {
            if(!this.isFinishing()) {
                personText.setText("该线路不可用");
                ToastUtils.showMessage(TTApplication.getInstance()
                        .getApplicationContext(), "该线路不可用");
            }
        }
    }
}
