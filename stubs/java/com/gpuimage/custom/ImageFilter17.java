// Stand-in for the app's GPUImage fork: custom filter 17 (keeps its input images).
package com.gpuimage.custom;

public class ImageFilter17 extends MultiInputFilter {
}
