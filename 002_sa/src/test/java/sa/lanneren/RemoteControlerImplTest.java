/*
 * Tests the RMI task controller. It covers a full round trip through a registry, where each cell
 * is issued once and results land in one raster per position of the result array. It also checks
 * that results for cells outside the grid, or with too few values, are rejected; that concurrent
 * workers each get distinct cells; and that Example.work computes densities against the controller
 * directly. Each test unexports what it exported in finally, so RMI threads and ports do not
 * outlast the test.
 */
package sa.lanneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static sa.Grids.grid;

import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.concurrent.atomic.AtomicIntegerArray;

import org.junit.Test;

import sa.Example;
import sa.lorronia.Raster;

public class RemoteControlerImplTest {
	@Test
	public void roundTripThroughARegistryOnLocalhost() throws Exception {
		Raster r = grid(10, new float[]{1, 1, 2}, new float[]{2, 2, 2});
		RemoteControlerImpl server = new RemoteControlerImpl(r, 1, new float[]{10, 100}, null);
		int port;
		// Opens and closes a socket on port 0 to obtain a free port for the registry.
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		Registry reg = LocateRegistry.createRegistry(port);
		try {
			reg.rebind("density", server);
			RemoteControler c = (RemoteControler) LocateRegistry.getRegistry("localhost", port).lookup("density");

			boolean[][] issued = new boolean[3][2];
			// Six tasks cover the 3x2 grid. Each must be a cell not issued before, and the
			// controller is not ready until the last result arrives.
			for (int n = 0; n < 6; n++) {
				assertFalse(c.isReady());
				Task t = c.getNextTask();
				assertFalse(issued[t.getX()][t.getY()]);
				issued[t.getX()][t.getY()] = true;
				// The result carries x and y, so return raster 0 must hold each cell's x and
				// raster 1 its y.
				c.completed(t, new Result(new float[]{t.getX(), t.getY(), 99}));
			}
			assertNull(c.getNextTask());
			assertTrue(c.isReady());
			for (int x = 0; x < 3; x++) for (int y = 0; y < 2; y++) {
				assertEquals(x, server.getReturnRaster()[0].valueAt(x, y), 0);
				assertEquals(y, server.getReturnRaster()[1].valueAt(x, y), 0);
			}

			// x 3 lies past the three columns, y -1 lies before the first row, and a single value
			// is fewer than the two radii; each must raise RemoteException.
			refused(c, new Task(3, 0, null, 1), new float[]{0, 0});
			refused(c, new Task(0, -1, null, 1), new float[]{0, 0});
			refused(c, new Task(0, 0, null, 1), new float[]{0});
		} finally {
			UnicastRemoteObject.unexportObject(server, true);
			UnicastRemoteObject.unexportObject(reg, true);
		}
	}

	private void refused(RemoteControler c, Task t, float[] res) {
		try {
			c.completed(t, new Result(res));
			// fail throws an AssertionError rather than a RemoteException, so an accepted result
			// is not swallowed by the catch.
			fail("accepted");
		} catch (RemoteException e) {
		}
	}

	@Test
	public void workersAskingAtOnceGetEveryCellOnce() throws Exception {
		int n = 300;
		RemoteControlerImpl server = new RemoteControlerImpl(grid(1, new float[n][n]), 1, new float[]{1}, null);
		try {
			AtomicIntegerArray issued = new AtomicIntegerArray(n * n);
			Thread[] workers = new Thread[4];
			for (int i = 0; i < workers.length; i++) {
				workers[i] = new Thread(() -> {
					try {
						for (Task t = server.getNextTask(); t != null; t = server.getNextTask())
							issued.incrementAndGet(t.getY() * n + t.getX());
					} catch (RemoteException e) {
						// getNextTask declares RemoteException, which a Runnable cannot throw.
						throw new RuntimeException(e);
					}
				});
				workers[i].start();
			}
			for (Thread w : workers) w.join();
			for (int i = 0; i < n * n; i++) assertEquals(1, issued.get(i));
		} finally {
			UnicastRemoteObject.unexportObject(server, true);
		}
	}

	@Test
	public void theExampleWorkerComputesDensityPerRadius() throws Exception {
		Raster r = grid(10, new float[]{1, 1, 2}, new float[]{2, -9999, 2});
		RemoteControlerImpl server = new RemoteControlerImpl(r, 1, new float[]{10, 100}, null);
		try {
			// work is called with the server object itself, so no RMI call is involved.
			Example.work(server, r);
			assertTrue(server.isReady());
			// (0,0): itself, (1,0) and (0,1) within 10, two of three hold 1; all five valid within 100
			assertEquals(2f / 3, server.getReturnRaster()[0].valueAt(0, 0), 1e-6);
			assertEquals(2f / 5, server.getReturnRaster()[1].valueAt(0, 0), 1e-6);
			// At (2,1) within 10 the valid cells are itself and (2,0), both 2, while (1,1) is
			// noData, so the share is 0.
			assertEquals(0, server.getReturnRaster()[0].valueAt(2, 1), 0);
		} finally {
			UnicastRemoteObject.unexportObject(server, true);
		}
	}
}
