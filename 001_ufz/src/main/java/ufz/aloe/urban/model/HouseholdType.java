package ufz.aloe.urban.model;

/**
 * Holds per-type parameters plus the static constraint tables shared by all types.
 */
public class HouseholdType {

	private int ID;
	private String householdTypes;
	private int numPersons;
	private float[] attractivenessWeightsPopDens;
	private float[] attractivenessStructureTypeArray;
	private float[] attractivenessInfrastructure;
	private float[] attractivenessGreenery;
	private int minYearMove;
	/**
	 * Rows are read by Household and columns are type IDs minus one. Rows 0-19 bound members' ages
	 * and age offsets, rows from 21 on hold acceptance probabilities once a household is complete,
	 * and rows 25 to 30 are move-out age limits (above 1) or probabilities.
	 */
	private static float[][] householdTypeConstraints;
	/**
	 * Minimum members for a household to count as complete, indexed by type ID minus one.
	 */
	private static int[] personPerHousehold;
	/**
	 * Hard cap on members, indexed by type ID minus one.
	 */
	private static int[] maxPersonPerHousehold;

	/**
	 * Initializes a HouseholdType.
	 * 
	 * @param householdTypes
	 *            a string describing the household type.
	 * @param ID
	 *            the ID of the household type.
	 * @param numPersons
	 *            the number of persons per household.
	 * @param attractivenessWeightsPopDens
	 *            value of {@link #attractivenessWeightsPopDens}.
	 * @param attractivenessStructureTypeArray
	 *            value of {@link #attractivenessStructureTypeArray}.
	 * @param attractivenessInfrastructure
	 *            value of {@link #attractivenessInfrastructure}.
	 * @param attractivenessGreenery
	 *            value of {@link #attractivenessGreenery}.
	 * @param minYearMove
	 *            minimum number of years that have to be passed until a household
	 *            is able to move.
	 */
	public HouseholdType(final String householdTypes, final int ID, final int numPersons,
			final float[] attractivenessWeightsPopDens, final float[] attractivenessStructureTypeArray,
			final float[] attractivenessInfrastructure, final float[] attractivenessGreenery,
			final int minYearMove) {
		this.ID = ID;
		this.householdTypes = householdTypes;
		this.numPersons = numPersons;
		this.attractivenessWeightsPopDens = attractivenessWeightsPopDens;
		this.attractivenessStructureTypeArray = attractivenessStructureTypeArray;
		this.attractivenessInfrastructure = attractivenessInfrastructure;
		this.attractivenessGreenery = attractivenessGreenery;
		this.minYearMove = minYearMove;
	}

	/**
	 * static init method.
	 * 
	 * @param householdTypeConst
	 *            occupies {@link #householdTypeConstraints}.
	 * @param persPerHousehold
	 *            occupies {@link #personPerHousehold}.
	 * @param maxPersPerHousehold
	 *            occupies {@link #maxPersonPerHousehold}.
	 */
	public static void init(float[][] householdTypeConst, int[] persPerHousehold, int[] maxPersPerHousehold) {
		// Stored by reference without copying. Must run before any Household checks or derives a
		// type.
		HouseholdType.householdTypeConstraints = householdTypeConst;
		HouseholdType.personPerHousehold = persPerHousehold;
		HouseholdType.maxPersonPerHousehold = maxPersPerHousehold;

	}

	/**
	 * @return {@link #attractivenessWeightsPopDens}
	 */
	public float[] getAttractivenessWeightsPopDens() {
		return this.attractivenessWeightsPopDens;
	}

	/**
	 * @return {@link #attractivenessStructureTypeArray}
	 */
	public float[] getAttractivenessStructureType() {
		return this.attractivenessStructureTypeArray;
	}

	/**
	 * @return {@link #attractivenessInfrastructure}
	 */
	public float[] getAttractivenessInfrastructure() {
		return this.attractivenessInfrastructure;
	}

	/**
	 * @return {@link #attractivenessGreenery}
	 */
	public float[] getAttractivenessGreenery() {
		return this.attractivenessGreenery;
	}

	/**
	 * @return {@link #householdTypes}
	 */
	public String getHouseholdTypes() {
		return this.householdTypes;
	}

	/**
	 * @return {@link #numPersons}
	 */
	public int getNumPersons() {
		return this.numPersons;
	}

	/**
	 * @return {@link #minYearMove}
	 */
	public int getMinYearMove() {
		return this.minYearMove;
	}

	/**
	 * @return ID of the householdType.
	 */
	public int getID() {
		return this.ID;
	}

	/**
	 * @return {@link #householdTypeConstraints}
	 */
	public static float[][] getHouseholdTypeConstraints() {
		return HouseholdType.householdTypeConstraints;
	}

	/**
	 * @return {@link #personPerHousehold}
	 */
	public static int[] getPersonPerHousehold() {
		return HouseholdType.personPerHousehold;
	}

	/**
	 * @return {@link #maxPersonPerHousehold}
	 */
	public static int[] getMaxPersonPerHousehold() {
		return HouseholdType.maxPersonPerHousehold;
	}

}
