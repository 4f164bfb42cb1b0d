/*
 * Wraps obj, whose only field, imgUrl, carries the image location as a string.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

/*
获取用户头像
 */
public class GetHeadImgData implements Serializable {

    public GetHeadDetailData obj;

    public class GetHeadDetailData {

        public String imgUrl;
    }
}
