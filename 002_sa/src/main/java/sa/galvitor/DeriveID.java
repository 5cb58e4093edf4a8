package sa.galvitor;

import java.awt.Point;
import java.util.ArrayList;

import sa.lorronia.Raster;

/**This Class can be used to generate a new Raster which contains only patch IDs, so every cohesive region gets an unique ID

 */
public class DeriveID extends BasicCalc{
	protected Raster raster;

 	/**calculates new Raster */
	public Raster deriveID(Raster r){
		raster = r;
		// The result starts as all noData, so a noData cell in it means the cell is not yet
		// labelled.
		Raster ret = r.empty();

		for (int i=0;i<ret.sizeX();i++){
			for (int j=0;j<ret.sizeY();j++){
				ret.setValueAt(i,j,raster.noData());
			}
		}
		
		int nr = 0;
		for (int i=0;i<ret.sizeX();i++){
			for (int j=0;j<ret.sizeY();j++){
				// Each fill labels the whole region, so nr counts patches and IDs here run 0, 1, 2
				// and so on.
				if (( ret.valueAt(i,j) == raster.noData() )
				  && (raster.valueAt(i,j) != raster.noData())){
					fillPatch(ret,i,j,nr);
					nr++;
				}
			}
		}
		return ret;
	}
		
	/**
	 * Flood fill over all 8 neighbours, diagonals included, that hold exactly the start value. The
	 * start cell is in its own 3x3 window, so it gets labelled in the first pass.
	 */
	protected void fillPatch(Raster ret, int x, int y, int nr){
		ArrayList<Point> queue = new ArrayList<Point>();
		float v = raster.valueAt(x,y);
		
		// start with the given point
		queue.add(new Point(x,y));
		
		// each run examines all points queued in the previous run
		boolean done = false;
		// The loop stops after a pass that labels no new cell.
		while (!done){
			done = true;
			int s = queue.size();
			for (int c=0;c<s;c++){		// indexed loop, the queue grows while iterating
				Point p  = queue.get(c);
				
				for (int i=p.x-1;i<=p.x+1;i++){
					for (int j=p.y-1;j<=p.y+1;j++){
						if ((i >=0) && (i < raster.sizeX())
						 && (j >=0) && (j < raster.sizeY())
						 && (raster.valueAt(i,j) != raster.noData())
						 && ((ret.valueAt(i,j) == ret.noData()))
						 && (raster.valueAt(i,j) == v)
						 ){
							
							done = false;
							ret.setValueAt(i,j,nr);
							queue.add(new Point(i,j));
						}
					}
				}
			}
			
			// remove the points examined in this run
			for (int c=0;c<s;c++){
				queue.remove(0);
			}
		}
	}

	/**calculates new Patch-Raster, using only cells with equal value in both Rasters */
	public Raster deriveID(Raster r, Raster other){
		raster = r;
		Raster ret = r.empty();

		for (int i=0;i<ret.sizeX();i++){
			for (int j=0;j<ret.sizeY();j++){
				ret.setValueAt(i,j,raster.noData());
			}
		}
		
		// Here IDs start at 1, while the single-raster version starts at 0.
		int nr = 1;
		for (int i=0;i<ret.sizeX();i++){
			for (int j=0;j<ret.sizeY();j++){
				if (( ret.valueAt(i,j) == raster.noData() )
				  && (raster.valueAt(i,j) != raster.noData())
				  && (other.valueAt(i,j) != other.noData())
				 ){
					fillPatch(ret,i,j,nr,other);
					nr++;
				}
			}
		}
		return ret;
	}
	
	/**
	 * A cell joins the patch only if both rasters hold the same values as the start cell.
	 */
	protected void fillPatch(Raster ret, int x, int y, int nr, Raster other){
		ArrayList<Point> queue = new ArrayList<Point>();
		float v = raster.valueAt(x,y);
		float v2 = other.valueAt(x,y);
		
		// start with the given point
		queue.add(new Point(x,y));
		
		// each run examines all points queued in the previous run
		boolean done = false;
		while (!done){
			done = true;
			int s = queue.size();
			for (int c=0;c<s;c++){		// indexed loop, the queue grows while iterating
				Point p  = queue.get(c);
				
				for (int i=p.x-1;i<=p.x+1;i++){
					for (int j=p.y-1;j<=p.y+1;j++){
						if ((i >=0) && (i < raster.sizeX())
						 && (j >=0) && (j < raster.sizeY())
						 && (raster.valueAt(i,j) != raster.noData())
						 && (other.valueAt(i,j) != other.noData())
						 && ((ret.valueAt(i,j) == ret.noData()))
						 && (raster.valueAt(i,j) == v)
						 && (other.valueAt(i,j) == v2)
						 ){
							
							done = false;
							ret.setValueAt(i,j,nr);
							queue.add(new Point(i,j));
						}
					}
				}
			}
			
			// remove the points examined in this run
			for (int c=0;c<s;c++){
				queue.remove(0);
			}
		}
	}


}
