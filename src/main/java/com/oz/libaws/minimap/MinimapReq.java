/*
 * The body of the minimap POST. MinimapUploader.buildRequest fills the device, app and game
 * fields, and uploadAndMinimap adds imgUrl after the upload finishes. Every value is kept as a
 * String, numeric ones included.
 */
package com.oz.libaws.minimap;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class MinimapReq implements Serializable {

  /** 图片地址 */
  private String imgUrl;
  /**
   * Supplied by the caller as the mid argument of buildRequest.
   */
  private String mid;
  /**
   * Filled from AppState.getDeviceModel.
   */
  private String model;
  /** osVer: 19 mean android 4.4, 采用 SDK_INT 即可 */
  private String osVer;
  /**
   * The screen size written as width*height, for example "1080*1920".
   */
  private String screen;
  /**
   * The app version from AppInfo, converted with String.valueOf.
   */
  private String appVer;
  /**
   * The host app's package name from the application Context.
   */
  private String appPack;
  /**
   * Copied from the gamePack and gameVer arguments of buildRequest.
   */
  private String gamePack;
  private String gameVer;

  public String getImgUrl() {
    return imgUrl;
  }

  public MinimapReq setImgUrl(String imgUrl) {
    this.imgUrl = imgUrl;
    return this;
  }

  public String getMid() {
    return mid;
  }

  public MinimapReq setMid(String mid) {
    this.mid = mid;
    return this;
  }

  public String getModel() {
    return model;
  }

  public MinimapReq setModel(String model) {
    this.model = model;
    return this;
  }

  public String getOsVer() {
    return osVer;
  }

  public MinimapReq setOsVer(String osVer) {
    this.osVer = osVer;
    return this;
  }

  public String getScreen() {
    return screen;
  }

  public MinimapReq setScreen(String screen) {
    this.screen = screen;
    return this;
  }

  public String getAppPack() {
    return appPack;
  }

  public MinimapReq setAppPack(String appPack) {
    this.appPack = appPack;
    return this;
  }

  public String getAppVer() {
    return appVer;
  }

  public MinimapReq setAppVer(String appVer) {
    this.appVer = appVer;
    return this;
  }

  public String getGamePack() {
    return gamePack;
  }

  public MinimapReq setGamePack(String gamePack) {
    this.gamePack = gamePack;
    return this;
  }

  public String getGameVer() {
    return gameVer;
  }

  public MinimapReq setGameVer(String gameVer) {
    this.gameVer = gameVer;
    return this;
  }
}
