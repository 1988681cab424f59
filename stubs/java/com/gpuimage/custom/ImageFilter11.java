// Stand-in for the app's GPUImage fork: custom filter 11 (keeps its input images).
package com.gpuimage.custom;

public class ImageFilter11 extends MultiInputFilter {
}
