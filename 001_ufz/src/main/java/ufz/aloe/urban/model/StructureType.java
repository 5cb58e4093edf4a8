/*
 * Describes one structure type by its ID, name, flats per building and mean radius. The parcel and
 * building construction code reads the flat count, and the ID serves as a one-based index into
 * type arrays.
 */
package ufz.aloe.urban.model;

public class StructureType {

	private int ID;
	private String structureTypes;
	
	private int flatsPerBuilding;
	private float[] useTypeAreaProportion; // number corresponds to the useTypeIDs (index-1)
	private float meanRadius;
	
	public StructureType( String structureTypes, int flatsPerBuilding, int ID, float meanRadius ) {
	
		this.ID = ID;
		this.structureTypes = structureTypes;
		this.flatsPerBuilding = flatsPerBuilding;
		this.meanRadius = meanRadius;
	}
	
	
	
	public int getFlatsPerBuilding() {
		return flatsPerBuilding;
	}

	public int getID() {
		return ID;
	}



	public float getMeanRadius() {
		return meanRadius;
	}
	
	
}
