/*
 * Runs each tool of the library once on a single ASCII grid and writes every result grid to the
 * output folder: a 3x3 majority filter, a range reclass, patch labels with each patch's area
 * printed, and a least-cost path from the upper-left to the lower-right cell. Density is computed
 * through RMI. The controller is bound in a registry created in this process, and work pulls tasks
 * through the looked-up stub until none is left, after which main reads one density raster per
 * radius.
 */
package sa;

import java.io.File;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;

import sa.galvitor.BasicCalc;
import sa.galvitor.DeriveID;
import sa.galvitor.MovingWindowFilter;
import sa.galvitor.PatchMetric;
import sa.galvitor.PathFinder;
import sa.galvitor.Reclass;
import sa.io.AsciiFileReader;
import sa.lanneren.RemoteControler;
import sa.lanneren.RemoteControlerImpl;
import sa.lanneren.Result;
import sa.lanneren.Task;
import sa.lorronia.Raster;
import sa.lorronia.Raster1D;

/**
 * Example of the library: java sa.Example [grid.asc] [outputfolder] [rmi port]. Filters,
 * reclasses, labels patches, finds a least-cost path and computes a density through the RMI
 * task controller, writing each result grid to the output folder.
 */
public class Example {

	public static void main(String args[]) throws Exception {
		// Defaults apply from the first missing argument on; a non-numeric port throws
		// NumberFormatException.
		String in = args.length > 0 ? args[0] : "data/example.asc";
		File out = new File(args.length > 1 ? args[1] : "example_out");
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 1099;
		out.mkdirs();
		AsciiFileReader io = new AsciiFileReader();
		Raster r = new Raster1D(in);

		MovingWindowFilter f = new MovingWindowFilter(MovingWindowFilter.MAYOR, MovingWindowFilter.RECTANGLE, null);
		// Size 1 is a one-cell radius, so the window is 3x3.
		f.setSize(1);
		write(io, f.filter(r), out, "majority.asc", "majority filter, 3x3 window");

		// The arrays are lower bounds, upper bounds and new values, with both bounds inclusive, so
		// 1..2 become 0 and 3 becomes 1.
		Raster re = new Reclass(new float[]{1, 3}, new float[]{2, 3}, new float[]{0, 1}).reclass(r);
		write(io, re, out, "reclass.asc", "reclass 1..2 to 0, 3 to 1");

		Raster id = new DeriveID().deriveID(r);
		write(io, id, out, "patchID.asc", "patch IDs");
		PatchMetric pm = new PatchMetric(r, true);
		pm.calcPatchAreas();
		for (int i = 0; i < pm.genes.length; i++)
			System.out.println("patch " + i + ": class " + pm.genes[i] + ", area " + pm.patchArea[i]);

		// Start cells are marked 1 in a raster filled with 0; only the upper-left cell (0, 0) is a
		// start.
		Raster start = r.empty();
		start.fill(0);
		start.setValueAt(0, 0, 1);
		// The goal is a world coordinate. x is the centre of the last column, and yll + cellsize /
		// 2 is the centre of the bottom row, since y index 0 is the top row.
		Raster path = new PathFinder().findPath(r, start, r.xll() + r.cellsize() * (r.sizeX() - 0.5f), r.yll() + r.cellsize() / 2);
		write(io, path, out, "path.asc", "least-cost path from the upper left to the lower right cell, cost = cell value");

		float[] radius = {10, 20};
		// The controller hands out one task per cell and collects the density of value 1 for both
		// radii, which are given in map units.
		RemoteControlerImpl server = new RemoteControlerImpl(r, 1, radius, null);
		LocateRegistry.createRegistry(port);
		String name = "//localhost:" + port + "/density";
		Naming.rebind(name, server);
		// The worker runs in this same process but through the registry stub, so each task and
		// each result is an RMI call.
		work((RemoteControler) Naming.lookup(name), r);
		while (!server.isReady()) Thread.sleep(10);
		for (int i = 0; i < radius.length; i++) {
			Raster d = server.getReturnRaster()[i];
			write(io, d, out, "density_" + (int)radius[i] + ".asc", "share of cells of value 1 within " + radius[i]);
			for (int y = 0; y < d.sizeY(); y++) {
				for (int x = 0; x < d.sizeX(); x++) System.out.printf("%5.2f ", d.valueAt(x, y));
				System.out.println();
			}
		}
		// Exits explicitly because the exported server and registry keep RMI threads alive, which
		// would otherwise stop the JVM from ending.
		System.exit(0);
	}

	/** the worker: takes tasks until none is left and reports each density */
	public static void work(RemoteControler c, Raster r) throws Exception {
		BasicCalc calc = new BasicCalc();
		Task t;
		while ((t = c.getNextTask()) != null) {
			// One share is computed per radius of the task.
			float[] res = new float[t.getRadius().length];
			for (int k = 0; k < res.length; k++) {
				int n = 0, hit = 0;
				for (int i = 0; i < r.sizeX(); i++) {
					for (int j = 0; j < r.sizeY(); j++) {
						// Distance is measured in cells and scaled by cellsize to compare with the
						// radius in map units. noData cells count neither as hits nor in the
						// total. With cellsize 10 and radius 10, the direct neighbours count but
						// the diagonals (14.1) do not.
						if (r.valueAt(i, j) != r.noData() && calc.dist(r, i, j, t.getX(), t.getY()) * r.cellsize() <= t.getRadius()[k]) {
							n++;
							if (r.valueAt(i, j) == t.getValue()) hit++;
						}
					}
				}
				// A task with no valid cell in reach gets noData instead of a division by zero;
				// otherwise, for example, 2 hits of 3 give 0.667.
				res[k] = n == 0 ? r.noData() : (float)hit / n;
			}
			c.completed(t, new Result(res));
		}
	}

	private static void write(AsciiFileReader io, Raster r, File out, String name, String what) {
		System.out.println(what + ": " + new File(out, name));
		io.writeAsciiFile(r, new File(out, name).getPath());
	}
}
