// Stand-in for the app's GPUImage fork: custom filter 05 (keeps its input images).
package com.gpuimage.custom;

public class ImageFilter05 extends MultiInputFilter {
}
