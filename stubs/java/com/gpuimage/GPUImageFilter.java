// Stand-in for the app's GPUImage fork: a filter. No OpenGL here; a filter only keeps its parameters.
package com.gpuimage;

public class GPUImageFilter {
}
