package sa.galvitor;

import sa.lorronia.Raster;

/**
 * filter builds a whole result raster; filterPoint gives the value for one cell.
 */
public interface Filter{
	/**reurns filtered Raster **/
	Raster filter(Raster r);

	/**calculates filtered Cellvalue **/
	float filterPoint(Raster r, int x, int y);

}
