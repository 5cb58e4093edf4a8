/*
 * Checks PathFinder's least-cost paths on 3x3 grids. noData cost cells block the way, diagonal
 * steps are taken, and a null cost raster makes every cell cost one. The goal is a world
 * coordinate with y index 0 at the top, and the result marks each path cell, both ends included,
 * with 1.
 */
package sa.galvitor;

import static org.junit.Assert.assertArrayEquals;
import static sa.Grids.ND;
import static sa.Grids.grid;
import static sa.Grids.rows;

import org.junit.Test;

import sa.lorronia.Raster;

public class PathFinderTest {
	@Test
	public void leastCostPathGoesAroundABarrier(){
		Raster cost = grid(1,
				new float[]{1, ND, 1},
				new float[]{1, ND, 1},
				new float[]{1, 1, 1});
		Raster start = grid(1,
				new float[]{1, 0, 0},
				new float[]{0, 0, 0},
				new float[]{0, 0, 0});
		// world point of cell (2, 0): the top row is y index 0
		Raster path = new PathFinder().findPath(cost, start, 2.5f, 2.5f);
		assertArrayEquals(new float[][]{
				{1, 0, 1},
				{1, 0, 1},
				{0, 1, 0}}, rows(path));
	}

	@Test
	public void withoutCostRasterEveryCellCostsOne(){
		Raster start = grid(1,
				new float[]{0, 0, 0},
				new float[]{0, 0, 0},
				new float[]{0, 0, 1});
		Raster path = new PathFinder().findPath(null, start, 0.5f, 2.5f);
		assertArrayEquals(new float[][]{
				{1, 0, 0},
				{0, 1, 0},
				{0, 0, 1}}, rows(path));
	}
}
