/*
 * Reads and writes cart rows, one per product with a text quantity, on the writable database of
 * the shared DBHelper. Each call fetches the database through DBHelper.getInstance, so
 * DBHelper.init has to have run first. Inserts don't check for an existing row; ShoppingCartBiz
 * checks with getNumByProductID before saving.
 */
package com.calsalor.main.shoppingCart.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车表的增删改查（一行一个商品：product_id、数量num）
 */
public class ShoppingCartDao {

    private static final String KEY_PRODUCT_ID = "product_id";
    private static final String KEY_NUM = "num";
    private static ShoppingCartDao instance;

    public static synchronized ShoppingCartDao getInstance() {
        if (instance == null) {
            instance = new ShoppingCartDao();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return DBHelper.getInstance().getWritableDatabase();
    }

    public void saveShoppingInfo(String productID, String num) {
        ContentValues values = new ContentValues();
        values.put(KEY_PRODUCT_ID, productID);
        values.put(KEY_NUM, num);
        // Adds a new row even if the product is already present, and getGoodsCount would then
        // count it twice.
        db().insert(DBHelper.TB_SHOPPING_CART, null, values);
    }

    public void updateGoodsNum(String productID, String num) {
        ContentValues values = new ContentValues();
        values.put(KEY_NUM, num);
        // Changes every row with this product id; with no matching row nothing is written.
        db().update(DBHelper.TB_SHOPPING_CART, values, KEY_PRODUCT_ID + "=?", new String[]{productID});
    }

    public void deleteShoppingInfo(String productID) {
        db().delete(DBHelper.TB_SHOPPING_CART, KEY_PRODUCT_ID + "=?", new String[]{productID});
    }

    public int getGoodsCount() {
        // Counts rows, not the sum of quantities.
        return (int) DatabaseUtils.queryNumEntries(db(), DBHelper.TB_SHOPPING_CART);
    }

    public List<String> getProductList() {
        List<String> list = new ArrayList<String>();
        // Ordered by _id, so products come back in the order they were first saved.
        Cursor cursor = db().query(DBHelper.TB_SHOPPING_CART, new String[]{KEY_PRODUCT_ID}, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    /** 购物车里没有该商品时返回"0" */
    public String getNumByProductID(String productID) {
        String num = "0";
        // With duplicate rows only the first row the cursor returns is read.
        Cursor cursor = db().query(DBHelper.TB_SHOPPING_CART, new String[]{KEY_NUM}, KEY_PRODUCT_ID + "=?", new String[]{productID}, null, null, null);
        if (cursor.moveToFirst()) {
            num = cursor.getString(0);
        }
        cursor.close();
        return num;
    }
}
