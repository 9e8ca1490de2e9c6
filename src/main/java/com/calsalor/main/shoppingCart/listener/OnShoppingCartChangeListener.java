/*
 * Callbacks a cart screen implements to hear the selected count and money as strings, the
 * select-all state, and the goods list to total.
 */
package com.calsalor.main.shoppingCart.listener;

import com.calsalor.main.shoppingCart.entity.ShoppingCartBean;

import java.util.List;

/**
 * 购物车改变监听
 */
public interface OnShoppingCartChangeListener {

    void onDataChange(String selectCount, String selectMoney);

    void onSelectItem(boolean isSelectedAll);

    void getTotalMoney(List<ShoppingCartBean.Goods> list);
}
