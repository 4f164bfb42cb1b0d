/*
 * Holds the list of bank cards in obj. Each card keeps bank, branch, province and city, holder
 * name and ID number, phone and status, plus both cardNumber and completeCardNum, all as strings.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class BankCardListData implements Serializable {

    public List<BankCardListDetail> obj;

    public class BankCardListDetail implements Serializable {

        public String bankName;
        public String cardNumber;
        public String status;
        public String completeCardNum;
        public String branches;
        public String cardholderName;
        public String province;
        public String city;
        public String idNumber;
        public String cell;
    }
}
