package sa.galvitor;

import sa.lorronia.Raster;

/** This Class is used for moving window filters
The filtered Raster gets calculated in the following way: For each cell in the given Raster 'r', a filtered value is calculated. this is done a the follwing way:
- 	a 'neighborhood' muss be defined. For example, neighborhoods can be circles around the target cell with a given radius. (see 'shape')
- 	a filter must be established. Available filters are: 'median', 'mayor', 'minor', 'min', 'max', 'average', 'costom (low)pass and'(custom) highpass'.
	
 */
public class MovingWindowFilter extends BasicCalc implements Filter{
	
	 /**initialize the median-filter */
	public static final int MEDIAN = 1;
	 /**initialize the max-filter */
	public static final int MAX = 2;
	 /**initialize the min-filter */
	public static final int MIN = 3;
	 /**initialize the average-filter */
	public static final int AVERAGE = 4;
	 /**initialize the mayor-filter */
	public static final int MAYOR = 5;
	 /**initialize the minor-filter */
	public static final int MINOR = 6;
	 /**initialize a filter by a given filter-raster as costom pass-filter */
	public static final int CUSTOM_LOW_PASS = 10;
	 /**initialize a filter by a given filter-raster as costom high pass-filter */
	public static final int CUSTOM_HIGH_PASS = 11;
	
	 /**initialize a circle-neighbourhood */
	public static final int CIRCLE = 1;
	 /**initialize a rectangle-neighbourhood */
	public static final int RECTANGLE = 2;
	
	private Raster filter;
	private int mode;
	private int shape;
	
	/**
	 * This is a radius in cells. The loops span x-size to x+size, so the default 3 gives a 7x7
	 * window.
	 */
	private float size = 3;
	
	/**create a Filter. The size of the filter is default 3 pixel.**/
	public MovingWindowFilter(){}
	
	/**create a Filter with defined modus, h the shape of the filter and the filter itself, if this is needed (e.g. for custom-filters.**/
	public MovingWindowFilter(int mode, int h, Raster filter){
		this.mode = mode;
		shape  = h;
		this.filter = filter;
	}

	/** return an new filtered Raster */
	public Raster filter(Raster r){
		Raster ret = r.empty();
		float userSize = size;
				
		if (mode == CUSTOM_LOW_PASS || mode == CUSTOM_HIGH_PASS) {
			// For custom filters the radius comes from the kernel width by integer division. A
			// 5-wide kernel gives 2, so kernel indices run 0..4. The size set by the user is
			// restored afterwards.
			size = (filter.sizeX()/2);
		}
		
		for (int i=0;i<r.sizeX();i++){
			for (int j=0;j<r.sizeY();j++){
				ret.setValueAt(i,j,filterPoint(r,i,j));
			}
		}
		size = userSize;
		return ret;
	}

