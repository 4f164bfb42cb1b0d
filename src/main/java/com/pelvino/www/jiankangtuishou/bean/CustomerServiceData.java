/*
 * Carries one page of customer-service contacts as fastjson builds it from the server's JSON. Each
 * private field is filled through its setter, so the key read is the one its setter names, and
 * isNext is the boolean getter for next.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of customerService.do: the customer-service contacts (name, QQ, phone) in listObject,
 * with next telling whether another page follows.
 */
public class CustomerServiceData implements Serializable {

    private boolean next;
    /**
     * Stays null when the answer has no listObject key.
     */
    private List<ListObjectBean> listObject;

    public boolean isNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    public List<ListObjectBean> getListObject() {
        // Returns the stored list itself, not a copy.
        return listObject;
    }

    public void setListObject(List<ListObjectBean> listObject) {
        this.listObject = listObject;
    }

    /** One contact. */
    public static class ListObjectBean implements Serializable {
        /**
         * Each contact field is a plain string, and a missing key leaves it null.
         */
        private String serviceName;
        private String serviceQQ;
        private String serviceCell;

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public String getServiceQQ() {
            return serviceQQ;
        }

        public void setServiceQQ(String serviceQQ) {
            this.serviceQQ = serviceQQ;
        }

        public String getServiceCell() {
            return serviceCell;
        }

        public void setServiceCell(String serviceCell) {
            this.serviceCell = serviceCell;
        }
    }
}
