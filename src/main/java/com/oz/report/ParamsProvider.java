/*
 * Supplies extra parameters that ReportManager merges into each logged event.
 */
package com.oz.report;

import java.util.Map;

/**
 * <br> ClassName:   ParamsProvider
 */
public interface ParamsProvider {
  void fillParams(Map<String, Object> arguments);
}
