/*
 * Stand-in for cn.qqtheme.framework.entity.Province (AndroidPicker, not on Maven Central). Own
 * code written from the app's callers: a province with its cities, filled by fastjson
 * (JSON.parseArray(json, Province.class)) from the app's assets/city2.json, an array of
 * {"areaId": "...", "areaName": "...", "cities": [{"areaId", "areaName", "counties": [...]}]}.
 */
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A province: id, name and its cities (never null once read).
 */
public class Province {

    private String areaId;
    private String areaName;
    private List<City> cities = new ArrayList<>();

    public Province() {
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

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities == null ? new ArrayList<City>() : cities;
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
