/*
 * Keeps each kind of local data as one Java-serialized object in its own file under the app's
 * private files directory, named by the constants below. save writes the object or deletes the
 * file for null; read returns null for a missing or unreadable file; readList turns that null into
 * an empty list. Nothing is cached, so each read deserializes the file again.
 */
package com.calsalor.util;

import android.content.Context;

import com.calsalor.entity.Area;
import com.calsalor.entity.CouponClassification;
import com.calsalor.entity.Order;
import com.calsalor.entity.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存：用户信息、商圈和分类、待付款订单、收藏、浏览记录、点赞和搜索历史
 */
public class SaveUser {

    /**
     * These strings are the file names; renaming one leaves data saved under the old name unread.
     */
    private static final String USER = "user";
    private static final String AREA = "area";
    private static final String CLASSIFICATION = "classification";
    private static final String ORDER = "order";
    private static final String COLLECTION_STORE = "collectionStore";
    private static final String COLLECTION_COUPON = "collectionCoupon";
    private static final String BROWSE_COUPON = "browseCoupon";
    private static final String FABULOUS_COUPON = "fabulousCoupon";
    private static final String SEARCH_HISTORICAL = "searchHistorical";

    public static void saveUser(User user, Context context) {
        save(USER, user, context);
    }

    public static User readUser(Context context) {
        // Null when no user was saved or the file could not be read.
        return (User) read(USER, context);
    }

    public static void setAreaList(List<List<Area>> areaList, Context context) {
        save(AREA, areaList, context);
    }

    public static List<List<Area>> getAreaList(Context context) {
        return readList(AREA, context);
    }

    public static void setClassificationList(List<List<CouponClassification>> classificationList, Context context) {
        save(CLASSIFICATION, classificationList, context);
    }

    public static List<List<CouponClassification>> getClassificationList(Context context) {
        return readList(CLASSIFICATION, context);
    }

    public static void saveOrder(List<Order> orders, Context context) {
        save(ORDER, orders, context);
    }

    public static List<Order> readOrder(Context context) {
        return readList(ORDER, context);
    }

    public static void saveCollectionStore(List<String> ids, Context context) {
        save(COLLECTION_STORE, ids, context);
    }

    public static List<String> readCollectionStore(Context context) {
        return readList(COLLECTION_STORE, context);
    }

    public static void saveCollectionCoupon(List<String> ids, Context context) {
        save(COLLECTION_COUPON, ids, context);
    }

    public static List<String> readCollectionCoupon(Context context) {
        return readList(COLLECTION_COUPON, context);
    }

    public static void saveBrowseCoupon(List<String> ids, Context context) {
        save(BROWSE_COUPON, ids, context);
    }

    public static List<String> readBrowseCoupon(Context context) {
        return readList(BROWSE_COUPON, context);
    }

    public static void saveFabulousCoupon(List<String> ids, Context context) {
        save(FABULOUS_COUPON, ids, context);
    }

    public static List<String> readFabulousCoupon(Context context) {
        return readList(FABULOUS_COUPON, context);
    }

    public static void saveSearchHistorical(List<String> words, Context context) {
        save(SEARCH_HISTORICAL, words, context);
    }

    public static List<String> readSearchHistorical(Context context) {
        return readList(SEARCH_HISTORICAL, context);
    }

    //列表为空时返回新的空列表
    private static <T> List<T> readList(String name, Context context) {
        // The cast checks only that the object is a List; element types are not checked here.
        List<T> list = (List<T>) read(name, context);
        // Always a new ArrayList, so callers can add to it even when the saved list was
        // fixed-size, such as one built with Arrays.asList.
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }

    //对象序列化保存到私有文件，null 即删除
    private static void save(String name, Object object, Context context) {
        File file = new File(context.getFilesDir(), name);
        if (object == null) {
            // Deleting for null means the next read finds no file and returns an empty result.
            file.delete();
            return;
        }
        // Overwrites the whole file; every object in the graph must be Serializable or writeObject
        // throws and the catch below runs.
        try (FileOutputStream fileOut = new FileOutputStream(file); ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written file is removed so later reads see nothing rather than truncated
            // data.
            file.delete();
        }
    }

    private static Object read(String name, Context context) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream fileIn = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fileIn)) {
            // A stored class that no longer matches throws here and the read returns null.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
