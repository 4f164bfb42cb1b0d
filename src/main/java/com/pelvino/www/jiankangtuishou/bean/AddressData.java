package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of addressList.do: the user's delivery addresses in listObject.
 */
public class AddressData implements Serializable {

    public List<AddressListItem> listObject;

    /**
     * One delivery address. Static, because AddressAddActivity builds one itself and SPUtils
     * stores it under "address".
     */
    public static class AddressListItem implements Serializable {
        public String id;
        public String userName;
        public String mobile;
        public String provinceName;
        public String cityName;
        public String areaName;
        public String detailAddress;
        /** The default address of the user. */
        public boolean defaultt;
        /** Set on the client only: the row shown as chosen. */
        public boolean isCheck;

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setDetailAddress(String detailAddress) {
            this.detailAddress = detailAddress;
        }
    }
}
