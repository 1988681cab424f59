/*
 * Empty type with no fields or methods, so its instances carry no data.
 */
package com.zallarel.tiantian.http.beans;

public class Attention {
}
