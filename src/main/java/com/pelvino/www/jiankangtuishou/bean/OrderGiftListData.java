/*
 * Holds OrderGiftListDetail entries either as a page in listObject or as a single obj, plus a next
 * flag.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class OrderGiftListData implements Serializable {
    public boolean next;
    public List<OrderGiftListDetail> listObject;
    public OrderGiftListDetail obj;
}
