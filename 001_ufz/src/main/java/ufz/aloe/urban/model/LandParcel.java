/*
 * Holds one land parcel of the urban model, with its buildings, counts of buildings per structure
 * type, per-type inhabitant densities and a per-type migration balance. The static init must run
 * before any parcel is built, because the constructor and resetMigration size their arrays from
 * the shared type arrays. The constructor creates one Building for each entry of the position
 * table that carries this parcel's ID. calculateAttractiveness hands the work to each building.
 * compareTo then orders parcels by the attractiveness entry chosen through the static sortField,
 * which all parcels share.
 */
package ufz.aloe.urban.model;

import java.util.Vector;

import sa.lorronia.Raster;

public class LandParcel implements Comparable {

	/**
	 * Shared by every parcel; both arrays are set once through init and indexed by type ID minus
	 * one.
	 */
	private static StructureType[] structureTypeArray;
	private static HouseholdType[] householdTypeArray;

	private int ID;
	private double area;
	private int initialStructureType;
	/**
	 * Indexed by structure type ID minus one; only the parcel's initial structure type gets a
	 * nonzero count.
	 */
	private int[] numberOfBuildings;
	private int maxNumberPlaces2Occupy;
	private int borough;
	private int[] vacancy_structureType;
	private double[] inhabitantsPerArea;
	private float[] attractiveness;
	/**
	 * Net count per household type: migrateIn adds one, migrateOut subtracts one, and
	 * resetMigration clears it.
	 */
	private int[] migration;
	private float meanAttractiveness;

	/** households which have the patch as their favourite */
	private Vector householdVector;

	/**
	 * Static, so one setSortField call changes the order used for every parcel at once.
	 */
	private static int sortField;
	private Vector<Building> buildings;


	/**
	 * Must be called before the first constructor call, or the array lengths read there are
	 * unavailable.
	 */
	public static void init( StructureType[] structureTypeArray, HouseholdType[] householdTypeArray ) {
		LandParcel.structureTypeArray = structureTypeArray;
		LandParcel.householdTypeArray = householdTypeArray;
	}

	/**
	 * buildingPos is read column by column: row 2 holds the owning parcel ID, and rows 0 and 1 go
	 * to the Building as its first two arguments. costs and proportionToBuy are indexed by initial
	 * structure type minus one.
	 */
	public LandParcel( int landParcelID, float area, int numberOfBuildings, int initialStructureType, int borough, Borough[] boroughArray,
			int[][] buildingPos, float[] proportionToBuy, Raster[] costs, Raster greenery, int maxRangeGreenery, int greeneryClasses ) {
		// generate the landParcel itself
		ID = landParcelID;
		this.area = area;

		this.initialStructureType = initialStructureType;
		this.numberOfBuildings = new int[structureTypeArray.length];
		this.migration = new int[householdTypeArray.length];

		buildings = new Vector<Building>();

		// generate its buildings
		for ( int j = 0; j < structureTypeArray.length; j++ ) {
			this.numberOfBuildings[j] = 0;
		}
		// Type 0 leaves every count at zero; any other type stores the given count at index type
		// minus one.
		if ( this.initialStructureType != 0 ) {
			this.numberOfBuildings[this.initialStructureType - 1] = numberOfBuildings;
		}

		// Each matched building gets the parcel ID plus a growing fraction as its ID, so the third
		// one on parcel 7 gets about 7.0003.
		float buildingID = 0f;
		for ( int i = 0; i < buildingPos[0].length; i++ ) {
			if ( buildingPos[2][i] == ID ) {
				// The Math.random comparison below makes each building a purchase with probability
				// proportionToBuy, so 0.3 marks about 30% of them.
				buildingID += 0.0001;
				// this building has to be built
				// make its parameters
				Flat fl = new Flat( this, structureTypeArray[initialStructureType - 1] );

				// make the building
				Building b = new Building( buildingPos[0][i], buildingPos[1][i], costs[initialStructureType - 1], this,
						structureTypeArray[initialStructureType - 1], ID + buildingID, fl,
						structureTypeArray[initialStructureType - 1].getFlatsPerBuilding(),
						Math.random() < proportionToBuy[initialStructureType - 1], greenery, maxRangeGreenery, greeneryClasses );
				// add building to buildings
				buildings.add( b );
			}
		}

		System.out.println( "parcel " + ID + ":  " + buildings.size() + " buildings");

		// Takes the numberOfBuildings argument, not the number of buildings actually created from
		// buildingPos.
		this.maxNumberPlaces2Occupy = numberOfBuildings;
		this.borough = borough;

		// generate its householdVector (empty at generation)
		householdVector = new Vector();

	}

