// Stand-in for the app's GPUImage fork: custom filter 06 (keeps its input images).
package com.gpuimage.custom;

public class ImageFilter06 extends MultiInputFilter {
}
