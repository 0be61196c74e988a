/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.dalraro.a21du.AfterSale;

public class ApplyForRefundEventMessage {
}
