// Stand-in for the app's GPUImage fork: custom filter 16 (keeps its input images).
package com.gpuimage.custom;

public class ImageFilter16 extends MultiInputFilter {
}
