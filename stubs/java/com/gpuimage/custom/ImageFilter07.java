// Stand-in for the app's GPUImage fork: custom filter 07 (keeps its input images).
package com.gpuimage.custom;

public class ImageFilter07 extends MultiInputFilter {
}
