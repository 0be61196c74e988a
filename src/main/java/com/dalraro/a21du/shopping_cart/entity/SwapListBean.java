/*
 * Adds a data list of SwapActiveBean groups to the fields inherited from BaseBean.
 */
package com.dalraro.a21du.shopping_cart.entity;

import com.dalraro.a21du.BaseBean;

import java.util.List;

public class SwapListBean extends BaseBean {
    public List<SwapActiveBean> data;
}
