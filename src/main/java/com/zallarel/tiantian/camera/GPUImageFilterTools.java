/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.zallarel.tiantian.camera;

public class GPUImageFilterTools {
}
