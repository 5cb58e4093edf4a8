/*
 * Remote interface that workers use to pull tasks, report results and ask whether every task has
 * been handed out.
 */
package sa.lanneren;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteControler extends Remote {
  public Task getNextTask() throws RemoteException;
  public void completed(Task t, Result result) throws RemoteException;
  public boolean isReady() throws RemoteException;
}
