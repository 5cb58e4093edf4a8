package sa.galvitor;

import sa.lorronia.Raster;
import sa.lorronia.Raster1D;

/**The Class calculates some metrics for the internal calculation of patch distances.
 * Different patch metric calculations for connectivity (e.g. proximity and connect) use the following structure:<br>
<ul>
 	<li> calculate the patches of the same class in the given Raster.
	<li> calculate distances between patches and patch sizes
	<li> apply some index-calculation (e.g. proximity or connect)
</ul>
 * Note that internal parameters are stored, so metrics for the same Raster shouldn't be calculated simultaneously
 */
public class PatchMetric extends BasicCalc{
	
	/** patchDist stores the distances between patches <br>
	 * call as follows patchDist.valueAt(patchnr.1,patchnr.2); */
	public Raster patchDist;
	
	/** raster is given Raster */
	public Raster raster;
	
	/** patch-Raster, each cell consits the patch-ID */
	public Raster id;
	
	/** Stores the size of the patches */
	public float[] patchArea;

	/** stores the patch perimeters */
	public float[] patchPeri;

	/** stores the values of the patches */
	public int[] genes;
	
	/**
	 * This is the summed area of all cells with ID >= 0. The calc methods set it and cohesion
	 * reads it.
	 */
	float A;
	
	/**create a new PatchMetric Calc. 
	@param r original Raster 
	@param derive 'true' if id is not calculated yet, 'false' if id is given. If the case of false id is assumed to consist of sequential integers (zero-based)
	*/
	public PatchMetric(Raster r, boolean derive){
		// With derive false, r itself is taken as the ID raster, so each ID maps to itself in
		// genes.
		DeriveID dID = new DeriveID();	
		if (derive) id = dID.deriveID(r);
		else id = r;
		raster = r;
		
		deriveGenes(r,id);
	}
	

	/** for each pair of patches the nearest distance is calculated. Distance are stored in patchDist[patchnr.1,patchnr.2]*/
	public void calcNearestPatchDistances(){
		calcNearestPatchDistances(raster,id,genes.length);
	}
	
	/** for each pair of patches the nearest distance is calculated. Distance are stored in patchDist[patchnr.1,patchnr.2]*/
	public void calcNearestPatchDistances(Raster r, Raster id, int gen){
		deriveGenes(r,id);
		
		patchArea = new float[gen];
		patchPeri = new float[gen];
		// A gen x gen matrix. The corner-to-corner distance of the raster serves as the value for
		// pairs not yet measured.
		patchDist = new Raster1D(gen,gen,1,-9999);
		A = 0;

		float d = dist(r,0f,0f,id.sizeX(),id.sizeY());
		
		for (int i=0;i<gen;i++){
			for (int j=0;j<gen;j++){
				patchDist.setValueAt(i,j,d);
			}
		}
		
		for (int i=0;i<id.sizeX();i++){
			System.out.println(new StringBuilder().append(""+i).append(" von ").append(id.sizeX()).toString());
			for (int j=0;j<id.sizeY();j++){
				if (j%50 == 0) System.out.print(".");
				// Negative IDs are skipped. Each cell adds cellsize squared, e.g. 100 for cellsize
				// 10.
				if (id.valueAt(i,j) >= 0){
					patchArea[(int)id.valueAt(i,j)] += r.cellsize()*r.cellsize();
					A += r.cellsize()*r.cellsize();

					// For every edge cell the whole grid is scanned again, so run time grows with
					// cell count squared.
					if (isEdge4(id,i,j)) {
						for (int k=0;k<id.sizeX();k++){
							for (int l=0;l<id.sizeY();l++){
								if (isEdge4(id,k,l)){	
									d = 	dist(r,i,j,k,l);
									if (id.valueAt(k,l) >= 0){
										if (id.valueAt(i,j) == id.valueAt(k,l)){
											// patchPeri here holds the largest distance between
											// two edge cells of the same patch.
											if (d > patchPeri[(int)id.valueAt(i,j)]) patchPeri[(int)id.valueAt(i,j)] = d; 
											patchDist.setValueAt((int)id.valueAt(i,j),(int)id.valueAt(k,l),0);
										}
										else{
											// Both directions are kept at the smaller distance, so
											// the matrix stays symmetric.
											if (d < patchDist.valueAt((int)id.valueAt(i,j),(int)id.valueAt(k,l))){
												patchDist.setValueAt((int)id.valueAt(i,j),(int)id.valueAt(k,l),d);
												patchDist.setValueAt((int)id.valueAt(k,l),(int)id.valueAt(i,j),d);
											}
										}
									}
								}
							}
						}
					}
				}
			}
			System.out.println();
		}
	}

