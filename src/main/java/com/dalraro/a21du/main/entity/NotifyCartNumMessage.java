/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.dalraro.a21du.main.entity;

public class NotifyCartNumMessage {
}
