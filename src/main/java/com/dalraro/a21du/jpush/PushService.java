/*
 * Empty subclass of JPush's JCommonService; all behaviour is inherited.
 */
package com.dalraro.a21du.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