	/** for each pair of patches the distance between their centroids is calculated. Distance are stored in patchDist[patchnr.1,patchnr.2]*/
	public void calcAveragePatchDistances(){
		calcAveragePatchDistances(raster,id,genes.length);
	}
	
	/** for each pair of patches the distance between their centroids is calculated. Distance are stored in patchDist[patchnr.1,patchnr.2]*/
	public void calcAveragePatchDistances(Raster r, Raster id, int gen){
		deriveGenes(r,id);
		
		patchArea = new float[gen];
		patchPeri = new float[gen];

		patchDist = new Raster1D(gen,gen,1,-9999);
		float[][] centroid = new float[gen][3];
		
		A = 0;

		float d = dist(r,0f,0f,id.sizeX(),id.sizeY());
		
		for (int i=0;i<gen;i++){
			for (int j=0;j<gen;j++){
				patchDist.setValueAt(i,j,d);
			}
		}
		
		for (int i=0;i<id.sizeX();i++){
			for (int j=0;j<id.sizeY();j++){
				if (id.valueAt(i,j) >= 0){
					patchArea[(int)id.valueAt(i,j)] += r.cellsize()*r.cellsize();
					A += r.cellsize()*r.cellsize();
					
					// Per patch: cell count, sum of i, sum of j. The loop below turns the sums
					// into the mean cell position.
					centroid[(int)id.valueAt(i,j)][0] += 1;
					centroid[(int)id.valueAt(i,j)][1] += i;
					centroid[(int)id.valueAt(i,j)][2] += j;
				}
			}
		}
		
		for (int i=0;i<centroid.length;i++){
			if (centroid[i][0] != 0){
				centroid[i][1] /= centroid[i][0];
				centroid[i][2] /= centroid[i][0];
			}
		} 
		
		for (int i=0;i<centroid.length;i++){
			for (int j=0;j<centroid.length;j++){
				// Patches without cells keep the initial corner-to-corner distance.
				if ((centroid[i][0] != 0) && (centroid[j][0] != 0)){
					patchDist.setValueAt(i,j,dist(r,centroid[i][1],centroid[i][2],centroid[j][1],centroid[j][2]));
				}
			}
		} 
	}

	
	public void calcPatchAreas(){
		calcPatchAreas(raster,id,genes.length);
	}
	
	/** for each patch the area is calculated. Areas are stored in patchArea[patchnr]*/
	public void calcPatchAreas(Raster r, Raster id, int gen){
		deriveGenes(r,id);
		
		patchArea = new float[gen];
		A = 0;

		for (int i=0;i<id.sizeX();i++){
			for (int j=0;j<id.sizeY();j++){
				if (id.valueAt(i,j) >= 0){
					patchArea[(int)id.valueAt(i,j)] += r.cellsize()*r.cellsize();
					A += r.cellsize()*r.cellsize();
				}
			}
		}
	}

	
	/** create a Array where index is patch-Nr and value is class in the given Raster r!
	 * values are in range [0..MAX(id)]*/
	public void deriveGenes(Raster r, Raster id){
		// IDs must be integers 0..max. IDs with no cells leave their genes entry at 0.
		int n = (int)id.maxValue();
		genes = new int[n+1];	// +1 !!!

		for (int i=0;i<r.sizeX();i++){
			for (int j=0;j<r.sizeY();j++){
				if ((int)id.valueAt(i,j) >= 0) genes[(int)id.valueAt(i,j)] = (int)r.valueAt(i,j);
			}
		}
	}



