/*
 * Base raster that holds the cell size, no-data value and lower-left corner, and provides geometry
 * helpers built on sizeX, sizeY and valueAt. The storage methods here return 0, null or do
 * nothing, and the sizes and data passed to its constructors are ignored. Raster1D and Raster2D
 * override these methods to store the cells.
 */
package sa.lorronia;

import java.io.Serializable;

public class DefaultRaster implements Raster, Serializable {
	protected float cellsize, noData, xll, yll;
	
	public DefaultRaster(){
		
	}
	
	public DefaultRaster(int sx, int sy, float c, float noData){
		this.cellsize = c;
		this.noData = noData;
	}

	public DefaultRaster(int sx, int sy, float c, float noData, float xll, float yll){
		this(sx, sy, c, noData);
		this.xll = xll;
		this.yll = yll;
	}
	
	public DefaultRaster(float data[][],float c, float noData){
		this.cellsize = c;
		this.noData = noData;
	}

	public DefaultRaster(float data[][],float c, float noData, float xll, float yll){
		this(data, c, noData);
		this.xll = xll;
		this.yll = yll;
	}
	
	public float valueAt(int x, int y) {
		return 0;
	}

	public void setValueAt(int x, int y, float v) {
	}

	public float cellsize(){
		return this.cellsize;
	}

	public int sizeX() {
		return 0;
	}

	public int sizeY() {
		return 0;
	}
	
	public float xll(){
		return this.xll;
	}
	
	public float yll(){
		return this.yll;
	}

	public float noData(){
		return this.noData;
	}

	public Raster empty() {
		return null;
	}

	public void fill(float v) {
	}
	
	public boolean inExtend(int x, int y){
		if (x < 0 || x >= sizeX() || y < 0 || y >= sizeY()) return false;
		
		return true;
	}
	
	/**
	 * Column is counted from xll and row downward from the upper edge yul. With xll 100, yll 200,
	 * cellsize 10 and sizeY 5, yul is 250 and the point (125, 238) maps to {2, 1}. Truncation
	 * toward zero also maps points up to one cell outside the left or top edge to 0.
	 */
	public int [] getCoordsRelative(float x, float y){
		int i = (int)((x-this.xll)/this.cellsize);
		int j = (int)((yul()-y)/this.cellsize);
		int [] r = {i,j};
		return r;
	}

	public float xul(){
		return this.xll;
	}
	
	public float yul(){
		return this.yll + sizeY()*this.cellsize;
	}

	/**
	 * Starts from 0, so a raster with only negative values returns 0. No-data cells are compared
	 * like any other cell.
	 */
	public float maxValue(){
		float max = 0;
		for(int i = 0; i < sizeX(); i++){
			for(int j = 0; j < sizeY(); j++){
				if(max < valueAt(i,j)) max = valueAt(i,j);
			}
		}
		return max;
	}

	public float[][] getFloatMatrix() {
		return null;
	}
}
