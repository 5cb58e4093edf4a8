package sa.galvitor;

import java.awt.Point;
import java.util.ArrayList;

import sa.lorronia.Raster;

/** PathFinder is used to calculate path-Rasters for a given start-point.
<ul>
		<li> All cells with value '1' in the start-Raster are start cells with accumulated cost 0.
		<li> Go through all cells in the queue and update the accumulated cost of their neighbours, if there are changes add these neighbours to the queue.
		<li> Remove cell from the queue, if it did not change any neighbour.
		<li> Trace the path back from the given point to a start cell.
</ul>
With this method pathes around barrieres can be searched.
If no costRaster is given, all costs are set to '1'.
 */

public class PathFinder extends BasicCalc{
	
	protected Raster raster;
	protected Raster start;
	
	/**find path between defined rasters*/
	public Raster findPath(Raster cost, Raster strt, float x, float y){
		raster = cost;
		if (raster == null) {
			// Without a cost raster every cell costs 1.
			raster = strt.empty();
			raster.fill(1);
		}
		start = strt;
		// World coordinates are turned into cell indices of the start raster.
		int[] c = start.getCoordsRelative(x,y);
		System.out.println(""+c[0]+"   "+c[1]);
		Raster r2 = getPath(raster, start,  c[0], c[1]);
		return r2;
	}

	protected Raster getPath(Raster r, Raster s, int x, int y){
		
		ArrayList<Point> queue = new ArrayList<Point>();
		raster = r;
		Raster ret = r.empty();
		Raster from = r.empty();
		
		Raster path = r.empty();
		path.fill(0);

		float sq2 = (float)Math.sqrt(2);
		
		// noData anlegen
		for (int i=0;i<ret.sizeX();i++){
			for (int j=0;j<ret.sizeY();j++){
				ret.setValueAt(i,j,ret.noData());
			}
		}
		
		for (int i=0;i<ret.sizeX();i++){
			for (int j=0;j<ret.sizeY();j++){
				// Only cells holding exactly 1 are start cells, with accumulated cost 0.
				if (s.valueAt(i,j) == 1){
					queue.add(new Point(i,j));
					ret.setValueAt(i,j,0);
				}
			}
		}

		boolean done = false;
		while (!done){
			done = true;
			int size = queue.size();
			for (int c=0;c<size;c++){		// c *einfach* in schleife gestellt
				Point p  = queue.get(c);
				// nur durchführen wenn pixel nicht noData ist
				if (raster.valueAt(p.x,p.y) != raster.noData()){
					
					// if Point does not add something, it is dumped
					int dir = 0;
					boolean t = false;
					for (int i=p.x-1;i<=p.x+1;i++){
						for (int j=p.y-1;j<=p.y+1;j++){
							// Neighbours are numbered 1..8 in scan order, centre skipped: 1 is
							// (-1,-1), 4 is (0,-1), 5 is (0,+1), 8 is (+1,+1).
							if ((i != p.x) || (j != p.y)) dir++;
							if ((i >=0) && (i < raster.sizeX())
							 && (j >=0) && (j < raster.sizeY())
							 && (raster.valueAt(i,j) != raster.noData())){
							 	
							 	// The step cost is the mean of both cell costs times cellsize.
							 	// With cellsize 10 and costs 1 and 3 it is 20, or about 28.3 on a
							 	// diagonal.
							 	float step = ret.cellsize()* ( raster.valueAt(i,j) + raster.valueAt(p.x,p.y)) /2;
							 	// diagonal steps are longer
							 	if (!((i == p.x) || (j == p.y))) step *= sq2;
							 	float sum = ret.valueAt(p.x,p.y) + step;
							 	
								// A cell is updated when reached first or by a strictly cheaper
								// sum.
								if ((ret.valueAt(i,j) == ret.noData())
								 || ((sum >= 0) && (ret.valueAt(i,j) > sum))){
								 	
									ret.setValueAt(i,j,sum);
									from.setValueAt(i,j,dir);
									done = false;
									t = true;
									queue.add(new Point(i,j));
								}
							}
						}
					}
					if (!t) {
						// Stepping c and size back keeps the indexed loop on the next unvisited
						// point.
						queue.remove(c);	// remove done cells
						c--;
						size--;
					}
				}
			}
		}
		
		int i = x;
		int j = y;
		path.setValueAt(i,j,1);
		int dir;
		do{
			dir = (int)from.valueAt(i,j);
			
			// Each code undoes the offset it was recorded with: code 1 was reached from (+1,+1).
			if (dir == 1)	{i++;j++;}
			if (dir == 2)	{i++;}
			if (dir == 3)	{i++;j--;}
			if (dir == 4)	{j++;}
			if (dir == 5)	{j--;}
			if (dir == 6)	{i--;j++;}
			if (dir == 7)	{i--;}
			if (dir == 8)	{i--;j--;}
			
			path.setValueAt(i,j,1);
		} while ((ret.valueAt(i,j) != 0) && (ret.valueAt(i,j) != ret.noData()));
		return path;
	}
}
