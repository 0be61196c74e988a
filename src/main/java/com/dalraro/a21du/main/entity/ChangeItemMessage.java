/*
 * Holds one int position as a plain public-field message object.
 */
package com.dalraro.a21du.main.entity;

public class ChangeItemMessage {

  public int position;
}
