package ufz.aloe.urban.model;

/**
 * The flats of one building. Households move in and out through it, and its parcel counts the
 * migration.
 */
public class Flat {

	private LandParcel landParcel;
	private StructureType structureType;
	private Building building;

	public Flat( LandParcel landParcel, StructureType structureType ) {
		this.landParcel = landParcel;
		this.structureType = structureType;
	}

	/**
	 * Called by the building this flat belongs to.
	 */
	void setBuilding( Building b ) {
		building = b;
	}

	/**
	 * Takes the household only while the building has a vacant flat.
	 */
	public boolean addHousehold( Household h ) {
		if ( building.getVacancy() <= 0 )
			return false;
		building.getHouseholds().add( h );
		landParcel.migrateIn( h );
		return true;
	}

	public void removeHousehold( Household h ) {
		building.getHouseholds().remove( h );
		landParcel.migrateOut( h );
	}

	public Building getBuilding() {
		return building;
	}

	public LandParcel getLandParcel() {
		return landParcel;
	}

	public StructureType getStructureType() {
		return structureType;
	}

	public float[] getAttractiveness() {
		return building.getAttractiveness();
	}

	public int getCost() {
		return building.getCost();
	}
}
