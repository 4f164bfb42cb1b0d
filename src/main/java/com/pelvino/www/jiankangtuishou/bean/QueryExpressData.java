/*
 * Holds an express company name and number with a list of tracking entries, each giving date,
 * times, location and text.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class QueryExpressData implements Serializable{

    public String expressName;
    public String expressNu;
    public List<QueryExpressDetail> obj;


    public class QueryExpressDetail implements Serializable{
        public String date;
        public String expressTime;
        public String time;
        public String location;
        public String context;
    }
}
