/*
 * Holds one minimap entry: integer x, y, h and w, a name and a double prob. Its setters chain, and
 * toString prints every field.
 */
package com.oz.libaws.minimap;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class Minimap implements Serializable {

  private int x;
  private int y;
  private int h;
  private int w;
  private String name;
  private double prob;

  public int getX() {
    return x;
  }

  /**
   * Every setter returns this, so a Minimap can be filled in one chained expression.
   */
  public Minimap setX(int x) {
    this.x = x;
    return this;
  }

  public int getY() {
    return y;
  }

  public Minimap setY(int y) {
    this.y = y;
    return this;
  }

  public int getH() {
    return h;
  }

  public Minimap setH(int h) {
    this.h = h;
    return this;
  }

  public int getW() {
    return w;
  }

  public Minimap setW(int w) {
    this.w = w;
    return this;
  }

  public String getName() {
    return name;
  }

  public Minimap setName(String name) {
    this.name = name;
    return this;
  }

  public double getProb() {
    return prob;
  }

  public Minimap setProb(double prob) {
    this.prob = prob;
    return this;
  }

  @Override
  public String toString() {
    // The name is printed inside single quotes, so a null name shows as 'null'.
    return "Minimap{" + "x=" + x + ", y=" + y + ", h=" + h + ", w=" + w + ", name='" + name + '\''
        + ", prob=" + prob + '}';
  }
}
