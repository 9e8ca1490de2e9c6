/*
 * Checks the cart through ShoppingCartBiz's static methods, reading the stored numbers back from
 * the ShoppingCartDao singleton. It also checks the item count and money total computed over a
 * list of goods. The first test assumes the cart starts empty.
 */
package com.calsalor.main.shoppingCart.listener;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.calsalor.main.shoppingCart.dao.ShoppingCartDao;
import com.calsalor.main.shoppingCart.entity.ShoppingCartBean.Goods;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartBizTest {

    @Test
    public void cartKeepsProductsAndTheirNumbers() {
        ShoppingCartDao dao = ShoppingCartDao.getInstance();
        // An ID not in the cart reads as the string "0", not null.
        assertEquals("0", dao.getNumByProductID("o1:c1"));
        assertEquals(0, ShoppingCartBiz.getGoodsCount());

        ShoppingCartBiz.addGoodToCart("o1:c1", "1");
        ShoppingCartBiz.addGoodToCart("o2:c5", "1");
        // Adding an ID already present adds to its number, 1 + 2 = 3. updateGoodsNumber replaces
        // the number, 1 becomes 4.
        ShoppingCartBiz.addGoodToCart("o1:c1", "2");
        ShoppingCartBiz.updateGoodsNumber("o2:c5", "4");
        assertEquals("3", dao.getNumByProductID("o1:c1"));
        assertEquals("4", dao.getNumByProductID("o2:c5"));
        assertEquals("0", dao.getNumByProductID("o9:c9"));
        assertEquals(2, ShoppingCartBiz.getGoodsCount());
        // IDs come back in the order they were first added.
        assertEquals(Arrays.asList("o1:c1", "o2:c5"), ShoppingCartBiz.getAllProductID());

        ShoppingCartBiz.delGood("o1:c1");
        assertEquals("0", dao.getNumByProductID("o1:c1"));
        assertEquals(Arrays.asList("o2:c5"), ShoppingCartBiz.getAllProductID());
    }

    @Test
    public void selectedGoodsGiveCountAndMoney() {
        Goods a = new Goods();
        a.setPrice("19.9");
        a.setNumber("3");
        Goods b = new Goods();
        b.setPrice("0.1");
        // b has no number set and counts as 1. That gives 3 + 1 = 4 items and 19.9 × 3 + 0.1 =
        // 59.8, with no double rounding error.
        assertArrayEquals(new String[]{"4", "59.8"}, ShoppingCartBiz.getShoppingCount(Arrays.asList(a, b)));
    }
}
