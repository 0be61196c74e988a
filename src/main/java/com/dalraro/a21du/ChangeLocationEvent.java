package com.dalraro.a21du;

/**
 * 定位城市改变 (EventBus event, no data)
 */
public class ChangeLocationEvent {
}
