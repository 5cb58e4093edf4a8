/*
 * Spreads a per-cell density computation over a raster across RMI workers. getNextTask issues one
 * Task per cell, moving along x through a row before advancing y. completed writes each returned
 * float array into one result raster per radius at that task's cell. Workers call getNextTask,
 * compute, then call completed. isReady turns true only after a getNextTask call finds no cells
 * left. The optional progress frame advances once per finished row.
 */
package sa.lanneren;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import sa.lorronia.Raster;
import sa.brarezo.ProgressFrame;

public class RemoteControlerImpl extends UnicastRemoteObject
    implements RemoteControler, Serializable {
  private Raster done;
  private Raster raster;
  private int currentX = 0;
  private int currentY = 0;
  private float value;
  private float[] radius;
  private Raster returnRaster[];
  private ProgressFrame frame;
  private boolean ready = false;

  public RemoteControlerImpl(Raster r, float val, float[] rad, ProgressFrame f) throws
      RemoteException {
    radius = rad;
    value = val;
    raster = r;
    done = raster.empty();
    done.fill(0.0F);
    // One output raster per radius, each obtained from raster.empty().
    returnRaster = new Raster[radius.length];
    for (int i=0; i<radius.length; i++) {
     returnRaster[i] = raster.empty();
    }
    frame = f;

    if (frame != null)
      frame.setVisible(true);

    System.out.print("calculating density for value " + value + " with radius { ");
    for (int i=0; i<radius.length; i++) {
      System.out.print(radius[i] + (i==radius.length-1 ? " " : ", "));
    }
    System.out.println("} with respect to distance");
    // Steps count rows, matching the single setProgress call getNextTask makes when a row is
    // exhausted.
    if (frame != null)
      frame.setNumSteps(raster.sizeY());
  }

  // Hands out raster cells row by row; returns null once every cell has been issued.
  public synchronized Task getNextTask() throws RemoteException {
    if (currentY >= raster.sizeY()) {
      ready = true;
      return null;
    }

    Task t = new Task(currentX, currentY, radius, value);
    currentX++;

    // Example: with sizeX 3, issuing (2,0) wraps currentX to 0 and bumps currentY to 1.
    if (currentX >= raster.sizeX()) {
      currentX = 0;
      currentY++;
      System.out.print(".");
      if (frame != null)
        frame.setProgress();
    }
    return t;
  }

  public void completed(Task t, Result res) throws RemoteException {
    if (t == null || res == null)
      throw new RemoteException("missing task or result");
    float[] result = res.getResult();
    if (t.getX() < 0 || t.getX() >= raster.sizeX() ||
        t.getY() < 0 || t.getY() >= raster.sizeY())
      throw new RemoteException("task coordinates outside raster");
    // result[i] belongs to radius[i]; entries beyond radius.length are ignored.
    if (result == null || result.length < radius.length)
      throw new RemoteException("result does not match number of radii");
    for (int i=0; i<radius.length; i++)
      returnRaster[i].setValueAt(t.getX(), t.getY(), result[i]);
  }

  public synchronized boolean isReady() throws RemoteException {
    return ready;
  }

  /**
   * The result rasters, one per radius in radius order; complete once isReady() and every task
   * issued has been completed.
   */
  public Raster[] getReturnRaster() {
    return returnRaster;
  }
}
