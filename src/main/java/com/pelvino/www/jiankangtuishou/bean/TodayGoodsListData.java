/*
 * Holds one coupon goods item under snake_case names, all Strings. It has the same fields as
 * SearchFroCouponDetailData except price and commission, but is a separate type.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class TodayGoodsListData implements Serializable {

    public String coupon_total_count; // 优惠券总数
    public String coupon_end_time;  // 优惠券结束时间
    public String commission_rate; //佣金比例
    public String coupon_start_time;
    public String seller_id;
    public String item_id;
    public String title;
    public String volume;
    public String pict_url;
    public String item_description;
    public String coupon_amount; // 优惠券面额
    public String coupon_start_fee; // 优惠券起用价
    public String user_type;
    public String zk_final_price; //折后价
}