	/** returns an filtered cell value for a given given Raster and an point, given by 'x' and 'y'.*/
	public float filterPoint(Raster r, int x, int y){
		// Cells outside the raster or holding noData give noData.
		if ((!r.inExtend(x,y)) || (r.valueAt(x,y) == r.noData())) return r.noData();
		float c = 0;
		float sum = 0;
		
		float[] d = new float[0];
		
		float f = 0;
		
		if (mode == CUSTOM_LOW_PASS){
			for (int i = x - (int)size; i <= x + (int)size; i++){
				for (int j = y - (int)size; j <= y + (int)size; j++){
					if ((r.inExtend(i,j)) && (r.valueAt(i,j) != r.noData())){
						if (shape == RECTANGLE || (dist(x,y,i,j) <= size)){
							// The kernel is read mirrored: the neighbour at i=x-size uses kernel
							// column 2*size.
							f = filter.valueAt(x-i+(int)size,y-j+(int)size);
							sum += f;
							c += r.valueAt(i,j) * f;
						}
					}
				}
			}
			// Dividing by the weights of the valid cells only keeps edges and noData gaps from
			// shrinking the result. If no weight was summed, the cell becomes noData.
			c /= sum;
			if (sum == 0) c = r.noData();
		}

		// The high-pass sum is not normalised.
		if (mode == CUSTOM_HIGH_PASS){
			for (int i = x - (int)size; i <= x + (int)size; i++){
				for (int j = y - (int)size; j <= y + (int)size; j++){
					if ((r.inExtend(i,j)) && (r.valueAt(i,j) != r.noData())){
						if (shape== RECTANGLE || (dist(x,y,i,j) <= size)){
							f = filter.valueAt(x-i+(int)size,y-j+(int)size);
							c += r.valueAt(i,j) * f;
						}
					}
				}
			}
		}

		if (mode == AVERAGE){
			for (int i = x - (int)size; i <= x + (int)size; i++){
				for (int j = y - (int)size; j <= y + (int)size; j++){
					if ((r.inExtend(i,j)) && (r.valueAt(i,j) != r.noData())){
						if (shape == RECTANGLE || (dist(x,y,i,j) <= size)){
							c += r.valueAt(i,j);
							sum++;
						}
					}
				}
			}
			c /= sum;
			if (sum == 0) c = r.noData();
		}

		if (mode == MIN){
			// The start value is valid because of the check at the top.
			c = r.valueAt(x,y);
			for (int i = x - (int)size; i <= x + (int)size; i++){
				for (int j = y - (int)size; j <= y + (int)size; j++){
					if ((r.inExtend(i,j)) && (r.valueAt(i,j) != r.noData())){
						if (shape == RECTANGLE || (dist(x,y,i,j) <= size)){
							if (c > r.valueAt(i,j)){
								c = r.valueAt(i,j);
							}
						}
					}
				}
			}
		}

		if (mode == MAX){
			c = r.valueAt(x,y);
			for (int i = x - (int)size; i <= x + (int)size; i++){
				for (int j = y - (int)size; j <= y + (int)size; j++){
					if ((r.inExtend(i,j)) && (r.valueAt(i,j) != r.noData())){
						if (shape == RECTANGLE || (dist(x,y,i,j) <= size)){
							if (c < r.valueAt(i,j)){
								c = r.valueAt(i,j);
							}
						}
					}
				}
			}
		}
		
		if (mode == MEDIAN){
			for (int i = x - (int)size; i <= x + (int)size; i++){
				for (int j = y - (int)size; j <= y + (int)size; j++){
					if ((r.inExtend(i,j)) && (r.valueAt(i,j) != r.noData())){
						if (shape == RECTANGLE || (dist(x,y,i,j) <= size)){
							d = addToArray(d,r.valueAt(i,j));
						}
					}
				}
			}	
			c = median(d);
		}

		if (mode == MAYOR){
			for (int i = x - (int)size; i <= x + (int)size; i++){
				for (int j = y - (int)size; j <= y + (int)size; j++){
					if ((r.inExtend(i,j)) && (r.valueAt(i,j) != r.noData())){
						if (shape == RECTANGLE || (dist(x,y,i,j) <= size)){
							d = addToArray(d,r.valueAt(i,j));
						}
					}
				}
			}	
			c = mayor(d);
		}

		if (mode == MINOR){
			for (int i = x - (int)size; i <= x + (int)size; i++){
				for (int j = y - (int)size; j <= y + (int)size; j++){
					if ((r.inExtend(i,j)) && (r.valueAt(i,j) != r.noData())){
						if (shape == RECTANGLE || (dist(x,y,i,j) <= size)){
							d = addToArray(d,r.valueAt(i,j));
						}
					}
				}
			}	
			c = minor(d);
		}
		
		
		// For a mode that matches no branch, the result is 0.
		return c;
	}

	/**setzt den Filtermodus */
	public void setMode(int newMode){
		mode = newMode;
	}
	
	/**gitb den Filtertyp nach gesetzten Modus */
	public int getMode(){
		return mode;
	}

	/**setzt die Größe des Fensters */
	public void setSize(float s){
		// The loops truncate size but the circle test uses it as given. 2.5 gives a 5x5 window
		// with a circle of radius 2.5.
		size = s;
	}
	
	/**gibt die Größe des Fensters */
	public float getSize(){
		return size;
	}

	/**setzt den linearen Filtermodus und das Filterraster */
	public void setFilter(int mode, Raster filter){
		this.mode = mode;
		this.filter = filter;
	}
	
	/**setzt das Filterraster */
	public void setFilter(Raster filter){
		this.filter = filter;
	}
	
	/**gibt das Filterraster */
	public Raster getFilter(){ return filter;}
	
}
