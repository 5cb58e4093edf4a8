package sa.galvitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static sa.Grids.ND;
import static sa.Grids.grid;

import org.junit.Test;

import sa.lorronia.Raster;

public class PatchMetricTest {
	// two 2x2 patches, two columns apart
	private Raster two(float cellsize, float left, float right){
		return grid(cellsize,
				new float[]{left, left, ND, right, right},
				new float[]{left, left, ND, right, right});
	}

	@Test
	public void areasInMapUnitsDistancesInCells(){
		PatchMetric pm = new PatchMetric(two(10, 1, 2), true);
		assertArrayEquals(new int[]{1, 2}, pm.genes);
		pm.calcPatchAreas();
		assertArrayEquals(new float[]{400, 400}, pm.patchArea, 0);
		pm.calcNearestPatchDistances();
		assertEquals(2, pm.patchDist.valueAt(0, 1), 1e-4);
		assertEquals(2, pm.patchDist.valueAt(1, 0), 1e-4);
		assertEquals(0, pm.patchDist.valueAt(1, 1), 0);
		pm.calcAveragePatchDistances();
		assertEquals(3, pm.patchDist.valueAt(0, 1), 1e-4);
		// connect turns its radius into cells: 20 map units are the 2 cells between the patches
		Raster r = two(10, 1, 1);
		PatchMetric one = new PatchMetric(r, true);
		one.calcNearestPatchDistances();
		assertEquals(1, one.connect(r, 1, 20), 0);
		assertEquals(0, one.connect(r, 1, 15), 0);
		// each patch: area 400 / (2 cells)^2, normalised by 5 * 2 / 2
		assertEquals(20, one.proximity(r, 1), 1e-4);
	}

	@Test
	public void indicesOfOneClass(){
		Raster r = two(1, 1, 1);
		PatchMetric pm = new PatchMetric(r, true);
		pm.calcNearestPatchDistances();
		assertEquals(1, pm.connect(r, 1, 2), 0);
		assertEquals(0, pm.connect(r, 1, 1.5f), 0);
		// a single patch of a class has nothing to connect to
		assertEquals(0, pm.connect(r, 2, 10), 0);
		// largest edge distance sqrt 2 in each patch, areas 4 and A 8
		assertEquals(0.5f / (1 - 1 / (float)Math.sqrt(8)), pm.cohesion(r, 1), 1e-5);
		// each patch: area 4 / (nearest distance 2)^2, normalised by 5 * 2 / 2
		assertEquals(0.2f, pm.proximity(r, 1), 1e-6);
		assertEquals(0, pm.proximity(r, 2), 0);
	}

	@Test
	public void simpsonDiversityIgnoresNoData(){
		Raster r = two(1, 1, 2);
		assertEquals(0.5f, new PatchMetric(r, true).simpsonDiv(r), 1e-6);
		Raster one = two(1, 1, 1);
		assertEquals(0, new PatchMetric(one, true).simpsonDiv(one), 1e-6);
	}
}
