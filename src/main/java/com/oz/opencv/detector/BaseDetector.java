package com.oz.opencv.detector;

/**
 * Base of the per-game detectors.
 */
public class BaseDetector {
}
