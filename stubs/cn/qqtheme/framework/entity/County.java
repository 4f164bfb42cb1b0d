/*
 * Stand-in for cn.qqtheme.framework.entity.County (AndroidPicker, not on Maven Central). Own code
 * written from the app's callers: a county/district of a City, filled by fastjson from the app's
 * assets/city2.json ({"areaId": "...", "areaName": "..."}).
 */
package cn.qqtheme.framework.entity;

/**
 * A county: id and name.
 */
public class County {

    private String areaId;
    private String areaName;

    public County() {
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

    /** The name shown and handed to the app (same as areaName). */
    public String getName() {
        return areaName;
    }

    @Override
    public String toString() {
        return areaName;
    }
}
