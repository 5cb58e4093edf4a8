package sa.galvitor;

import java.util.Arrays;

import sa.lorronia.Raster;

/**
 * Distances and array statistics shared by the filters and metrics.
 */
public class BasicCalc {

	/** Euclidean distance in cells */
	public float dist(float x1, float y1, float x2, float y2){
		return (float)Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));
	}

	/** Euclidean distance in cells between two cells of r; times r.cellsize() it is in map units */
	public float dist(Raster r, float x1, float y1, float x2, float y2){
		return dist(x1,y1,x2,y2);
	}

	/** returns a new array one element longer with v at the end */
	public float[] addToArray(float[] a, float v){
		float[] ret = Arrays.copyOf(a, a.length+1);
		ret[a.length] = v;
		return ret;
	}

	/** the middle value, or the mean of the two middle values for an even count */
	public float median(float[] a){
		float[] s = a.clone();
		Arrays.sort(s);
		if (s.length%2 == 1) return s[s.length/2];
		return (s[s.length/2-1]+s[s.length/2])/2;
	}

	/** the most frequent value; of equally frequent values the smallest */
	public float mayor(float[] a){
		return byCount(a, true);
	}

	/** the least frequent value; of equally frequent values the smallest */
	public float minor(float[] a){
		return byCount(a, false);
	}

	private float byCount(float[] a, boolean most){
		float[] s = a.clone();
		Arrays.sort(s);
		float ret = 0;
		int best = most ? 0 : Integer.MAX_VALUE;
		for (int i=0;i<s.length;){
			int j = i;
			while (j<s.length && s[j] == s[i]) j++;
			if (most ? (j-i > best) : (j-i < best)){
				best = j-i;
				ret = s[i];
			}
			i = j;
		}
		return ret;
	}

	/** true if a 4-neighbour of (x,y) lies outside id or holds another value */
	public boolean isEdge4(Raster id, int x, int y){
		int[][] n = {{x-1,y},{x+1,y},{x,y-1},{x,y+1}};
		for (int k=0;k<n.length;k++){
			if (!id.inExtend(n[k][0],n[k][1])) return true;
			if (id.valueAt(n[k][0],n[k][1]) != id.valueAt(x,y)) return true;
		}
		return false;
	}
}
