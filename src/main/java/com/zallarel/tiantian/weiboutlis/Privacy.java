/*
 * Declares an empty class with no fields or methods.
 */
package com.zallarel.tiantian.weiboutlis;

public class Privacy {
}
