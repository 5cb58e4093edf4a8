/*
 * Serializable unit of work naming one raster cell (x, y), plus the target value and the radii to
 * evaluate there. The radius array reference is stored as passed and returned unchanged.
 */
package sa.lanneren;

import java.io.Serializable;

public class Task implements Serializable {
  private int x;
  private int y;
  private float value;
  private float[] radius;

  public Task(int x, int y, float[] rad, float val) {
    this.x = x;
    this.y = y;
    radius = rad;
    value = val;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public float[] getRadius() {
    return radius;
  }

  public float getValue() {
    return value;
  }
}
