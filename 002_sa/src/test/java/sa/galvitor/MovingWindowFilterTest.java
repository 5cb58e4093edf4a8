/*
 * Checks each mode of MovingWindowFilter at single cells of 3x3 grids with a one-cell radius.
 * Rectangle windows use all nine cells, while circles use only the centre and its 4-neighbours.
 * Custom kernels are applied mirrored; low-pass results are divided by the weight sum, while
 * high-pass results are plain weighted sums. Cells outside the grid or holding noData are left
 * out, and a noData cell stays noData.
 */
package sa.galvitor;

import static org.junit.Assert.assertEquals;
import static sa.Grids.ND;
import static sa.Grids.grid;

import org.junit.Test;

import sa.lorronia.Raster;

public class MovingWindowFilterTest {
	// 1 2 3 / 4 5 6 / 7 8 9: the centre's 4-neighbours are 2, 4, 6 and 8
	private final Raster r = grid(1, new float[]{1, 2, 3}, new float[]{4, 5, 6}, new float[]{7, 8, 9});

	/**
	 * Filters the whole raster with a one-cell radius and returns one cell of the result.
	 */
	private float point(int mode, int shape, Raster kernel, Raster in, int x, int y){
		MovingWindowFilter f = new MovingWindowFilter(mode, shape, kernel);
		f.setSize(1);
		return f.filter(in).valueAt(x, y);
	}

	@Test
	public void eachModeWithRectangleAndCircle(){
		int R = MovingWindowFilter.RECTANGLE, C = MovingWindowFilter.CIRCLE;
		// Rectangle over 1..9: median 5, max 9, min 1. Circle over 2, 4, 5, 6, 8: max 8, min 2,
		// mean 25 / 5 = 5.
		assertEquals(5, point(MovingWindowFilter.MEDIAN, R, null, r, 1, 1), 0);
		assertEquals(9, point(MovingWindowFilter.MAX, R, null, r, 1, 1), 0);
		assertEquals(8, point(MovingWindowFilter.MAX, C, null, r, 1, 1), 0);
		assertEquals(1, point(MovingWindowFilter.MIN, R, null, r, 1, 1), 0);
		assertEquals(2, point(MovingWindowFilter.MIN, C, null, r, 1, 1), 0);
		assertEquals(5, point(MovingWindowFilter.AVERAGE, C, null, r, 1, 1), 0);

		Raster classes = grid(1, new float[]{1, 1, 2}, new float[]{1, 3, 2}, new float[]{2, 2, 2});
		// Rectangle counts: 2 five times, 1 three times, 3 once.
		assertEquals(2, point(MovingWindowFilter.MAYOR, R, null, classes, 1, 1), 0);
		assertEquals(3, point(MovingWindowFilter.MINOR, R, null, classes, 1, 1), 0);
		// circle: 1, 1, 3, 2, 2, so the tie of 1 and 2 goes to the smaller value
		assertEquals(1, point(MovingWindowFilter.MAYOR, C, null, classes, 1, 1), 0);
	}

	@Test
	public void customKernelsAreReadMirrored(){
		// the weight at kernel column 0 applies to the neighbour on the right
		Raster low = grid(1, new float[]{0, 0, 0}, new float[]{1, 0, 0}, new float[]{0, 0, 0});
		// Mirrored, the weight left of the kernel centre lands on the right neighbour 6, giving 6
		// / 1.
		assertEquals(6, point(MovingWindowFilter.CUSTOM_LOW_PASS, MovingWindowFilter.RECTANGLE, low, r, 1, 1), 0);
		Raster high = grid(1, new float[]{0, 0, 0}, new float[]{-1, 1, 0}, new float[]{0, 0, 0});
		// -1 times the right neighbour 6 plus the centre 5 gives -1; the result is not divided by
		// the weight sum.
		assertEquals(-1, point(MovingWindowFilter.CUSTOM_HIGH_PASS, MovingWindowFilter.RECTANGLE, high, r, 1, 1), 0);
		// a 3x3 circle drops the kernel corners: 4-neighbours and centre, weight 1 each
		Raster ones = grid(1, new float[]{1, 1, 1}, new float[]{1, 1, 1}, new float[]{1, 1, 1});
		// Low pass averages 2, 4, 5, 6, 8 to 5, and high pass sums them to 25.
		assertEquals(5, point(MovingWindowFilter.CUSTOM_LOW_PASS, MovingWindowFilter.CIRCLE, ones, r, 1, 1), 0);
		assertEquals(25, point(MovingWindowFilter.CUSTOM_HIGH_PASS, MovingWindowFilter.CIRCLE, ones, r, 1, 1), 0);
	}

	@Test
	public void edgesUseOnlyCellsInside(){
		// corner (0,0): 1, 2, 4, 5
		assertEquals(3, point(MovingWindowFilter.AVERAGE, MovingWindowFilter.RECTANGLE, null, r, 0, 0), 0);
		// The median of the even count 1, 2, 4, 5 is (2 + 4) / 2 = 3.
		assertEquals(3, point(MovingWindowFilter.MEDIAN, MovingWindowFilter.RECTANGLE, null, r, 0, 0), 0);
	}

	@Test
	public void noDataCellsAreSkippedAndKept(){
		Raster n = grid(1, new float[]{ND, 2, 3}, new float[]{4, 5, 6}, new float[]{7, 8, ND});
		// The noData corner itself stays noData. The centre averages the seven valid cells, 35 / 7
		// = 5, and its minimum is 2 because the 1 is now noData.
		assertEquals(ND, point(MovingWindowFilter.AVERAGE, MovingWindowFilter.RECTANGLE, null, n, 0, 0), 0);
		assertEquals(5, point(MovingWindowFilter.AVERAGE, MovingWindowFilter.RECTANGLE, null, n, 1, 1), 0);
		assertEquals(2, point(MovingWindowFilter.MIN, MovingWindowFilter.RECTANGLE, null, n, 1, 1), 0);
	}

	@Test
	public void anEmptyKernelGivesNoData(){
		Raster zero = grid(1, new float[]{0, 0, 0}, new float[]{0, 0, 0}, new float[]{0, 0, 0});
		// With all weights zero the weight sum is 0, and the test expects noData.
		assertEquals(ND, point(MovingWindowFilter.CUSTOM_LOW_PASS, MovingWindowFilter.RECTANGLE, zero, r, 1, 1), 0);
	}
}
