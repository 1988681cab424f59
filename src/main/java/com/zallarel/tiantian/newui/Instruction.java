/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.zallarel.tiantian.newui;

public class Instruction {

}
