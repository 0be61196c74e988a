/*
 * Empty class with no fields or methods, so an instance carries only its type.
 */
package com.dalraro.a21du.mine.bean;

public class EvaluateChangeEvent {
}
