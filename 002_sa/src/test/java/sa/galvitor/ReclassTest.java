/*
 * Checks both forms of Reclass. Two arrays map exact old values to new ones, three arrays map
 * inclusive ranges to new values, and cells that match nothing keep their value, such as 9 here.
 */
package sa.galvitor;

import static org.junit.Assert.assertArrayEquals;
import static sa.Grids.grid;
import static sa.Grids.rows;

import org.junit.Test;

import sa.lorronia.Raster;

public class ReclassTest {
	private final Raster r = grid(1, new float[]{1, 2, 3}, new float[]{4, 5, 9});

	@Test
	public void byValueCopiesUnmatchedCells(){
		Raster ret = new Reclass(new float[]{1, 5}, new float[]{10, 50}).reclass(r);
		assertArrayEquals(new float[][]{{10, 2, 3}, {4, 50, 9}}, rows(ret));
	}

	@Test
	public void byRangeIncludesBothBounds(){
		Raster ret = new Reclass(new float[]{1, 4}, new float[]{3, 5}, new float[]{100, 200}).reclass(r);
		assertArrayEquals(new float[][]{{100, 100, 100}, {200, 200, 9}}, rows(ret));
	}
}
