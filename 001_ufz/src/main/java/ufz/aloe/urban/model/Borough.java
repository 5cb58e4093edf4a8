/*
 * Stores one borough's ID, vacancy share, cohort shares, cohort-to-household table and household
 * types, all set once in the constructor; only the ID, vacancy share and cohort shares have
 * getters, and these return the stored values and array as they are.
 */
package ufz.aloe.urban.model;

/**
 * A borough with its vacancy and cohort shares.
 */
public class Borough {

	private int boroughID;
	private float percentVacancy;
	private float[] percentCohort;
	private float[][] cohortToHousehold;
	private HouseholdType[] householdTypes;

	public Borough( int boroughID, float percentVacancy, float[] percentCohort, float[][] cohortToHousehold,
			HouseholdType[] householdTypes ) {
		this.boroughID = boroughID;
		this.percentVacancy = percentVacancy;
		this.percentCohort = percentCohort;
		this.cohortToHousehold = cohortToHousehold;
		this.householdTypes = householdTypes;
	}

	public int getBoroughID() {
		return boroughID;
	}

	public float getPercentVacancy() {
		return percentVacancy;
	}

	public float[] getPercentCohort() {
		return percentCohort;
	}
}
