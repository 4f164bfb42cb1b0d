/*
 * Holds a list of configuration entries, each a configKey and configValue string pair.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class AppVersionData implements Serializable {

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String configKey;
        public String configValue;
    }
}
