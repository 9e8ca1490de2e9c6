/*
 * Serializable data holder for one store, with location, rating, service flags, times, category
 * data and the coupons it offers, filled through a long positional constructor or through setters.
 */
package com.calsalor.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing a store also serializes every Coupon in coupons, and each Coupon can hold
 * BranchStore objects of its own; Java serialization writes an object reached twice only once, so
 * such back-references do not loop.
 */
public class BranchStore implements Serializable {
    private String id;
    private String name;
    private String address;
    private String addressDetial;
    private String logo;
    /**
     * Coordinates are kept as text, unlike distance, so callers must parse them, e.g.
     * Double.parseDouble("12.5"), and handle null or non-numeric values themselves.
     */
    private String latitude;
    private String longitude;

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    /**
     * Declared here among the accessors but an ordinary instance field like the rest, set through
     * setMap or the long constructor.
     */
    private String map;
    private float stars;
    private String openTime;
    private String phone;
    /**
     * A primitive, so it reads 0 when never set rather than null; favouriteNum, by contrast, is a
     * String and starts null.
     */
    private long evaluateNum;//评论数
    private boolean isDai;//代金
    private boolean isTi;//提货
    private boolean isman;//满减
    private boolean isTihuo;
    private boolean isMian;//免费
    private boolean isZeng;//赠送
    private boolean isZhe;//折扣
    /**
     * Boxed, so getDistance returns null until a value is set; auto-unboxing it, as in
     * getDistance() < 1000, would then throw NullPointerException.
     */
    private Double distance;
    private ArrayList<Coupon> coupons;
    private String beginTime;
    private String endTime;
    private String businessAreaId;
    private String businessAreaName;
    /**
     * Kept separately from itemcatNames; nothing in this class keeps the two in step.
     */
    private ArrayList<String> tbItemCatList;
    private String itemcatNames;
    private String favouriteNum;
    private String newest;
    /**
     * Leaves every field at its default: null for objects, false for flags, 0 for stars and
     * evaluateNum.
     */
    public  BranchStore(){}

    /**
     * Arguments are positional, and their order differs from the field declarations. Distance and
     * stars follow longitude, map sits between stars and openTime, and isTihuo comes between isman
     * and isMian. Runs of same-typed String and boolean parameters lie next to each other, so
     * swapping two of them still compiles and silently stores values in the wrong fields. Lists
     * are stored as given, not copied.
     */
    public BranchStore(String id, String name, String address, String addressDetial, String logo, String latitude, String longitude, Double distance, float stars,String map, String openTime, String phone, long evaluateNum, boolean isDai, boolean isTi, boolean isman, boolean isTihuo, boolean isMian,  boolean isZeng, boolean isZhe,  ArrayList<Coupon> coupons, String beginTime, String endTime, String businessAreaId, String businessAreaName, ArrayList<String> tbItemCatList, String itemcatNames, String favouriteNum, String newest) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.addressDetial = addressDetial;
        this.logo = logo;
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
        this.stars = stars;
        this.map = map;
        this.openTime = openTime;
        this.phone = phone;
        this.evaluateNum = evaluateNum;
        this.isDai = isDai;
        this.isTi = isTi;
        this.isman = isman;
        this.isTihuo = isTihuo;
        this.isMian = isMian;
        this.isZeng = isZeng;
        this.isZhe = isZhe;
        this.coupons = coupons;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.businessAreaId = businessAreaId;
        this.businessAreaName = businessAreaName;
        this.tbItemCatList = tbItemCatList;
        this.itemcatNames = itemcatNames;
        this.favouriteNum = favouriteNum;
        this.newest = newest;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDetial() {
        return addressDetial;
    }

    public void setAddressDetial(String addressDetial) {
        this.addressDetial = addressDetial;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public float getStars() {
        return stars;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getEvaluateNum() {
        return evaluateNum;
    }

    public void setEvaluateNum(long evaluateNum) {
        this.evaluateNum = evaluateNum;
    }

    /**
     * These flag setters drop the is prefix (setDai), while isman keeps it (isman, setIsman), so
     * code looking accessors up by name must use those exact spellings.
     */
    public boolean isDai() {
        return isDai;
    }

    public void setDai(boolean dai) {
        isDai = dai;
    }

    public boolean isTi() {
        return isTi;
    }

    public void setTi(boolean ti) {
        isTi = ti;
    }

    public boolean isman() {
        return isman;
    }

    public void setIsman(boolean isman) {
        this.isman = isman;
    }

    public boolean isTihuo() {
        return isTihuo;
    }

    public void setTihuo(boolean tihuo) {
        isTihuo = tihuo;
    }

    public boolean isMian() {
        return isMian;
    }

    public void setMian(boolean mian) {
        isMian = mian;
    }

    public boolean isZeng() {
        return isZeng;
    }

    public void setZeng(boolean zeng) {
        isZeng = zeng;
    }

    public boolean isZhe() {
        return isZhe;
    }

    public void setZhe(boolean zhe) {
        isZhe = zhe;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes coupons changes this
     * store's list.
     */
    public ArrayList<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(ArrayList<Coupon> coupons) {
        this.coupons = coupons;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getBusinessAreaId() {
        return businessAreaId;
    }

    public void setBusinessAreaId(String businessAreaId) {
        this.businessAreaId = businessAreaId;
    }

    public String getBusinessAreaName() {
        return businessAreaName;
    }

    public void setBusinessAreaName(String businessAreaName) {
        this.businessAreaName = businessAreaName;
    }

    /**
     * Same for the category list; setTbItemCatList keeps the caller's list rather than a copy.
     */
    public ArrayList<String> getTbItemCatList() {
        return tbItemCatList;
    }

    public void setTbItemCatList(ArrayList<String> tbItemCatList) {
        this.tbItemCatList = tbItemCatList;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public String getItemcatNames() {
        return itemcatNames;
    }

    public void setItemcatNames(String itemcatNames) {
        this.itemcatNames = itemcatNames;
    }

    public String getFavouriteNum() {
        return favouriteNum;
    }

    public void setFavouriteNum(String favouriteNum) {
        this.favouriteNum = favouriteNum;
    }

    public String getNewest() {
        return newest;
    }

    public void setNewest(String newest) {
        this.newest = newest;
    }
}
