// Stand-in for the app's GPUImage fork: custom filter 15 (keeps its input images).
package com.gpuimage.custom;

public class ImageFilter15 extends MultiInputFilter {
}
