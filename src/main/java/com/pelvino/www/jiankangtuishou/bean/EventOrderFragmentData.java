/*
 * Bundles a merchant number and message with one cart group and one cart goods entry from
 * ShopCarData.
 */
package com.pelvino.www.jiankangtuishou.bean;

public class EventOrderFragmentData {
    public String merchantNo;
    public String message;
    public ShopCarData.ValidListBean validList;
    public ShopCarData.ValidListBean.CartGoodsBean cartGoods;
}
