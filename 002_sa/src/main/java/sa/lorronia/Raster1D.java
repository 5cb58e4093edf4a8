/*
 * Stores the cells in one flat array in row order, at index x + sizeX*y. sizeY is derived as
 * length/sizeX. The matrix constructors copy a [x][y] array into this order, and getFloatMatrix
 * rebuilds a new [x][y] array from it.
 */
package sa.lorronia;

import java.io.Serializable;

import sa.io.AsciiFileReader;

public class Raster1D extends DefaultRaster implements Raster, Serializable {
	private float[] data;
	private int sizeX;

	public Raster1D(int sx, int sy, float c, float noData) {
		super(sx, sy, c, noData);
		// A zero sx later makes sizeY divide by zero and throw ArithmeticException.
		this.data = new float[sx * sy];
		this.sizeX = sx;
	}

	public Raster1D(int sx, int sy, float c, float noData, float xll, float yll) {
		super(sx, sy, c, noData, xll, yll);
		this.data = new float[sx * sy];
		this.sizeX = sx;
	}


	public Raster1D(float data[][], float c, float noData) {
		super(data, c, noData);
		// The matrix needs at least one column, because data[0] is read.
		this.data = new float[data.length * data[0].length];
		int z = 0;
		// The outer loop runs over rows and the inner loop over columns, so z equals x + sizeX*y.
		// With sizeX 3, data[2][1] lands at z 5.
		for (int i = 0; i < data[0].length; i++) {
			for (int j = 0; j < data.length; j++) {
				this.data[z] = data[j][i];
				z++;
			}
		}
		this.sizeX = data.length;
	}

	public Raster1D(float data[][], float c, float noData, float xll, float yll) {
		super(data, c, noData, xll, yll);
		this.data = new float[data.length * data[0].length];
		int z = 0;
		for (int i = 0; i < data[0].length; i++) {
			for (int j = 0; j < data.length; j++) {
				this.data[z] = data[j][i];
				z++;
			}
		}
		this.sizeX = data.length;
	}
	
	/**
	 * The cast holds because readAsciiFile returns a Raster1D when oneDim is true. The temporary
	 * raster's array is taken over, not copied.
	 */
	public Raster1D(String file){
		AsciiFileReader r = new AsciiFileReader();
		Raster1D read = (Raster1D) r.readAsciiFile(file, true);
		this.data = read.data;
		this.sizeX = read.sizeX;
		this.cellsize = read.cellsize;
		this.noData = read.noData;
		this.xll = read.xll;
		this.yll = read.yll;
	}

	public float valueAt(int x, int y) {
		// No per-axis check is made: an x of sizeX or more reads into the next row while the index
		// stays below length. inExtend tests both axes.
		return data[x + sizeX() * y];
	}

	public void setValueAt(int x, int y, float v) {
		data[x + sizeX() * y] = v;
	}

	public Raster empty() {
		// Same size and georeference, with every cell 0.
		return new Raster1D(sizeX(), sizeY(), this.cellsize, this.noData, this.xll, this.yll);
	}

	public void fill(float v) {
		for(int i = 0; i<this.data.length; i++){
			this.data[i] = v;
		}
	}

	public int sizeX() {
		return this.sizeX;
	}

	public int sizeY() {
		return this.data.length / this.sizeX;
	}
	
	/**
	 * The result is a fresh array, so editing it leaves this raster unchanged.
	 */
	public float[][] getFloatMatrix(){
		float[][] ret = new float[sizeX()][sizeY()];
		int z = 0;
		for(int i = 0; i<ret[0].length; i++){
			for (int j = 0; j < ret.length; j++) {
				ret[j][i] = data[z];
				z++;
			}
		}
		return ret;
	}
}
