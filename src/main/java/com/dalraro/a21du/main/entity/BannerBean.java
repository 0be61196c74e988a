package com.dalraro.a21du.main.entity;

import com.dalraro.a21du.BaseBean;

/**
 * Reply of the collect-goods request; only code and message are read.
 */
public class BannerBean extends BaseBean {
}
