package com.oz.opencv.detector.rect;

/**
 * Base of what a detector reports for one frame.
 */
public class DetectRect {
}
