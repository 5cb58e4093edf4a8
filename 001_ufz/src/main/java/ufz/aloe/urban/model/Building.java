package ufz.aloe.urban.model;

import java.awt.Point;
import java.util.Vector;

import sa.galvitor.BasicCalc;
import sa.lorronia.Raster;

/**
 * A building at a position in map units, with its flats, households and attractiveness per
 * household type.
 */
public class Building extends Point {

	private float ID;
	private LandParcel landParcel;
	private StructureType structureType;
	private Flat flat;
	private int numberOfFlats;
	private boolean toBuy;
	/** cost class of the flats, compared with a household's budget class */
	private int cost;
	private int greeneryClass;
	private int yearsVacant;
	private float[] attractiveness;
	private Vector<Household> households = new Vector<Household>();

	/**
	 * The greenery class is the mean greenery, noData left out, of the cells within
	 * maxRangeGreenery map units, times greeneryClasses and capped at the last class.
	 */
	public Building( int x, int y, Raster cost, LandParcel landParcel, StructureType structureType, float ID, Flat flat,
			int numberOfFlats, boolean toBuy, Raster greenery, int maxRangeGreenery, int greeneryClasses ) {
		super( x, y );
		int[] c = cost.getCoordsRelative( x, y );
		this.cost = (int)cost.valueAt( c[0], c[1] );
		this.landParcel = landParcel;
		this.structureType = structureType;
		this.ID = ID;
		this.flat = flat;
		flat.setBuilding( this );
		this.numberOfFlats = numberOfFlats;
		this.toBuy = toBuy;

		int[] g = greenery.getCoordsRelative( x, y );
		int r = (int)( maxRangeGreenery / greenery.cellsize() );
		BasicCalc calc = new BasicCalc();
		float sum = 0;
		int n = 0;
		for ( int i = g[0] - r; i <= g[0] + r; i++ ) {
			for ( int j = g[1] - r; j <= g[1] + r; j++ ) {
				if ( greenery.inExtend( i, j ) && greenery.valueAt( i, j ) != greenery.noData()
						&& calc.dist( greenery, i, j, g[0], g[1] ) * greenery.cellsize() <= maxRangeGreenery ) {
					sum += greenery.valueAt( i, j );
					n++;
				}
			}
		}
		greeneryClass = n == 0 ? 0 : Math.min( (int)( sum / n * greeneryClasses ), greeneryClasses - 1 );
	}

	/**
	 * For household type ID k+1, attractiveness[k] sums the weights[k] of social milieu,
	 * structure type, schools, shopping and greenery times their values for this building.
	 */
	public void calculateAttractiveness( HouseholdType[] householdTypeArray, LandParcel[] landParcelArray,
			float[][] landParcelDistances, Vector<Infrastructure> infrastructure,
			float[] maximumPropertyDistances, float[][] weightsOfParameters ) {
		attractiveness = new float[householdTypeArray.length];

		// mean inhabitants per area of each type over the parcels within reach
		float[] milieu = new float[householdTypeArray.length];
		int near = 0;
		for ( LandParcel p: landParcelArray ) {
			if ( landParcelDistances[landParcel.getID()][p.getID()] <= maximumPropertyDistances[City.SOCIAL_MILIEU] ) {
				near++;
				for ( int j = 0; j < milieu.length; j++ )
					milieu[j] += p.getInhabitantsPerArea()[j];
			}
		}

		// which school subTypes and whether a shop lie within reach
		boolean[] school = new boolean[City.GYMNASIUM + 1];
		boolean shop = false;
		for ( Infrastructure inf: infrastructure ) {
			if ( inf.getType() == City.TYPE_SCHOOL && distance( inf ) <= maximumPropertyDistances[City.TYPE_SCHOOL] )
				school[inf.getSubType()] = true;
			if ( inf.getType() == City.TYPE_SHOPPING && distance( inf ) <= maximumPropertyDistances[City.TYPE_SHOPPING] )
				shop = true;
		}

		for ( HouseholdType h: householdTypeArray ) {
			int k = h.getID() - 1;
			float[] w = weightsOfParameters[k];
			float social = 0;
			for ( int j = 0; j < milieu.length && near > 0; j++ )
				social += h.getAttractivenessWeightsPopDens()[j] * milieu[j] / near;
			float schools = 0;
			for ( int s = City.GRUNDSCHULE; s <= City.GYMNASIUM; s++ )
				if ( school[s] )
					schools += h.getAttractivenessInfrastructure()[s];
			attractiveness[k] = w[City.SOCIAL_MILIEU] * social
					+ w[City.STRUCTURETYPE] * h.getAttractivenessStructureType()[structureType.getID() - 1]
					+ w[City.TYPE_SCHOOL] * schools
					+ w[City.TYPE_SHOPPING] * ( shop ? h.getAttractivenessInfrastructure()[0] : 0 )
					+ w[City.TYPE_GREENERY] * h.getAttractivenessGreenery()[greeneryClass];
		}
	}

	/**
	 * Counts the years in a row in which at least the given share of flats stood vacant.
	 */
	public void updateNextStep( float share ) {
		if ( getPercentVacancy() >= share )
			yearsVacant++;
		else
			yearsVacant = 0;
	}

	/**
	 * True once the building stood vacant for minYearsVacant years in a row.
	 */
	public boolean remove( int minYearsVacant ) {
		return yearsVacant >= minYearsVacant;
	}

	public int getVacancy() {
		return numberOfFlats - households.size();
	}

	/**
	 * The vacant share of the flats, 1 for an empty building.
	 */
	public float getPercentVacancy() {
		return getVacancy() / (float)numberOfFlats;
	}

	/**
	 * Households per type at index ID-1; households without a type are not counted.
	 */
	public int[] getHouseholdTypes( HouseholdType[] householdTypeArray ) {
		int[] ret = new int[householdTypeArray.length];
		for ( Household h: households )
			if ( h.getHouseholdTypeID() > 0 )
				ret[h.getHouseholdTypeID() - 1]++;
		return ret;
	}

	/**
	 * Adds the inhabitants of this building per cohort into c.
	 */
	public int[] getCohorts( int[] c ) {
		for ( Household h: households )
			for ( Inhabitant i: h.getInhabitants() )
				c[i.getCohort()]++;
		return c;
	}

	public float getID() {
		return ID;
	}

	public int getLandParcelID() {
		return landParcel.getID();
	}

	public int getBoroughID() {
		return landParcel.getBorough();
	}

	public int getStructureTypeID() {
		return structureType.getID();
	}

	public StructureType getStructureType() {
		return structureType;
	}

	public int getNumberOfFlats() {
		return numberOfFlats;
	}

	public Flat getFlat() {
		return flat;
	}

	public int getCost() {
		return cost;
	}

	public Vector<Household> getHouseholds() {
		return households;
	}

	public float[] getAttractiveness() {
		return attractiveness;
	}
}
