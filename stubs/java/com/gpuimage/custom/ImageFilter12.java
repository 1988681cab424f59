// Stand-in for the app's GPUImage fork: custom filter 12 (keeps its input images).
package com.gpuimage.custom;

public class ImageFilter12 extends MultiInputFilter {
}
