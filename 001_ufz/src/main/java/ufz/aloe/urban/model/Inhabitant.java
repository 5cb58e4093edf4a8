package ufz.aloe.urban.model;

public class Inhabitant {
    private int cohort;
    private int ageInCohort;
    /**
     * Shared by all inhabitants; init must run before any inhabitant ages.
     */
    private static int cohortLength;
    private static float[] survival;
    private static float[] birthRate;

    /**
     * Static initialisation method.
     *
     * @param surv    the survival rates per cohort
     * @param birth   the birth rates per cohort, {@link #birthRate}
     * @param cohortL the length of one cohort
     */
    public static void init(final float[] surv, final float[] birth, final int cohortL) {
        Inhabitant.survival = surv;
        Inhabitant.birthRate = birth;
        Inhabitant.cohortLength = cohortL;
    }

    public Inhabitant(final int cohort, final int ageInCohort) {
        this.cohort = cohort;
        this.ageInCohort = ageInCohort;
    }

    public int mature() {
        this.ageInCohort++;

        if (this.ageInCohort >= Inhabitant.cohortLength) {
            // The last cohort is never left; age then cycles inside it rather than growing.
            if (this.cohort < survival.length - 1) {
                this.cohort++;
            }
            this.ageInCohort = 0;
        }
        // Survival is tested before births, so a dying inhabitant never returns a birth. birthRate
        // needs at least as many entries as survival.
        if (Math.random() > Inhabitant.survival[this.cohort]) {
            return -1;
        } else if (Math.random() < Inhabitant.birthRate[this.cohort]) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * @return the cohort
     */
    public int getCohort() {
        return this.cohort;
    }

    /**
     * @return the age of an inhabitant
     */
    public int getAge() {
        // With cohortLength 5, cohort 3 and ageInCohort 2, the age is 17.
        return this.cohort * Inhabitant.cohortLength + this.ageInCohort;
    }

    /*
     * Function to Build Identical copy of Inhabitant class (Needed, as a cloned
     * object of the Inhabitant class also points to the same Inhabitant objects as
     * the original)
     *
     * @returns Identical copy of Inhabitant
     */
    public Inhabitant copy() {
        return new Inhabitant(this.cohort, this.ageInCohort);
    }
}
