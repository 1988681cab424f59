// Stand-in for the app's GPUImage fork: custom filter 04 (keeps its input images).
package com.gpuimage.custom;

public class ImageFilter04 extends MultiInputFilter {
}
