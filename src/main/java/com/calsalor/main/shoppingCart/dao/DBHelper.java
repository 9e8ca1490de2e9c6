/*
 * Opens the shopping-cart SQLite database through one lazily created shared helper. init must run
 * before the first getInstance, since the helper is built from the context stored there. Calling
 * init again drops the current helper, so the next getInstance builds a new one.
 */
package com.calsalor.main.shoppingCart.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 购物车数据库
 */
public class DBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "shopping_cart.db3";
    public static final String TB_SHOPPING_CART = "tb_shopping_cart";
    private static final int VERSION = 1;

    private static Context context;
    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    public static void init(Context appContext) {
        context = appContext;
        instance = null;
    }

    public static synchronized DBHelper getInstance() {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Product id and quantity are both stored as text; _id gives the insertion order the cart
        // list is read in.
        db.execSQL("create table " + TB_SHOPPING_CART + " (_id integer primary key autoincrement, product_id text, num text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it, so cart rows are lost.
        db.execSQL("drop table if exists " + TB_SHOPPING_CART);
        onCreate(db);
    }
}
