/*
 * Builds test rasters from rows written top to bottom and reads them back the same way,
 * transposing between rows[y][x] and the raster's [x][y] layout. Every raster built here uses
 * noData -9999.
 */
package sa;

import sa.lorronia.Raster;
import sa.lorronia.Raster2D;

/**
 * Builds small rasters for the tests from rows written top to bottom.
 */
public class Grids {
	public static final float ND = -9999;

	public static Raster grid(float cellsize, float[]... rows){
		// The width comes from the first row, so all rows must be equally long.
		float[][] d = new float[rows[0].length][rows.length];
		for (int y = 0; y < rows.length; y++)
			for (int x = 0; x < rows[0].length; x++)
				d[x][y] = rows[y][x];
		return new Raster2D(d, cellsize, ND);
	}

	public static float[][] rows(Raster r){
		float[][] ret = new float[r.sizeY()][r.sizeX()];
		for (int y = 0; y < r.sizeY(); y++)
			for (int x = 0; x < r.sizeX(); x++)
				ret[y][x] = r.valueAt(x, y);
		return ret;
	}
}
