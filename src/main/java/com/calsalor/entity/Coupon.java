/*
 * Serializable data holder for one coupon, its prices, times, limits, stores and codes, read and
 * written only through plain accessors with no checks.
 */
package com.calsalor.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠卷
 */
public class Coupon implements Serializable {
    private String id;
    private String name;
    /**
     * Codes are Strings, so compare with "1".equals(type) rather than ==, which checks object
     * identity and can fail for equal text.
     */
    private String type;//（0：普通券；1：秒杀券）
    private String beginTime;
    /**
     * beginTime, endTime, OpenGrabTime and expirationTime are plain Strings; any date comparison
     * requires parsing them first, and nothing here checks their format.
     */
    private String endTime;//（年月日时分秒）
    private String parentId;
    /**
     * The field name starts with a capital letter while its accessors are getOpenGrabTime and
     * setOpenGrabTime, so code that matches field names must use OpenGrabTime.
     */
    private String OpenGrabTime;//开抢时间（年月日 时分秒）
    private String photos;
    private String photosAll;
    /**
     * Prices are text, e.g. "9.90"; arithmetic needs new BigDecimal(presentPrice) or similar, and
     * a null or non-numeric value would make that throw.
     */
    private String presentPrice;//现价
    private String originPrice;//原价
    private String favouriteNum;//收藏该优惠券的人数
    /**
     * Store lists can reference BranchStore objects whose own coupons list leads back to Coupon
     * objects; both classes are Serializable, so the graph serializes, with repeated objects
     * written once.
     */
    private List<BranchStore> officesList;//优惠卷门店
    private List<BranchStore> availableOffices;//可用门店
    /**
     * Independent of value and the price fields; nothing here derives one from the other.
     */
    private boolean isFree;
    private BranchStore branchStore;
    /**
     * A long primitive, so 0 when never set, whereas favouriteNum is text and starts null.
     */
    private long receiveNum;//领取数量
    private String sellPoint;
    private String couponType;//优惠类型（0：现金券；1：组合券；2：礼包券；3：实物券；4：充值券）
    private String scopeOfUseDesc;//使用品类描述
    private String useSpecialDesc;//使用时段描述
    private String serviceSpecialDesc;//服务特色描述
    /**
     * As a Double, 0.00 and 0 hold the same 0.0, so value != null && value == 0 covers both. Null
     * means it was never set, and comparing it unboxed would throw NullPointerException.
     */
    private Double value;//优惠券价值，0.00或0代表无价券🎫
    /**
     * Boxed like value, so check for null before unboxing it in arithmetic.
     */
    private Double fullValue;//优惠券满减金额
    private String expirationTime;//过期时间
    private String hourLimitValues;//时间限制
    private String uselessDateLimitValues;//无用日期
    /**
     * These boolean flags are primitives, so an unset flag reads false rather than null.
     */
    private boolean singleUseLimit;//单次使用限制
    /**
     * Serializing a Coupon whose codes list holds elements needs CouponCode to be Serializable
     * too, or writeObject throws NotSerializableException.
     */
    private List<CouponCode> couponCodeList;
    private boolean platformUseLimit;//优惠券平台Id限制
    /**
     * A primitive int, so 0 when unset; the setter accepts any int without checking the 0-24
     * range, e.g. setLimitNum(30) is stored unchanged.
     */
    private int limitNum;//限制时间，0-24，当优惠券循环标志为2时用该参数，表示限制时间为1点到x点
    /**
     * Text, not a number; convert it before comparing it with any number.
     */
    private String minimumConsumptionValue;//最低消费金%
    private boolean hourLimit;//时间限制-每天限制
    private boolean minimumConsumptionLimit;//单次使用金额限制
    /**
     * Also text, so a quantity such as "5" must be parsed with Integer.parseInt before use.
     */
    private String singleLimitQuantity;//单次限量
    private boolean compositionLimit;//组合券不单卖标志
    private boolean uselessDateLimit;//无用日期
    /**
     * Plain String; nothing in this class splits or validates it.
     */
    private String timesIds;

    public String getPresentPrice() {
        return presentPrice;
    }

