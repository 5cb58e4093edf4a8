/*
 * Serializable holder for the per-radius float values a worker returns for one task.
 */
package sa.lanneren;

import java.io.Serializable;

public class Result implements Serializable {
  protected float[] resultValue;

  public Result(float[] res) {
    resultValue = res;
  }

  public float[] getResult() {
    return resultValue;
  }
}
