/*
 * Holds a packed colour whose stored RGB value always has its top byte forced to 0xFF, while the
 * alpha from the input is kept apart in its own field. The getters unpack channels from the packed
 * int, and getRGBColorComponents scales them to the 0 to 1 range.
 */
package com.elletra.mc8x9.helpers;

public class BaseColor {
  protected int alpha;
  protected int color;
  
  public BaseColor() {
    color = 0xFF000000;
    alpha = 255;
  }
  
  public BaseColor(int color) {
    // Example: 0x80FF0000 stores color 0xFFFF0000 and alpha 128; a value with no top byte, such as
    // 0x123456, gives alpha 0.
    this.color = 0xFF000000 | color;
    alpha = (color >> 24) & 0xFF;
  }
  
  public BaseColor(String color) {
    try {
      // Integer.decode accepts decimal, 0x, # and leading-zero octal forms; when parsing fails the
      // colour becomes opaque black.
      int c = Integer.decode(color);
      this.color = 0xFF000000 | c;
      alpha = (c >> 24) & 0xFF;
    } catch (NumberFormatException e) {
      e.printStackTrace();
      this.color = 0xFF000000;
      alpha = 0xFF;
    }
  }

  public BaseColor(int r, int g, int b) {
    this.color = 0xFF000000
                | ((r & 0xFF) << 16)
                | ((g & 0xFF) << 8)
                | ((b & 0xFF) << 0);
    alpha = 255;
  }
  
  public int getA() { return alpha; }
  
  public int getR() {
    return (color >> 16) & 0xFF;
  }
  
  public int getG() {
    return (color >> 8) & 0xFF;
  }
  
  public int getB() {
    return (color >> 0) & 0xFF;
  }
  
  public int getRgb() {
    return color;
  }
  
  /**
   * Fills the given array if there is one, which must then hold at least three entries, otherwise
   * a new one; for example red 255 gives 1.0.
   */
  public float[] getRGBColorComponents(float[] compArray) {
    float[] f;
    if (compArray == null)
      f= new float[3];
    else
      f= compArray;

    f[0]= getR() / 255.0f;
    f[1]= getG() / 255.0f;
    f[2]= getB() / 255.0f;

    return f;
  }
}