	/**
	 * Replaces the stored vector; the per-type tally below stays local to this method.
	 */
	public void setHouseholds( Vector households ) {
		this.householdVector = households;

		int[] totHouseholdTypes = new int[householdTypeArray.length];
		for ( int j = 0; j < householdVector.size(); j++ ) {
			Household hhcurr = (Household)householdVector.elementAt( j );
			totHouseholdTypes[hhcurr.getHouseholdTypeID() - 1]++;
		}

	}

	/**
	 * Adds each household's persons into the slot for its type across all buildings, then divides
	 * by area; two type-1 households of 3 and 2 persons on area 50 give 0.1. An area of 0 yields
	 * Infinity or NaN.
	 */
	public void calculateInhabitantsPerArea( HouseholdType[] householdTypeArray, StructureType[] structureTypeArray ) {

		double[] inhabitants = new double[householdTypeArray.length];

		for ( Building b: buildings ) {
				Vector<Household> hh = b.getHouseholds();
				for ( Household h: hh ) {
					inhabitants[h.getHouseholdTypeID() - 1] += h.getNumPerson();
				}
		}
		for ( int j = 0; j < householdTypeArray.length; j++ )
			inhabitants[j] = inhabitants[j] / area;
		inhabitantsPerArea = inhabitants;

	}


	/**
	 * Clears the parcel-level array to zeros before the buildings compute their own values.
	 */
	public void calculateAttractiveness( HouseholdType[] householdTypeArray, LandParcel[] landParcelArray,
			float[][] landParcelDistances, Vector<Infrastructure> infrastructure,
			float[] maximumPropertyDistances, float[][] weightsOfParameters ) {

		// reset the parcel's attractiveness and let each building calculate its own
		attractiveness = new float[householdTypeArray.length];

		for ( Building b: buildings ) {
			b.calculateAttractiveness( householdTypeArray, landParcelArray, landParcelDistances,
					infrastructure, maximumPropertyDistances, weightsOfParameters );
		}
	}

	public static void setSortField( int i ) {
		sortField = i;
	}

	/**
	 * Needs calculateAttractiveness to have run on both parcels, because attractiveness stays null
	 * until then; a larger value sorts later.
	 */
	@Override
	public int compareTo( Object other ) {
		int i = 9;
		if ( attractiveness[sortField] < ( (LandParcel)other ).attractiveness[sortField] )
			i = -1;
		if ( attractiveness[sortField] == ( (LandParcel)other ).attractiveness[sortField] )
			i = 0;
		if ( attractiveness[sortField] > ( (LandParcel)other ).attractiveness[sortField] )
			i = 1;
		return i;
	}

	public double getArea() {
		return area;
	}

	public float[] getAttractiveness() {
		return attractiveness;
	}

	public int getBorough() {
		return borough;
	}

	public Vector getHouseholdVector() {
		return householdVector;
	}

	public int getID() {
		return ID;
	}

	public double[] getInhabitantsPerArea() {
		return inhabitantsPerArea;
	}

	public int getInitialStructureType() {
		return initialStructureType;
	}

	public int getMaxNumberPlaces2Occupy() {
		return maxNumberPlaces2Occupy;
	}

	public int[] getNumberOfBuildings() {
		return numberOfBuildings;
	}

	/**
	 * One entry per building, in the order of the buildings vector.
	 */
	public int[] getNumberOfFlats() {
		int[] ret = new int[buildings.size()];
		int c = 0;
		for ( Building b: buildings ) {
			ret[c] += b.getNumberOfFlats();
			c++;
		}

		return ret;
	}

	/**
	 * Collects each building's single flat, so the array lines up index for index with
	 * getBuildings.
	 */
	public Flat[] getFlats() {
		Flat[] ret = new Flat[buildings.size()];
		int c = 0;
		for ( Building b: buildings ) {
			ret[c] = b.getFlat();
			c++;
		}
		return ret;
	}

	public Vector<Building> getBuildings() {
		return buildings;
	}

	public float getMeanAttractiveness() {
		return meanAttractiveness;
	}

	/**
	 * Household type IDs of 0 or below are ignored; type 2 changes slot 1.
	 */
	public void migrateIn( Household h ) {
		if ( h.getHouseholdTypeID() > 0 )
			migration[h.getHouseholdTypeID() - 1]++;
	}

	public void migrateOut( Household h ) {
		if ( h.getHouseholdTypeID() > 0 )
			migration[h.getHouseholdTypeID() - 1]--;
	}

	public int[] getMigration() {
		return migration;
	}

	/**
	 * Allocates a fresh zeroed array, so an array obtained earlier from getMigration keeps its old
	 * counts.
	 */
	public void resetMigration() {
		migration = new int[householdTypeArray.length];
	}


}
