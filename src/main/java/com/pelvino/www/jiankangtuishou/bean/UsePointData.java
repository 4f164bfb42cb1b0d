/*
 * Holds a boolean pointBiz and one mapObjectData whose pointAmount, orderAmount and usePoint
 * values are all strings.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class UsePointData implements Serializable {
    public boolean pointBiz;
    public mapObjectData mapObject;

    public class mapObjectData implements Serializable {
        public String pointAmount;
        public String orderAmount;
        public String usePoint;
    }
}
