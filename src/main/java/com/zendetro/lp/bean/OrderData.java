/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.zendetro.lp.bean;

public class OrderData {

}
