/*
 * Declares an empty public class with no fields or methods.
 */
package com.dalraro.a21du.login.utils;

public class AutoLoginUtils {

}
