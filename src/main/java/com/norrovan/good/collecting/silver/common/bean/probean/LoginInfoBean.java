/*
 * Holds a login reply: the UserBaseInfo payload in data, on top of whatever BaseNetCode carries.
 */
package com.norrovan.good.collecting.silver.common.bean.probean;

import com.norrovan.good.collecting.silver.common.bean.BaseNetCode;

public class LoginInfoBean extends BaseNetCode {

    private UserBaseInfo data;

    public UserBaseInfo getData()
    {
        return data;
    }

    public void setData(UserBaseInfo data) {
        this.data = data;
    }
}
