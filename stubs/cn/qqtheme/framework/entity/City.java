/*
 * Stand-in for cn.qqtheme.framework.entity.City (AndroidPicker, not on Maven Central). Own code
 * written from the app's callers: a city of a Province with its counties, filled by fastjson from
 * the app's assets/city2.json ({"areaId": "...", "areaName": "...", "counties": [...]}).
 */
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A city: id, name and its counties (never null once read).
 */
public class City {

    private String areaId;
    private String areaName;
    private List<County> counties = new ArrayList<>();

    public City() {
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public List<County> getCounties() {
        return counties;
    }

    public void setCounties(List<County> counties) {
        this.counties = counties == null ? new ArrayList<County>() : counties;
    }

    /** The name shown and handed to the app (same as areaName). */
    public String getName() {
        return areaName;
    }

    @Override
    public String toString() {
        return areaName;
    }
}
