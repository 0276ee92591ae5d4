/*
 * Shows a Baidu map that tracks a delivery person against the shop and customer positions for the
 * order given by SerialNo. onCreate reads the coordinates passed in the Intent. Each onResume,
 * refresh-button tap or timer tick then calls refreshMap, which asks the server for the courier's
 * current position (status 1) or track (status 2). A good reply flows through initData, which
 * rebuilds the parallel longitude and latitude lists, and then initMap, which clears the map,
 * recenters it and redraws markers and, for tracks, a dotted polyline. The Timer only posts to
 * myhandler, and its period comes from the server's RefreshTime.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseActivity;
import com.ralsario.common.constant.Config;
import com.ralsario.handler.BaseHandler;
import com.ralsario.models.utils.RalsaRioSession;
import com.ralsario.network.JSONRequestManager;
import com.ralsario.network.RequestJsonListener;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.DensityUtils;
import com.ralsario.util.DeviceInfoUtils;
import com.ralsario.util.DialogUtil;
import com.ralsario.util.ImageLoaderUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @ClassName: com.ralsario.activitys.RalsaRioMapActivity
 * @Description: 定位跟踪地图（配送中详细页的跟踪地图）
 */
public class RalsaRioMapActivity extends RalsaRioBaseActivity implements View.OnClickListener {

    /**
     * 用户坐标
     */
    private double userLong;
    /**
     * Coordinate strings are "longitude,latitude", so getDoubles index 0 fills the Long field and
     * index 1 the Lat field.
     */
    private double userLat;
    /**
     * 商家坐标
     */
    private double shopLong;
    private double shopLat;

    /**
     * 送餐员坐标
     */
    private double deliveryLong;
    private double deliveryLat;
    /**
     * 地图绑定
     */
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * 标题
     */
    private TextView navigationBarTitle;
    /**
     * 控制那个标点显示，以及最佳缩放级别
     */
    private boolean showUserMark, showShopMark;
    /**
     * 控制地图中心点
     */
    private LatLng centerPosition;

    /**
     * Bounding box of longItmes and latItmes. getCenterPos sets it and getZoomScale reads it, so
     * getCenterPos must run first.
     */
    private double maxLat, maxLong, minLong, minLat;
    /**
     * Parallel lists: the same index in longItmes and latItmes is one point, and initData leaves
     * the courier point last.
     */
    private List<Double> longItmes = new ArrayList<Double>();
    private List<Double> latItmes = new ArrayList<Double>();
    /**
     * Zoom stored by the map status listener when a change finishes. While it is still 0, initMap
     * fits all points instead of keeping a zoom.
     */
    private float currentZoom = 0;

    /**
     * 送餐员状态
     */
    private int currentDeliveryManCoordStatus;
    /**
     * 当前送餐员位置
     */
    private String DeliveryManCoordInate;
    /**
     * 历史送餐员位置
     */
    private ArrayList<String> DeliveryManCoordInates = new ArrayList<String>();

    /**
     * Raw "longitude,latitude" strings from the Intent for the customer and the shop; SerialNo
     * identifies the order in each request.
     */
    private String LandMarkCoordInate;
    private String SellerCoordInate;
    private String SerialNo;

    private String DeliveryManUrl, ShopUrl, UserUrl;

    private RequestQueue mRequestQueue;
    private MyHandler myhandler;
    private Timer timer;
    private TimerTask task;
    /**
     * Server refresh interval, -1 until the first successful reply. Once a reply sets it to 0, the
     * condition in refreshMap never reschedules again.
     */
    private int RefreshTime = -1;

    // 定义点的集合点
    List<LatLng> points = new ArrayList<LatLng>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myhandler = new MyHandler(this);
        setContentView(R.layout.ralsario_baidumap_activity);
        mRequestQueue = Volley.newRequestQueue(this);
        // Timer and task are created here, but nothing is scheduled until refreshMap gets a reply
        // with a positive RefreshTime.
        timer = new Timer();
        task = createRefreshTask();
        initView();

