// Stand-in for the app's GPUImage fork: the grayscale filter (no parameters).
package com.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
}
