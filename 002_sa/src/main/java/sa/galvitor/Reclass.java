package sa.galvitor;

import sa.lorronia.Raster;

public class Reclass {
	public static final int RANGE = 1;
	public static final int VALUE = 2;
	
	protected int mode;
	
	protected float[] oldClass;
	protected float[] oldClassMax;
	protected float[] newClass;
	
	/** defines a reclass. if a Value matched the identifier (oldClass), a value mit newClass-value is replaced in the Raster.*/
	public Reclass(float[] oldc, float[] newc){
		oldClass = oldc;
		newClass = newc;
		mode = VALUE;
	}
	
	/** defines a reclass. if a Value is in the Range (oldClass and oldClassMax), a value mit newClass-value is replaced in the Raster. */
	public Reclass(float[] oldc, float[] oldcm, float[] newc){
		oldClass = oldc;
		oldClassMax = oldcm;
		newClass = newc;
		mode = RANGE;
	}
	
	/** calculate a reclassed Raster */
	public Raster reclass(Raster r){
		Raster ret = r.empty();
		
		for (int i=0;i<r.sizeX();i++){
			for (int j=0;j<r.sizeY();j++){
				boolean rc = false;
				// Every pair is tested, so a later match overwrites an earlier one. Entries beyond
				// the shorter array are ignored.
				for (int k=0;((k<oldClass.length) && (k<newClass.length));k++){
					if (mode == VALUE){
						if (r.valueAt(i,j) == oldClass[k]){
							ret.setValueAt(i,j,newClass[k]);
							rc  = true;
						}
					}
					else{
						// Both range bounds are inclusive.
						if ((r.valueAt(i,j) >= oldClass[k])
						  && (r.valueAt(i,j) <= oldClassMax[k])){
							ret.setValueAt(i,j,newClass[k]);
							rc  = true;
						}
					}
				}
				// Values with no match are copied unchanged.
				if (!rc) ret.setValueAt(i,j,r.valueAt(i,j));
			}
		}
		
		return ret;
	}

}