        // The Intent must be read here, before the first refreshMap in onResume, because that
        // request needs SerialNo and the tracking status.
        getIntentData();
    }

    /**
     * Builds a task that posts message 1 to myhandler.
     */
    private TimerTask createRefreshTask() {
        // A fresh task is built for every schedule because java.util.Timer rejects a TimerTask
        // that was already scheduled or cancelled.
        return new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                // Copied to a local because onDestroy sets myhandler to null on the main thread
                // while this runs on the timer thread; the null check then skips the post after
                // destruction.
                MyHandler handler = myhandler;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        };
    }

    private void getIntentData() {
        Intent data = getIntent();

        // 1 tracks a single current position and 2 a list of positions (a track); any other value
        // reads no courier coordinate.
        currentDeliveryManCoordStatus = data.getIntExtra("DeliveryMancoordStatus", 0);
        LandMarkCoordInate = data.getStringExtra("LandMarkCoordInate");
        SellerCoordInate = data.getStringExtra("SellerCoordInate");
        if (currentDeliveryManCoordStatus == 1) {
            DeliveryManCoordInate = data.getStringExtra("DeliveryManCoordInate");
        } else if (currentDeliveryManCoordStatus == 2) {
            // For a track, the last entry is taken as the current position, so the list must hold
            // at least one entry.
            DeliveryManCoordInates = data.getStringArrayListExtra("DeliveryManCoordInate");
            DeliveryManCoordInate = DeliveryManCoordInates.get(DeliveryManCoordInates.size() - 1);
        }

        SerialNo = data.getStringExtra("SerialNo");

        if (!TextUtils.isEmpty(LandMarkCoordInate) && getDoubles(LandMarkCoordInate) != null) {
            double[] datas = getDoubles(LandMarkCoordInate);
            userLong = datas[0];
            userLat = datas[1];
            // A point of 0,0 counts as absent: the marker is shown when at least one axis is
            // non-zero, so "0,0" leaves showUserMark false.
            if (userLong != 0 || userLat != 0) {
                showUserMark = true;
                longItmes.add(userLong);
                latItmes.add(userLat);
            }
        }

        if (!TextUtils.isEmpty(SellerCoordInate) && getDoubles(SellerCoordInate) != null) {
            double[] datas = getDoubles(SellerCoordInate);
            shopLong = datas[0];
            shopLat = datas[1];
            if (shopLong != 0 || shopLat != 0) {
                showShopMark = true;
                longItmes.add(shopLong);
                latItmes.add(shopLat);
            }
        }

    }

    private void refreshMap() {
        try {
            // Each branch of the listener below hides this dialog again before it returns.
            DialogUtil.showLoadingDialog(this, "加载中...");
            JSONObject jsonObject = new JSONObject();
            // The command name follows the tracking mode: one position for status 1, the full
            // track for status 2.
            if (currentDeliveryManCoordStatus == 1) {
                jsonObject.put("Command", "GetDeliveryManCoord");
            } else if (currentDeliveryManCoordStatus == 2) {
                jsonObject.put("Command", "GetDeliveryManCoordList");
            }

            jsonObject.put("SequenceID", RalsaRioSession.getInstance().sequenceID);
            jsonObject.put("CheckDigit", RalsaRioSession.getInstance().checkDigit);
            JSONObject body = new JSONObject();
            body.put("CityID", AddressUtil.getCurrentLandmarkInfo().CityID);
            body.put("SerialNo", SerialNo);
            jsonObject.put("Body", body);
            JSONArray array = new JSONArray();
            // The request is a JSON array holding this one command object, and the reply is read
            // back as an array whose first element carries the answer.
            JSONRequestManager.postArray(Config.LOOKUPS, this, array.put(jsonObject).toString(), new RequestJsonListener() {
                @Override
                public void requestSuccess(JSONArray result) {
                    if (result == null || result.length() == 0) {
                        DialogUtil.hideLoadingDialog();
                        return;
                    }
                    // Body arrives as a JSON-encoded string, so it is parsed a second time into
                    // its own object.
                    JSONObject responseJson = result.optJSONObject(0);
                    try {
                        String bodyJson = responseJson.getString("Body");
                        JSONObject json = new JSONObject(bodyJson);
                        int status = json.optInt("Status");

                        String Tips = json.optString("Tips");
                        // Status 0 means success; any other value shows the server's Tips text
                        // instead.
                        if (status == 0) {
                            json.optInt("DeliverManID");
                            json.optInt("ServicePointID");
                            DeliveryManUrl = json.optString("DeliveryManUrl");
                            ShopUrl = json.optString("ShopUrl");
                            UserUrl = json.optString("UserUrl");

                            JSONArray jsonArrays = json.optJSONArray("Coord");
                            if (currentDeliveryManCoordStatus == 1) {
                                // Rebuilds the same "longitude,latitude" form that the Intent
                                // uses, so initData can parse it. A reply with either coordinate
                                // equal to 0 is rejected before the map is touched.
                                DeliveryManCoordInate = json.optDouble("Longitude") + "," + json.optDouble("Latitude");
                                if (json.optDouble("Longitude", 0) == 0 || json.optDouble("Latitude", 0) == 0
                                        || DeliveryManCoordInate.equals(",")) {
                                    DialogUtil.hideLoadingDialog();
                                    ToastUtil.show(RalsaRioMapActivity.this, "获取送餐员位置失败，请稍后再试");
                                    return;
                                }

                            } else if (currentDeliveryManCoordStatus == 2) {
                                // 数据集合坐标
                                DeliveryManCoordInates.clear();
                                // The last entry becomes the current courier position, so it must
                                // parse to a point with non-zero longitude and latitude; otherwise
                                // the map drawn earlier stays as it is.
                                if ((jsonArrays == null || jsonArrays.length() < 1) || getDoubles((String) jsonArrays.get(jsonArrays.length() - 1)) == null || getDoubles((String) jsonArrays.get(jsonArrays.length() - 1))[0] == 0 || getDoubles((String) jsonArrays.get(jsonArrays.length() - 1))[1] == 0) {
                                    DialogUtil.hideLoadingDialog();
                                    ToastUtil.show(RalsaRioMapActivity.this, "暂时获取不到送餐员位置，请稍后再试");
                                    return;
                                }
                                points.clear();
                                // Entries for which getDoubles returns null are skipped, which
                                // keeps points and DeliveryManCoordInates the same length and
                                // order.
                                for (int i = 0; i < jsonArrays.length(); i++) {
                                    double[] coord = getDoubles((String) jsonArrays.get(i));
                                    if (coord == null) {
                                        continue;
                                    }
                                    // LatLng takes latitude first, hence coord[1] before coord[0].
                                    LatLng p1 = new LatLng(coord[1], coord[0]);
                                    points.add(p1);
                                    DeliveryManCoordInates.add((String) jsonArrays.get(i));
                                }
                                // The validated last entry is never skipped, so this list is
                                // non-empty here.
                                DeliveryManCoordInate = DeliveryManCoordInates.get(DeliveryManCoordInates.size() - 1);
                            }
                            // initData must run before initMap because it refreshes deliveryLong
                            // and deliveryLat and the point lists that initMap centers and zooms
                            // on.
                            initData();
                            initMap();
                            DialogUtil.hideLoadingDialog();
                            // Reschedules only when the server's RefreshTime differs from the one
                            // in use: for example, -1 then 30 schedules a new task, while a later
                            // reply of 30 leaves the running task alone.
                            if (RefreshTime != 0 && timer != null && task != null && RefreshTime != json.optInt("RefreshTime")) {
                                RefreshTime = json.optInt("RefreshTime");
                                if (RefreshTime > 0) {
                                    // The old task is cancelled so that two tasks never post
                                    // refreshes on the same timer.
                                    task.cancel();
                                    task = createRefreshTask();
                                    // The repeat period is RefreshTime * 1000 milliseconds, so a
                                    // RefreshTime of 30 gives 30000.
                                    timer.schedule(task, RefreshTime, RefreshTime * 1000);
                                }
                            }
                        } else {
                            DialogUtil.hideLoadingDialog();
                            ToastUtil.show(RalsaRioMapActivity.this, Tips);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogUtil.hideLoadingDialog();
                        ToastUtil.show(RalsaRioMapActivity.this, "获取送餐员位置失败，请稍后再试");
                    }
                }

                @Override
                public void requestError(VolleyError volleyError) {
                    DialogUtil.hideLoadingDialog();
                }
            });
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // Assumes DeliveryManCoordInate parses; refreshMap calls this only after its checks pass.
        double[] datas = getDoubles(DeliveryManCoordInate);
        deliveryLong = datas[0];
        deliveryLat = datas[1];

        // Both lists are rebuilt from scratch, so courier points from earlier refreshes never
        // widen the bounding box.
        latItmes.clear();
        longItmes.clear();
        if (showUserMark) {
            longItmes.add(userLong);
            latItmes.add(userLat);
        }
        if (showShopMark) {
            longItmes.add(shopLong);
            latItmes.add(shopLat);
        }
        longItmes.add(deliveryLong);
        latItmes.add(deliveryLat);
    }

    /**
     * Splits on commas and parses every part, so the result length equals the number of parts,
     * e.g. "116.4,39.9" gives {116.4, 39.9}. It returns null for null or empty input, or when
     * there are fewer than two parts or either of the first two is empty. A
     * non-numeric part makes Double.parseDouble throw NumberFormatException.
     */
    private double[] getDoubles(String coordinate) {
        double[] result = null;
        if (!TextUtils.isEmpty(coordinate)) {
            String[] arr = coordinate.split(",");
            if (arr != null && arr.length >= 2 && (!TextUtils.isEmpty(arr[0]) &&
                    !TextUtils.isEmpty(arr[1]))) {
                // Sized to every part, so "1,2,3" gives three values; the callers read only the
                // first two.
                result = new double[arr.length];
                for (int i = 0; i < arr.length; i++) {
                    result[i] = Double.parseDouble(arr[i]);
                }
            }
        }
        return result;
    }

    private void initMap() {
        // Clearing removes the old markers and the polyline before they are added again at the new
        // positions.
        baiduMap.clear();
        //设置地图中心点
        centerPosition = getCenterPos();

        // The first render fits the bounding box at the zoom from getZoomScale. Once the listener
        // has stored a zoom, later renders center on the courier at that zoom instead.
        MapStatusUpdate mapStatusUpdatePoint = MapStatusUpdateFactory
                .newLatLngZoom(currentZoom > 0 ? new LatLng(deliveryLat, deliveryLong) : centerPosition, currentZoom > 0 ? currentZoom : getZoomScale());
        baiduMap.animateMapStatus(mapStatusUpdatePoint);
        // 添加店地址标点到地图上
        if (showShopMark) {
            // zIndex values 3, 5 and 7 stack the courier above the customer, and the customer
            // above the shop, where markers overlap.
            addMarks(new LatLng(shopLat, shopLong), R.drawable.shop_position_icon, ShopUrl, 3);
        }
        if (showUserMark) {
            addMarks(new LatLng(userLat, userLong), R.drawable.user_position_icon, UserUrl, 5);
        }
        addMarks(new LatLng(deliveryLat, deliveryLong), R.drawable.delivery_position_icon2, DeliveryManUrl, 7);

        // Only track mode has a list of points to draw as a line.
        if (currentDeliveryManCoordStatus == 2) {
            addCustomElements();
        }
    }

    /**
     * 添加点和线
     */
    public void addCustomElements() {

        // A polyline needs at least two points, so a track of one position draws only the markers.
        if (points.size() > 1) {
            OverlayOptions ooPolyline = new PolylineOptions().width(8).color(0xAA1E8BFF).dottedLine(true).points(points);
            baiduMap.addOverlay(ooPolyline);
        }
    }

    /**
     * 根据经纬度，添加Marks
     *
     * @param IconlatLng 要添加定位点的经纬度
     * @param Rid        本地Mark背景
     * @param IconUrl    服务器Mini，可为空
     */
    public void addMarks(final LatLng IconlatLng, final int Rid, final String IconUrl, final int zIndex) {
        // Without a server icon path, the local drawable is used at once. Otherwise the marker is
        // added later, when the Volley image request completes, from the downloaded bitmap or, on
        // error, from the same drawable.
        if (TextUtils.isEmpty(IconUrl)) {

            // 构建MarkerOption，用于在地图上添加Marker
            BitmapDescriptor shopIcon = BitmapDescriptorFactory.fromResource(Rid);
            OverlayOptions shopOptions = new MarkerOptions().position(IconlatLng).zIndex(zIndex)
                    .icon(shopIcon);

            // 在地图上添加Marker，并显示
            baiduMap.addOverlay(shopOptions);
        } else {
            // Width and height are chosen separately, from screen width and screen height, and
            // added to the image URL for the size requested from the server.
            int IconWidth = getIconSize(1);
            int IconHeiget = getIconSize(2);
            LogUtil.debug("宽度为：" + IconWidth + "-----高度为：" + IconHeiget);
            String ImageUrl = ImageLoaderUtil.addSize2Url(AppUtil.getPublicAllocation().ImageUrl + IconUrl, IconHeiget, IconWidth);
            // A max width and height of 0 tell Volley not to scale the decoded bitmap down.
            final ImageRequest imageRequest = new ImageRequest(
                    ImageUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            // 构建MarkerOption，用于在地图上添加Marker
                            BitmapDescriptor shopIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
                            OverlayOptions shopOptions = new MarkerOptions().position(IconlatLng).zIndex(zIndex)
                                    .icon(shopIcon);

                            // 在地图上添加Marker，并显示
                            baiduMap.addOverlay(shopOptions);
                        }
                    }, 0, 0, Bitmap.Config.ARGB_8888,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            //去本地获取
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), Rid);
                            BitmapDescriptor shopIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
                            MarkerOptions shopOptions = new MarkerOptions();
                            shopOptions.position(IconlatLng).zIndex(zIndex)
                                    .icon(shopIcon);
                            baiduMap.addOverlay(shopOptions);
                        }
                    });
            mRequestQueue.add(imageRequest);
        }
    }

    /**
     * 根据不同的设备返回Icon的宽高
     *
     * @param type 1：宽 2：高
     */
    private int getIconSize(int type) {
        // Buckets by screen pixels. Width under 620 gives 34, up to 720 gives 43 and above that
        // 50; height up to 800 gives 34, up to 1280 gives 43 and above that 50. A 720x1280 screen
        // yields 43 by 43, and a type other than 1 or 2 yields 0.
        int IconSize = 0;
        int widthPx = DeviceInfoUtils.getScreenWidth(this);
        int heightPx = DeviceInfoUtils.getScreenHeight(this);
        if (type == 1) {
            if (widthPx < 620) {
                IconSize = 34;
            }else if(widthPx<=720){
            	IconSize = 43;
            } else {
                IconSize = 50;
            }
        } else if (type == 2) {
            if (heightPx <= 800) {
                IconSize = 34;
            } else if (heightPx <= 1280) {
                IconSize = 43;
            } else {
                IconSize = 50;
            }

        }
        return IconSize;
    }

    /**
     * Precondition: both lists are non-empty, which initData ensures by always adding the courier.
     * Besides returning the midpoint of the bounding box, this stores the extremes in the fields
     * that getZoomScale uses; for example, longitudes 116.3 and 116.5 center on 116.4.
     */
    private LatLng getCenterPos() {
        // 初始化最大最小经纬度

        maxLong = longItmes.get(0);
        minLong = longItmes.get(0);
        maxLat = latItmes.get(0);
        minLat = latItmes.get(0);
        // 取得中心点经纬度
        double latCenter, longCenter;
        int i;
        for (i = 0; i < longItmes.size(); i++) {
            // 取得经度的最大最小值
            maxLong = Math.max(maxLong, longItmes.get(i));
            minLong = Math.min(minLong, longItmes.get(i));
        }
        for (i = 0; i < latItmes.size(); i++) {
            // 取得纬度的最大最小值
            maxLat = Math.max(maxLat, latItmes.get(i));
            minLat = Math.min(minLat, latItmes.get(i));
        }

        latCenter = (maxLat + minLat) / 2;
        longCenter = (maxLong + minLong) / 2;

        LatLng centerPos = new LatLng(latCenter, longCenter);

        return centerPos;
    }

    private void initView() {
        navigationBarTitle = (TextView) findViewById(R.id.title);
        navigationBarTitle.setText(getString(R.string.delivery_man_location));
        findViewById(R.id.right_button).setVisibility(View.INVISIBLE);
        ImageView navigationBarButton = (ImageView) findViewById(R.id.left_button);

        Button mTvRefresh = (Button) findViewById(R.id.right_button);
        mTvRefresh.setText(getResources().getString(R.string.label_cart_refresh));
        mTvRefresh.setVisibility(View.VISIBLE);

        mapView = (MapView) findViewById(R.id.mapview);
        // Zoom buttons are hidden, and rotation and tilt gestures are switched off.
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        UiSettings mUiSettings = baiduMap.getUiSettings();
        mUiSettings.setRotateGesturesEnabled(false);
        //禁用俯视操作
        mUiSettings.setOverlookingGesturesEnabled(false);

        mTvRefresh.setOnClickListener(this);
        navigationBarButton.setOnClickListener(this);

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Stores the zoom after each finished status change; once this is above 0, initMap
                // keeps it and centers on the courier.
                currentZoom = mapStatus.zoom;
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.left_button:
                finish();
                break;
            case R.id.right_button:
                MobclickAgent.onEvent(RalsarioApplication.getInstance(), "Click_OutsellermapRefresh");
                // A manual refresh leaves the timer alone; the timer changes only when a reply
                // brings a different RefreshTime.
                refreshMap();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Refreshing on every resume also provides the first load, since onCreate sends no
        // request.
        refreshMap();

    }

    /**
     * Picks a zoom from the distance between the bounding box corners: the index of the first
     * threshold below that distance, plus 4, raised to 15 when under 13. A distance of 3000 first
     * passes index 11 (2000) and gives 15; 100 passes index 15 (50) and gives 19; 30000 passes
     * index 7, giving 11, which is raised to 15; 0 passes none, so i stays 18 and the zoom is 22.
     */
    public float getZoomScale() {
        int[] zoomLevel = {2500000, 2000000, 1000000, 500000, 200000, 100000,
                50000,  25000,  20000,
                10000, 5000, 2000, 1000, 500, 100, 50, 20, 0};

        // Relies on getCenterPos having set the extremes for the current points.
        int distance = (int) DensityUtils.getDistance(new LatLng(maxLat, maxLong), new LatLng(minLat, minLong));
        int i;
        for (i = 0; i < 18; i++) {
            if (zoomLevel[i] < distance) {
                break;
            }
        }
        float zoom = i + 4.0f;
        if (zoom < 13) {
            zoom = 15;
        }

        return zoom;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }

        // Nulling myhandler makes a timer tick that is already running skip its post, and
        // removeCallbacksAndMessages drops a refresh that is already queued.
        if (myhandler != null) {
            myhandler.removeCallbacksAndMessages(null);
            myhandler = null;
        }
        if (timer != null) {
            // Cancelling the Timer also ends its scheduled task.
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task = null;
        }
        if (mRequestQueue != null) {
            // Stopping the queue halts its dispatchers, so queued icon requests are not processed.
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    private static class MyHandler extends BaseHandler<RalsaRioMapActivity> {

        public MyHandler(RalsaRioMapActivity reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(RalsaRioMapActivity reference, Message msg) {
            // Runs refreshMap for each timer message whose what is 1; other message codes are
            // ignored.
            switch (msg.what) {
                case 1:
                    reference.refreshMap();
                    break;
            }
        }
    }
}