    public void setPresentPrice(String presentPrice) {
        this.presentPrice = presentPrice;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public long getReceiveNum() {
        return receiveNum;
    }

    public void setReceiveNum(long receiveNum) {
        this.receiveNum = receiveNum;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Follows the boolean bean style, dropping is from the setter name setFree.
     */
    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public String getOpenGrabTime() {
        return OpenGrabTime;
    }

    public void setOpenGrabTime(String openGrabTime) {
        OpenGrabTime = openGrabTime;
    }

    public BranchStore getBranchStore() {
        return branchStore;
    }

    public void setBranchStore(BranchStore branchStore) {
        this.branchStore = branchStore;
    }

    public String getPhotosAll() {
        return photosAll;
    }

    public void setPhotosAll(String photosAll) {
        this.photosAll = photosAll;
    }

    public String getFavouriteNum() {
        return favouriteNum;
    }

    public void setFavouriteNum(String favouriteNum) {
        this.favouriteNum = favouriteNum;
    }

    /**
     * Returns the stored list itself; changes made by the caller appear in this coupon, and
     * setOfficesList stores the caller's list without copying.
     */
    public List<BranchStore> getOfficesList() {
        return officesList;
    }

    public void setOfficesList(List<BranchStore> officesList) {
        this.officesList = officesList;
    }

    /**
     * The same sharing applies to availableOffices and to couponCodeList.
     */
    public List<BranchStore> getAvailableOffices() {
        return availableOffices;
    }

    public void setAvailableOffices(List<BranchStore> availableOffices) {
        this.availableOffices = availableOffices;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getScopeOfUseDesc() {
        return scopeOfUseDesc;
    }

    public void setScopeOfUseDesc(String scopeOfUseDesc) {
        this.scopeOfUseDesc = scopeOfUseDesc;
    }

    public String getUseSpecialDesc() {
        return useSpecialDesc;
    }

    public void setUseSpecialDesc(String useSpecialDesc) {
        this.useSpecialDesc = useSpecialDesc;
    }

    public String getHourLimitValues() {
        return hourLimitValues;
    }

    public void setHourLimitValues(String hourLimitValues) {
        this.hourLimitValues = hourLimitValues;
    }

    public String getServiceSpecialDesc() {
        return serviceSpecialDesc;
    }

    public void setServiceSpecialDesc(String serviceSpecialDesc) {
        this.serviceSpecialDesc = serviceSpecialDesc;
    }

    public String getSellPoint() {
        return sellPoint;
    }

    public void setSellPoint(String sellPoint) {
        this.sellPoint = sellPoint;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    /**
     * Returns the raw stored int with no range adjustment.
     */
    public int getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    public boolean isSingleUseLimit() {
        return singleUseLimit;
    }

    public void setSingleUseLimit(boolean singleUseLimit) {
        this.singleUseLimit = singleUseLimit;
    }

    public boolean isPlatformUseLimit() {
        return platformUseLimit;
    }

    public void setPlatformUseLimit(boolean platformUseLimit) {
        this.platformUseLimit = platformUseLimit;
    }

    public String getSingleLimitQuantity() {
        return singleLimitQuantity;
    }

    public void setSingleLimitQuantity(String singleLimitQuantity) {
        this.singleLimitQuantity = singleLimitQuantity;
    }

    public String getUselessDateLimitValues() {
        return uselessDateLimitValues;
    }

    public void setUselessDateLimitValues(String uselessDateLimitValues) {
        this.uselessDateLimitValues = uselessDateLimitValues;
    }

    public boolean isHourLimit() {
        return hourLimit;
    }

    public void setHourLimit(boolean hourLimit) {
        this.hourLimit = hourLimit;
    }

    public boolean isMinimumConsumptionLimit() {
        return minimumConsumptionLimit;
    }

    public void setMinimumConsumptionLimit(boolean minimumConsumptionLimit) {
        this.minimumConsumptionLimit = minimumConsumptionLimit;
    }

    public String getMinimumConsumptionValue() {
        return minimumConsumptionValue;
    }

    public void setMinimumConsumptionValue(String minimumConsumptionValue) {
        this.minimumConsumptionValue = minimumConsumptionValue;
    }

    public boolean isCompositionLimit() {
        return compositionLimit;
    }

    public void setCompositionLimit(boolean compositionLimit) {
        this.compositionLimit = compositionLimit;
    }

    public boolean isUselessDateLimit() {
        return uselessDateLimit;
    }

    public void setUselessDateLimit(boolean uselessDateLimit) {
        this.uselessDateLimit = uselessDateLimit;
    }

    public List<CouponCode> getCouponCodeList() {
        return couponCodeList;
    }

    public void setCouponCodeList(List<CouponCode> couponCodeList) {
        this.couponCodeList = couponCodeList;
    }

    public String getTimesIds() {
        return timesIds;
    }

    public void setTimesIds(String timesIds) {
        this.timesIds = timesIds;
    }

    public Double getFullValue() {
        return fullValue;
    }

    public void setFullValue(Double fullValue) {
        this.fullValue = fullValue;
    }

    /**
     * Returns null if setValue was never called or was given null.
     */
    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}
