/*
 * Checks patch labelling by DeriveID. Equal values that touch, even diagonally, share one label,
 * and noData cells stay noData. With a second raster, a patch also splits where the other raster's
 * values differ, and cells where the other raster is noData become noData.
 */
package sa.galvitor;

import static org.junit.Assert.assertArrayEquals;
import static sa.Grids.ND;
import static sa.Grids.grid;
import static sa.Grids.rows;

import org.junit.Test;

import sa.lorronia.Raster;

public class DeriveIDTest {
	private final Raster r = grid(1,
			new float[]{1, 1, 2, 2},
			new float[]{ND, 2, 1, 2},
			new float[]{1, ND, 1, 1});

	@Test
	public void oneRasterJoinsDiagonalsAndSkipsNoData(){
		assertArrayEquals(new float[][]{
				{0, 0, 2, 2},
				{ND, 2, 0, 2},
				{1, ND, 0, 0}}, rows(new DeriveID().deriveID(r)));
	}

	@Test
	public void twoRastersSplitWhereTheOtherDiffers(){
		Raster other = grid(1,
				new float[]{5, 5, 5, 5},
				new float[]{5, 5, 7, 5},
				new float[]{5, 5, 7, ND});
		assertArrayEquals(new float[][]{
				{1, 1, 3, 3},
				{ND, 3, 4, 3},
				{2, ND, 4, ND}}, rows(new DeriveID().deriveID(r, other)));
	}
}
