/*
 * A grid of float cells addressed by column x and row y, carrying cell size, no-data value and
 * lower-left corner.
 */
package sa.lorronia;

public interface Raster {
	float valueAt(int x, int y);

	void setValueAt(int x, int y, float v);

	float cellsize();

	int sizeX();

	int sizeY();
	
	float xll();

	float yll();

	float noData();

	Raster empty();

	void fill(float v);
	
	boolean inExtend(int x, int y);

	int[] getCoordsRelative(float x, float y);
	
	float xul();
	
	float yul();
	
	float maxValue();
	
	float[][] getFloatMatrix();
}
