/*
 * Describes one product attribute: an int id, a name, and the list of its values. Each value
 * carries its own attrId and display text.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class AttrAndValueesData implements Serializable{

    /**
     * attrId : 26
     * valuees : [{"attrId":"24","value":"香蕉/根"},{"attrId":"24","value":"香蕉/6根"}]
     * attrName : 粉
     */

    public int attrId;
    public String attrName;
    public List<ValueesData> valuees;

    public  class ValueesData implements Serializable {
        /**
         * attrId : 24
         * value : 香蕉/根
         */
        public int attrId; // 属性ID ，针对不同属性进行区分
        public String value; // 方便根据value值定位
    }
}
