// Stand-in for the app's GPUImage fork: custom filter 01 (keeps its input images).
package com.gpuimage.custom;

public class ImageFilter01 extends MultiInputFilter {
}
