/*
 * Reporter enable flags; ReportManager reads them once, when its singleton is built.
 */
package com.oz.report;

public class ReportConfig {

  public static boolean legacyEnabled = true;

  public static boolean firebaseEnabled = true;

}
