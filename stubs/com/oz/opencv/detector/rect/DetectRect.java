package com.oz.opencv.detector.rect;

/**
 * Stand-in for the native OpenCV detector's result base type (com.oz.opencv, not served by any
 * registry). Only the type is used so far, as the bound of InspectResult's template data.
 */
public class DetectRect {
}
