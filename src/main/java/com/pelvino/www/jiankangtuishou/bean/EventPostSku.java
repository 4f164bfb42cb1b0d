/*
 * Carries chosen attribute data: ids, head image, an int valueId, and the attribute name and
 * value.
 */
package com.pelvino.www.jiankangtuishou.bean;

public class EventPostSku {
    public String id;
    public String inviteId;
    public String headImg;
    public int valueId;
    public String attrName;
    public String attrValue;
}
