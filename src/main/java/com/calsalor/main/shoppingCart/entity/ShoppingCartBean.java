/*
 * Wraps the cart item bean Goods. Its quantity and unit price are strings that ShoppingCartBiz
 * feeds to DecimalUtil when totalling a selection. Goods is Serializable and has only plain
 * getters and setters, with no checks on the values set.
 */
package com.calsalor.main.shoppingCart.entity;

import java.io.Serializable;

/**
 * 购物车
 */
public class ShoppingCartBean {

    /**
     * 购物车里的一件商品（优惠券）
     */
    public static class Goods implements Serializable {
        private String goodsID;// 优惠券ID
        private String productID;
        /**
         * Kept as a decimal string and starts at one; it must parse as a BigDecimal or totalling
         * throws NumberFormatException.
         */
        private String number = "1";// 数量
        /**
         * A null or non-numeric price makes getShoppingCount throw when this item is selected.
         */
        private String price;// 单价
        private String goodsName;
        private String goodsLogo;
        private String type;// 优惠券类型
        /**
         * Stored only; nothing here enforces the limit.
         */
        private int limitNum;// 限购数量，0为不限
        private String endTime;
        private String parentId;// 门店ID

        public String getGoodsID() {
            return goodsID;
        }

        public void setGoodsID(String goodsID) {
            this.goodsID = goodsID;
        }

        public String getProductID() {
            return productID;
        }

        public void setProductID(String productID) {
            this.productID = productID;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsLogo() {
            return goodsLogo;
        }

        public void setGoodsLogo(String goodsLogo) {
            this.goodsLogo = goodsLogo;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getLimitNum() {
            return limitNum;
        }

        public void setLimitNum(int limitNum) {
            this.limitNum = limitNum;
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
    }
}
