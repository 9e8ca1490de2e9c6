/*
 * Cart operations built on ShoppingCartDao, plus totals for a selected list computed with
 * DecimalUtil.
 */
package com.calsalor.main.shoppingCart.listener;

import com.calsalor.main.shoppingCart.dao.ShoppingCartDao;
import com.calsalor.main.shoppingCart.entity.ShoppingCartBean.Goods;
import com.calsalor.main.shoppingCart.utils.DecimalUtil;

import java.util.List;

/**
 * 购物车逻辑
 */
public class ShoppingCartBiz {

    /** 购物车里的商品种数 */
    public static int getGoodsCount() {
        return ShoppingCartDao.getInstance().getGoodsCount();
    }

    /** 加入购物车，已有的商品累加数量 */
    public static void addGoodToCart(String productID, String num) {
        // The stored quantity is "0" when the product is absent, so a positive value means a row
        // exists. For example, 2 stored plus "3" added is updated to "5", while a missing product
        // gets a fresh row. A non-integer quantity throws NumberFormatException.
        int old = Integer.parseInt(ShoppingCartDao.getInstance().getNumByProductID(productID));
        if (old > 0) {
            updateGoodsNumber(productID, String.valueOf(old + Integer.parseInt(num)));
        } else {
            ShoppingCartDao.getInstance().saveShoppingInfo(productID, num);
        }
    }

    public static void updateGoodsNumber(String productID, String num) {
        ShoppingCartDao.getInstance().updateGoodsNum(productID, num);
    }

    public static List<String> getAllProductID() {
        return ShoppingCartDao.getInstance().getProductList();
    }

    public static void delGood(String productID) {
        ShoppingCartDao.getInstance().deleteShoppingInfo(productID);
    }

    /** 传入选中的商品，返回{总数量, 总金额} */
    public static String[] getShoppingCount(List<Goods> selectedList) {
        // Both sums start at zero, so an empty selection gives {"0", "0"}. For example, goods 2 ×
        // 1.50 and 1 × 3 give count 3 and money 6.00.
        String count = "0";
        String money = "0";
        for (Goods goods : selectedList) {
            count = DecimalUtil.add(count, goods.getNumber());
            money = DecimalUtil.add(money, DecimalUtil.multiply(goods.getPrice(), goods.getNumber()));
        }
        return new String[]{count, money};
    }
}
