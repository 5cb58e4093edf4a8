/*
 * Stores the cells directly in a [x][y] array. The matrix constructors keep the caller's array and
 * getFloatMatrix returns it, so changes made through either side are shared.
 */
package sa.lorronia;

import java.io.Serializable;

import sa.io.AsciiFileReader;

public class Raster2D extends DefaultRaster implements Raster, Serializable {
	private float[][] data;

	public Raster2D(int sx, int sy, float c, float noData) {
		super(sx, sy, c, noData);
		// New float arrays start with every cell 0.
		data = new float[sx][sy];
	}

	public Raster2D(int sx, int sy, float c, float noData, float xll, float yll) {
		super(sx, sy, c, noData, xll, yll);
		data = new float[sx][sy];
	}

	public Raster2D(float data[][], float c, float noData) {
		super(data, c, noData);
		this.data = data;
	}

	public Raster2D(float data[][], float c, float noData, float xll, float yll) {
		super(data, c, noData, xll, yll);
		this.data = data;
	}
	
	public Raster2D(String file){
		AsciiFileReader r = new AsciiFileReader();
		// The cast holds because readAsciiFile returns a Raster2D when oneDim is false.
		Raster2D read = (Raster2D) r.readAsciiFile(file, false);
		this.data = read.data;
		this.cellsize = read.cellsize;
		this.noData = read.noData;
		this.xll = read.xll;
		this.yll = read.yll;
	}

	public float valueAt(int x, int y) {
		return data[x][y];
	}

	public void setValueAt(int x, int y, float v) {
		data[x][y] = v;
	}

	public Raster empty() {
		return new Raster2D(sizeX(), sizeY(), this.cellsize, this.noData, this.xll, this.yll);
	}

	public void fill(float v) {
		// Uses the first column's length for every column, which fits the rectangular arrays built
		// here.
		for(int i = 0; i < this.data.length; i++) for(int j = 0; j < this.data[0].length; j++) this.data[i][j] = v;
	}

	public int sizeX() {
		return this.data.length;
	}

	public int sizeY() {
		// The height comes from the first column, so a matrix with no columns throws here.
		return this.data[0].length;
	}

	public float[][] getFloatMatrix(){
		return data;
	}
}
