// Stand-in for the app's GPUImage fork: custom filter 09 (keeps its input images).
package com.gpuimage.custom;

public class ImageFilter09 extends MultiInputFilter {
}
