/*
 * Holds one coupon item under snake_case field names, every one a String, so prices, rates and
 * coupon amounts must be parsed before any arithmetic.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class SearchFroCouponDetailData implements Serializable{
    public String item_id;
    public String title;
    public String volume;
    public String pict_url;
    public String item_description;

    public String price;//直播的价格
    public String commission_rate;//佣金率
    public String commission;//佣金

    public String coupon_amount;
    public String coupon_start_fee;
    public String coupon_total_count;
    public String coupon_start_time;
    public String coupon_end_time;
    public String zk_final_price;//券后价

    public String user_type; //店铺类型，1：表示天猫，0：表示淘宝
    public String seller_id;
}
