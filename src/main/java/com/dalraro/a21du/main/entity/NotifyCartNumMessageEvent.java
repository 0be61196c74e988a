package com.dalraro.a21du.main.entity;

/**
 * 更新购物车数目
 */
public class NotifyCartNumMessageEvent {
}
