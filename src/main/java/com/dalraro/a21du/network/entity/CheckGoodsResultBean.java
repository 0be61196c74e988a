package com.dalraro.a21du.network.entity;

import com.dalraro.a21du.BaseBean;

/**
 * 核销结果，只有 code 和 message
 */
public class CheckGoodsResultBean extends BaseBean {
}