	/**returns the Simpson Diversity for the given Raster in range [0,1]. 0 means only the same class exists, higher values mean more diverse classes.
	 * Values with 'noData' are ignored.*/
	public float simpsonDiv(Raster r){
		// Cell values are used as indices, so valid values must be non-negative integers. With no
		// valid cells total is 0 and the result is NaN.
		float[] p = new float[(int)r.maxValue()+1];
		float total = 0;
		float ret = 0;
		for (int i=0;i<r.sizeX();i++){
			for (int j=0;j<r.sizeY();j++){
				if (r.valueAt(i,j) != r.noData()){
					total++;
					p[(int)r.valueAt(i,j)]++;
				}
			}
		}
	
		for (int i=0;i<p.length;i++) {
			ret += (float)Math.pow(p[i]/total,2);
		}
		return 1-ret;
	}
	
	/** code for the connect-grade.
	 * The connect-grade is definded as the number of real connections between patches (of the same habitat!!!)
	 * divided by their maximum number of possible connections */	
	public float connect(Raster r, int cla, float radius){
		// The radius is turned into cells, e.g. 100 with cellsize 25 gives 4.
		int rad = (int)(radius/r.cellsize());
		
		float cnt = 0;
		float c =   0;
		/** count patches of cla */
		
		for (int i=0;i<genes.length;i++){
			if (genes[i] == cla){
				// count patches
				cnt++;
				
				/** check for connections (only to following patches, so a,b and b,a are the same)*/
				for (int j=i+1;j < genes.length;j++){
					if ((i !=j) && (genes[j] == cla)
					&& ((patchDist.valueAt(i,j) <= rad))
					) c++;
				}
			}
		}

		if (cnt <= 1) return 0;
		
		// Each unordered pair is counted once. With 4 patches there are 6 possible pairs, so 3
		// connected pairs give 0.5.
		return c / (cnt * (cnt-1) / 2);
	}
	
	
	/** Index-calculation for the 'Degree of Cohesion' of the given patch-Type.
	 * If there is no splitting, the range in [0,1].
	 */
	public float cohesion(Raster r, int cla){
		float sp = 0;
		float spa = 0;
		
		for (int i=0;i<genes.length;i++){
			if (genes[i] == cla){
				sp += patchPeri[i];
				spa += patchPeri[i] * (float)Math.sqrt(patchArea[i]);
			}
		}
		if (spa == 0) return 0;
		
		// An A of 1 makes the correction term divide by zero.
		return ((1 - ( sp / spa )) * (1 / (1 - (1/(float)Math.sqrt(A)))));
		
	}
	
	/** Index-calculation for proximity.
	 * A searchdistance is not used, so every patch is included.
	 */
	public float proximity(Raster r, int cla){
		float area = 0;
		float d = 0;

		float c = 0;
		float p = 0;
		
		for (int i=0;i<genes.length;i++){
			area = 0;
			// For each patch, d restarts at the raster diagonal in cells.
			d = dist(0f,0f,r.sizeX(),r.sizeY());
			if (genes[i] == cla){
				c++;
				area = patchArea[i];
				for (int j=0;j<genes.length;j++){
					if ((i !=j) && (patchDist.valueAt(i,j)<d)){
						d = patchDist.valueAt(i,j);
					}
				}
			}
			// Patches of another class add 0 because their area stays 0. The cellsize factors
			// cancel.
			p += ( area * r.cellsize() * r.cellsize()) / ( d * d * r.cellsize() * r.cellsize());
		}
		if (c <= 1) return 0;
		
		// Half the number of cells: a 5x5 raster gives 12.5.
		float norm = r.sizeX()*r.sizeY() / 2f;
		return (p/c)/norm;
	}

	

}
