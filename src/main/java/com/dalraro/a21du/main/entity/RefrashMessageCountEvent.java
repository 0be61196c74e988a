package com.dalraro.a21du.main.entity;

/**
 * 刷新消息数量
 */
public class RefrashMessageCountEvent {
}
