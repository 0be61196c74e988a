/*
 * Carries no fields; the type alone marks this message.
 */
package com.dalraro.a21du.main.entity;

public class JzPauseEvent {
}
