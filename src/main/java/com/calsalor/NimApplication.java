/*
 * Keeps app-wide state for one process in an Application subclass: the current user and avatar
 * bitmap, a share flag, a first-login flag, the last coordinates and the selected city. All of
 * this is held only in memory. onCreate runs once at process start. It hands the application to
 * DemoCache, restores a saved phone number from Preferences, and sets up location, vibration, the
 * Baidu map SDK and the local database. Area and coupon classification lists are not kept in
 * fields; each getter and setter goes straight to SaveUser with this application as context.
 */
package com.calsalor;

import android.app.Application;
import android.app.Service;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.calsalor.config.Preferences;
import com.calsalor.entity.Area;
import com.calsalor.entity.CouponClassification;
import com.calsalor.entity.User;
import com.calsalor.main.mapServer.LocationService;
import com.calsalor.main.shoppingCart.dao.DBHelper;
import com.calsalor.util.SaveUser;

import java.util.List;

public class NimApplication extends Application {

    /**
     * Null until setUser is called; nothing here persists it across process restarts.
     */
    private User user;
    private boolean isShare = false;
    private boolean firstlogin=false;
    /**
     * Boxed Double starting at 0.0, so readers get 0.0 rather than null before any position is
     * set; after setLatitude(null), later unboxing would throw.
     */
    private Double latitude =0.0;
    private Double longitude =0.0;
    private String cityId = "90ecd439eb3845db97a627d9242145e8";
    private String cityName = "合肥";
    private Bitmap headimg;
    public LocationService locationService;
    public Vibrator mVibrator;

    public User getCurrentUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Bitmap getHeadimg() {
        return headimg;
    }

    public void setHeadimg(Bitmap headimg) {
        this.headimg = headimg;
    }

    public boolean isFirstlogin() {
        return firstlogin;
    }

    public void setFirstlogin(boolean firstlogin) {
        this.firstlogin = firstlogin;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // DemoCache gets the context first because Preferences opens its file through
        // DemoCache.getContext(), and the next line reads from Preferences.
        DemoCache.setContext(this);
        String mobile = Preferences.getUserPhone();
        if (!TextUtils.isEmpty(mobile)) {
            DemoCache.setMobile(mobile);
        }
        /***
         * 初始化定位sdk，建议在Application中创建
         */
        locationService = new LocationService(this);
        mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        SDKInitializer.initialize(this);
        DBHelper.init(getApplicationContext());
    }

    //省市区
    public List<List<Area>> getAreaList(){
        return SaveUser.getAreaList(this);
    }

    public void setAreaList(List<List<Area>> areaList){
        SaveUser.setAreaList(areaList,this);
    }

    public List<List<CouponClassification>> getClassificationList(){
        return SaveUser.getClassificationList(this);
    }

    public void setClassificationList(List<List<CouponClassification>> classificationList){
        SaveUser.setClassificationList(classificationList,this);
    }

}
