// Stand-in for the app's GPUImage fork: custom filter 08 (keeps its input images).
package com.gpuimage.custom;

public class ImageFilter08 extends MultiInputFilter {
}
