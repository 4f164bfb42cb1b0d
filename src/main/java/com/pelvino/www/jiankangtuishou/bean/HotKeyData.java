/*
 * Holds one page of hot keyword strings in listObject. It also carries the paging values next,
 * totalPages and pageNum, and the errCode, errMsg, bizSucc and time fields.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class HotKeyData implements Serializable {
    public boolean next;
    public int totalPages;
    public int pageNum;
    public String time;
    public String errCode;
    public String errMsg;
    public boolean bizSucc;
    public List<String> listObject;

    /**
     * Prints every field. Strings are single-quoted, and the list prints through List.toString, so
     * an unset list shows as null.
     */
    @Override
    public String toString() {
        return "HotKeyData{" +
                "next=" + next +
                ", totalPages=" + totalPages +
                ", pageNum=" + pageNum +
                ", time='" + time + '\'' +
                ", errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", bizSucc=" + bizSucc +
                ", listObject=" + listObject +
                '}';
    }
}
