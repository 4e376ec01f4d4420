/*
 * The payload of a minimap response, holding one Minimap each under snow, island, rainforest and
 * desert. Any of them stays null unless it is set.
 */
package com.oz.libaws.minimap;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class MinimapData implements Serializable {

  private Minimap snow;
  private Minimap island;
  private Minimap rainforest;
  private Minimap desert;

  public Minimap getSnow() {
    return snow;
  }

  /**
   * Setters return this so the four values can be chained.
   */
  public MinimapData setSnow(Minimap snow) {
    this.snow = snow;
    return this;
  }

  public Minimap getIsland() {
    return island;
  }

  public MinimapData setIsland(Minimap island) {
    this.island = island;
    return this;
  }

  public Minimap getRainforest() {
    return rainforest;
  }

  public MinimapData setRainforest(Minimap rainforest) {
    this.rainforest = rainforest;
    return this;
  }

  public Minimap getDesert() {
    return desert;
  }

  public MinimapData setDesert(Minimap desert) {
    this.desert = desert;
    return this;
  }

  @Override
  public String toString() {
    return "MinimapData{" + "snow=" + snow + ", island=" + island + ", rainforest=" + rainforest
        + ", desert=" + desert + '}';
  }
}
