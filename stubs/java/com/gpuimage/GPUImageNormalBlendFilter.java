// Stand-in for the app's GPUImage fork: normal blend of the second image over the first.
package com.gpuimage;

public class GPUImageNormalBlendFilter extends GPUImageTwoInputFilter {
}
