/*
 * Models one simulated household: its members, the flat and land parcel it lives in, its household
 * type, its budget class and the years since it last moved. Shared tables set once through the
 * static init methods of this class and HouseholdType drive every rule, so both must be called
 * before any household is built. Each simulation step calls updateLastMoving and mature; mature
 * ages the members, adds newborns, lets members leave, and returns any new households formed. The
 * type is then re-derived from member ages, and the budget is redrawn. moving and removeFromModel
 * keep this object and the flats' lists in step.
 */
package ufz.aloe.urban.model;

import java.util.Vector;

public class Household {

	/**
	 * Shared list of all household types; deriveHouseholdType assigns from it by position, and
	 * households split off in mature start with entry 0.
	 */
	private static HouseholdType[] householdTypeArray;
	/**
	 * Budget table shared by all households: one row per budget class, one column per household
	 * type ID minus 1, read by calcBudget as cumulative probabilities.
	 */
	private static float[][] budgetMatrix;
	private int id;
	private LandParcel landParcel;
	private Flat flat;
	private StructureType structureType;
	private boolean movingPossible;
	/**
	 * Years since the last move; moving and removeFromModel reset it to 0, and updateLastMoving
	 * raises it by one.
	 */
	private int lastMovingHouse;
	private HouseholdType householdType;
	private Vector<Inhabitant> inhabitants;
	/**
	 * Budget class; keeps 3 only if calcBudget finds no row reaching its random draw.
	 */
	private int budget = 3;

	/**
	 * static init method.
	 * 
	 * @param householdTypeArray
	 * @param budget
	 */
	public static void init(HouseholdType[] householdTypeArray, float[][] budget) {
		Household.householdTypeArray = householdTypeArray;
		Household.budgetMatrix = budget;
	}

	/**
	 * Initializes a Household.
	 * 
	 * @param id
	 * @param landParcel
	 * @param structureType
	 * @param householdType
	 */
	Household(final int id, final LandParcel landParcel, final StructureType structureType,
			final HouseholdType householdType) {
		this(id, householdType);
		this.landParcel = landParcel;
		this.structureType = structureType;
	}

	/**
	 * Constructor used within {@link #mature()}.
	 * 
	 * @param id
	 * @param householdType
	 */
	Household(final int id, final HouseholdType householdType) {
		this.id = id;
		this.householdType = householdType;
		this.inhabitants = new Vector<>();
		// The type must not be null here. A value in [0, minYearMove) is drawn, and the following
		// increment makes it 1..minYearMove, so for minYearMove 5 a fresh household can move only
		// if it drew 4.
		this.lastMovingHouse = (int) (Math.random() * householdType.getMinYearMove());
		this.updateLastMoving();
		this.calcBudget();
	}

	/**
	 * Sets a random initial number of years since the last moving, below the
	 * minimum moving years of the HouseholdType.
	 */
	public void setInitialLastMoving() {
		this.lastMovingHouse = (int) (Math.random() * this.householdType.getMinYearMove());
	}

	/**
	 * Draws the budget class from the cumulative probabilities of the budget
	 * matrix for this HouseholdType. Households without a type get budget 0.
	 */
	public void calcBudget() {
		// With a type, the first budget row whose entry for this type reaches a uniform draw
		// becomes the class; for column values 0.2, 0.7, 1.0 and draw 0.5 the result is class 1.
		if (this.householdType != null) {
			double r = Math.random();
			for (int i = 0; i < Household.budgetMatrix.length; i++) {
				if (Household.budgetMatrix[i][this.getHouseholdTypeID() - 1] >= r) {
					this.budget = i;
					return;
				}
			}
		} else {
			this.budget = 0;
		}
	}

	/**
	 * Sets the flat of a household together with its LandParcel and StructureType.
	 * 
	 * @param f
	 */
	public void setFlat(final Flat f) {
		// f must not be null; parcel and structure type are always taken from the flat so the
		// three stay consistent.
		this.flat = f;
		this.landParcel = f.getLandParcel();
		this.structureType = f.getStructureType();
	}

	/**
	 * Moves the household to the given flat if that flat accepts it and removes it
	 * from the old flat.
	 * 
	 * @param moveTo
	 * @return true if the household moved
	 */
	public boolean moving(final Flat moveTo) {
		Flat oldF = this.flat;
		// The target flat decides first; only when it accepts is the household taken off its old
		// flat, so a refused move changes nothing here or in either flat.
		if (moveTo.addHousehold(this)) {
			if (oldF != null) {
				oldF.removeHousehold(this);
			}
			this.structureType = moveTo.getStructureType();
			this.landParcel = moveTo.getLandParcel();
			// Counter 0 and movingPossible false block further moves until updateLastMoving has
			// counted up to the type's minimum again.
			this.lastMovingHouse = 0;
			this.movingPossible = false;
			this.setFlat(moveTo);
			return true;
		}
		return false;
	}

	/**
	 * Remove Household from simulation.
	 */
	public void removeFromModel() {
		if (this.flat != null) {
			this.flat.removeHousehold(this);
		}
		// Members, type and budget stay; only the links to flat, parcel and structure type are
		// cleared, so getLandParcelID cannot be used afterwards.
		this.flat = null;
		this.structureType = null;
		this.landParcel = null;
		this.lastMovingHouse = 0;
	}

	/**
	 * Updates counter of {@link #lastMovingHouse} and if the finally set minimum
	 * moving years is passed, the moving of the household is set to true.
	 * Otherwise false.
	 */
	public void updateLastMoving() {
		this.lastMovingHouse = this.lastMovingHouse + 1;
		// The type must be set. For a minimum of 3, a counter at 2 becomes 3 and the household may
		// move; a type with minimum 0 is movable after every update.
		if (this.lastMovingHouse >= this.householdType.getMinYearMove()) {
			this.movingPossible = true;
		} else {
			this.movingPossible = false;
		}
	}

	/**
	 * @return ID of the LandParcel on which the household lives.
	 */
	public int getLandParcelID() {
		// Needs a parcel; it is null until a flat or parcel is set and after removeFromModel.
		return this.landParcel.getID();
	}

	/**
	 * @return The LandParcel on which the household lives.
	 */
	public LandParcel getLandParcel() {
		return this.landParcel;
	}

	/**
	 * @return HouseholdType
	 */
	public HouseholdType getHouseholdType() {
		return this.householdType;
	}

	/**
	 * @return Flat
	 */
	public Flat getFlat() {
		return this.flat;
	}

	/**
	 * @return HouseholdType ID
	 */
	public int getHouseholdTypeID() {
		if (this.householdType == null) {
			// A household without a type reports ID 0, so any table lookup at ID minus 1 would use
			// index -1.
			System.out.println("HHT null, EW: " + this.inhabitants.size());
			return 0;
		} else {
			return this.householdType.getID();
		}
	}

	/**
	 * @return the value of {@link #budget}
	 */
	public int getBudget() {
		return this.budget;
	}

	/**
	 * @return {@link #movingPossible}
	 */
	public boolean movingPossible() {
		return this.movingPossible;
	} // Info, ob das Minimum an Jahren erreicht wurde, seit der letzte Umzug war

	/**
	 * @return number of inhabitants per household
	 */
	public int getNumPerson() {
		return this.inhabitants.size();
	}

	public Vector<Inhabitant> getInhabitants() {
		return this.inhabitants;
	}

	/**
	 * Adds without any size, age or probability check; mature uses this for newborns and for
	 * members that move out.
	 */
	public void addPersonUnchecked(Inhabitant inh) {
		if (this.inhabitants == null) {
			this.inhabitants = new Vector<>();
		}
		this.inhabitants.addElement(inh);
	}

	public boolean addPerson(final Inhabitant inh) {
		if (this.inhabitants == null) {
			this.inhabitants = new Vector<>();
		}

		// Order of checks: the type's maximum size first, then the chance of taking one more
		// member, then the age rules for the new member's position.
		if (this.hasMaxSize()) {
			return false;
		}

		// Constraint rows 20 and up hold, per current size, the probability that an already
		// complete household accepts another member; size 2 reads row 22.
		if (this.inhabitants.size() > 0) {
			// a complete household takes further persons only with the given probability
			if (this.isComplete() && Math
					.random() > HouseholdType
							.getHouseholdTypeConstraints()[20 + this.inhabitants.size()][this.getHouseholdTypeID() - 1]) {
				return false;
			}
		}

		Inhabitant i1;
		switch (this.inhabitants.size()) {
			// Rows 0 and 1 bound the first member's age. Each later position has an absolute age
			// range plus a range relative to each earlier member: rows 2 to 5 for the second, 6 to
			// 11 for the third, 12 to 19 for the fourth. With rows 4 and 5 at -5 and 5 and a first
			// member aged 30, a second member must be 25 to 35.
			case 0:
				if (inh.getAge() >= HouseholdType
						.getHouseholdTypeConstraints()[0][this.getHouseholdTypeID() - 1]
						&& inh.getAge() <= HouseholdType
								.getHouseholdTypeConstraints()[1][this.getHouseholdTypeID() - 1]) {
					this.inhabitants.addElement(inh);
					return true;
				}
				return false;
			case 1:
				i1 = this.inhabitants.elementAt(0);
				if (inh.getAge() >= HouseholdType
						.getHouseholdTypeConstraints()[2][this.getHouseholdTypeID() - 1]
						&& inh.getAge() <= HouseholdType
								.getHouseholdTypeConstraints()[3][this.getHouseholdTypeID() - 1]
						&& inh.getAge() >= i1.getAge() + HouseholdType
								.getHouseholdTypeConstraints()[4][this.getHouseholdTypeID() - 1]
						&& inh.getAge() <= i1.getAge() + HouseholdType
								.getHouseholdTypeConstraints()[5][this.getHouseholdTypeID() - 1]) {
					this.inhabitants.addElement(inh);
					return true;
				}
				return false;
			case 2:
				i1 = this.inhabitants.elementAt(0);
				Inhabitant i2 = this.inhabitants.elementAt(1);
				if (inh.getAge() >= HouseholdType
						.getHouseholdTypeConstraints()[6][this.getHouseholdTypeID() - 1]
						&& inh.getAge() <= HouseholdType
								.getHouseholdTypeConstraints()[7][this.getHouseholdTypeID() - 1]
						&& inh.getAge() >= i1.getAge() + HouseholdType
								.getHouseholdTypeConstraints()[8][this.getHouseholdTypeID() - 1]
						&& inh.getAge() <= i1.getAge() + HouseholdType
								.getHouseholdTypeConstraints()[9][this.getHouseholdTypeID() - 1]
						&& inh.getAge() >= i2.getAge() + HouseholdType
								.getHouseholdTypeConstraints()[10][this.getHouseholdTypeID() - 1]
						&& inh.getAge() <= i2.getAge() + HouseholdType
								.getHouseholdTypeConstraints()[11][this.getHouseholdTypeID() - 1]) {
					this.inhabitants.addElement(inh);
					return true;
				}
				return false;
			case 3:
				i1 = this.inhabitants.elementAt(0);
				i2 = this.inhabitants.elementAt(1);
				Inhabitant i3 = this.inhabitants.elementAt(2);
				if (inh.getAge() >= HouseholdType
						.getHouseholdTypeConstraints()[12][this.getHouseholdTypeID() - 1]
						&& inh.getAge() <= HouseholdType
								.getHouseholdTypeConstraints()[13][this.getHouseholdTypeID() - 1]
						&& inh.getAge() >= i1.getAge() + HouseholdType
								.getHouseholdTypeConstraints()[14][this.getHouseholdTypeID() - 1]
						&& inh.getAge() <= i1.getAge() + HouseholdType
								.getHouseholdTypeConstraints()[15][this.getHouseholdTypeID() - 1]
						&& inh.getAge() >= i2.getAge() + HouseholdType
								.getHouseholdTypeConstraints()[16][this.getHouseholdTypeID() - 1]
						&& inh.getAge() <= i2.getAge() + HouseholdType
								.getHouseholdTypeConstraints()[17][this.getHouseholdTypeID() - 1]
						&& inh.getAge() >= i3.getAge() + HouseholdType
								.getHouseholdTypeConstraints()[18][this.getHouseholdTypeID() - 1]
						&& inh.getAge() <= i3.getAge() + HouseholdType
								.getHouseholdTypeConstraints()[19][this.getHouseholdTypeID() - 1]) {
					this.inhabitants.addElement(inh);
					return true;
				}
				return false;
			default:
				// Fifth and later members reuse the fourth member's rows 12 to 19 and are compared
				// only with the first three members.
				i1 = this.inhabitants.elementAt(0);
				i2 = this.inhabitants.elementAt(1);
				i3 = this.inhabitants.elementAt(2);
				if (inh.getAge() >= HouseholdType
						.getHouseholdTypeConstraints()[12][this.getHouseholdTypeID() - 1]
						&& inh.getAge() <= HouseholdType
								.getHouseholdTypeConstraints()[13][this.getHouseholdTypeID() - 1]
						&& inh.getAge() >= i1.getAge() + HouseholdType
								.getHouseholdTypeConstraints()[14][this.getHouseholdTypeID() - 1]
						&& inh.getAge() <= i1.getAge() + HouseholdType
								.getHouseholdTypeConstraints()[15][this.getHouseholdTypeID() - 1]
						&& inh.getAge() >= i2.getAge() + HouseholdType
								.getHouseholdTypeConstraints()[16][this.getHouseholdTypeID() - 1]
						&& inh.getAge() <= i2.getAge() + HouseholdType
								.getHouseholdTypeConstraints()[17][this.getHouseholdTypeID() - 1]
						&& inh.getAge() >= i3.getAge() + HouseholdType
								.getHouseholdTypeConstraints()[18][this.getHouseholdTypeID() - 1]
						&& inh.getAge() <= i3.getAge() + HouseholdType
								.getHouseholdTypeConstraints()[19][this.getHouseholdTypeID() - 1]) {
					this.inhabitants.addElement(inh);
					return true;
				}
				return false;
		}
	}

	public boolean isComplete() {

		// Complete means at least the type's minimum person count; the table is indexed by type ID
		// minus 1.
		if (this.inhabitants.size() >= HouseholdType.getPersonPerHousehold()[this.getHouseholdTypeID() - 1]) {
			return true;
		} else {
			return false;
		}

	}

	public void deriveHouseholdType() {

		// Every type is tested and there is no break, so the last matching type wins; if none
		// matches, the previous type is kept. Only the first four members' ages are checked, with
		// the same constraint rows as addPerson but per candidate type.
		for (int i = 0; i < Household.householdTypeArray.length; i++) {
			switch (this.inhabitants.size()) {
				case 0:
					// An empty household loses its type, which makes getHouseholdTypeID return 0.
					this.householdType = null;
					break;
				case 1:
					Inhabitant i1 = this.inhabitants.elementAt(0);
					if (this.inhabitants.size() >= HouseholdType.getPersonPerHousehold()[i]
							&& this.inhabitants.size() <= HouseholdType.getMaxPersonPerHousehold()[i]
							&& i1.getAge() >= HouseholdType
									.getHouseholdTypeConstraints()[0][i]
							&& i1.getAge() <= HouseholdType
									.getHouseholdTypeConstraints()[1][i]) {
						this.householdType = Household.householdTypeArray[i];
					}
					break;
				case 2:
					i1 = this.inhabitants.elementAt(0);
					Inhabitant i2 = this.inhabitants.elementAt(1);
					if (this.inhabitants.size() >= HouseholdType.getPersonPerHousehold()[i]
							&& this.inhabitants.size() <= HouseholdType.getMaxPersonPerHousehold()[i]
							&& i1.getAge() >= HouseholdType
									.getHouseholdTypeConstraints()[0][i]
							&& i1.getAge() <= HouseholdType
									.getHouseholdTypeConstraints()[1][i]

							&& i2.getAge() >= HouseholdType
									.getHouseholdTypeConstraints()[2][i]
							&& i2.getAge() <= HouseholdType
									.getHouseholdTypeConstraints()[3][i]
							&& i2.getAge() >= i1.getAge() + HouseholdType
									.getHouseholdTypeConstraints()[4][i]
							&& i2.getAge() <= i1.getAge() + HouseholdType
									.getHouseholdTypeConstraints()[5][i]) {
						this.householdType = Household.householdTypeArray[i];
					}
					break;
				case 3:
					i1 = this.inhabitants.elementAt(0);
					i2 = this.inhabitants.elementAt(1);
					Inhabitant i3 = this.inhabitants.elementAt(2);
					if (this.inhabitants.size() >= HouseholdType.getPersonPerHousehold()[i]
							&& this.inhabitants.size() <= HouseholdType.getMaxPersonPerHousehold()[i]
							&& i1.getAge() >= HouseholdType
									.getHouseholdTypeConstraints()[0][i]
							&& i1.getAge() <= HouseholdType
									.getHouseholdTypeConstraints()[1][i]
							&& i2.getAge() >= HouseholdType
									.getHouseholdTypeConstraints()[2][i]
							&& i2.getAge() <= HouseholdType
									.getHouseholdTypeConstraints()[3][i]
							&& i2.getAge() >= i1.getAge() + HouseholdType
									.getHouseholdTypeConstraints()[4][i]
							&& i2.getAge() <= i1.getAge() + HouseholdType
									.getHouseholdTypeConstraints()[5][i]
							&& i3.getAge() >= HouseholdType
									.getHouseholdTypeConstraints()[6][i]
							&& i3.getAge() <= HouseholdType
									.getHouseholdTypeConstraints()[7][i]
							&& i3.getAge() >= i1.getAge() + HouseholdType
									.getHouseholdTypeConstraints()[8][i]
							&& i3.getAge() <= i1.getAge() + HouseholdType
									.getHouseholdTypeConstraints()[9][i]
							&& i3.getAge() >= i2.getAge() + HouseholdType
									.getHouseholdTypeConstraints()[10][i]
							&& i3.getAge() <= i2.getAge() + HouseholdType
									.getHouseholdTypeConstraints()[11][i]) {
						this.householdType = Household.householdTypeArray[i];
					}
					break;

				default:
					i1 = this.inhabitants.elementAt(0);
					i2 = this.inhabitants.elementAt(1);
					i3 = this.inhabitants.elementAt(2);
					Inhabitant i4 = this.inhabitants.elementAt(3);
					if (this.inhabitants.size() >= HouseholdType.getPersonPerHousehold()[i]
							&& this.inhabitants.size() <= HouseholdType.getMaxPersonPerHousehold()[i]
							&& i1.getAge() >= HouseholdType
									.getHouseholdTypeConstraints()[0][i]
							&& i1.getAge() <= HouseholdType
									.getHouseholdTypeConstraints()[1][i]
							&& i2.getAge() >= HouseholdType
									.getHouseholdTypeConstraints()[2][i]
							&& i2.getAge() <= HouseholdType
									.getHouseholdTypeConstraints()[3][i]
							&& i2.getAge() >= i1.getAge() + HouseholdType
									.getHouseholdTypeConstraints()[4][i]
							&& i2.getAge() <= i1.getAge() + HouseholdType
									.getHouseholdTypeConstraints()[5][i]
							&& i3.getAge() >= HouseholdType
									.getHouseholdTypeConstraints()[6][i]
							&& i3.getAge() <= HouseholdType
									.getHouseholdTypeConstraints()[7][i]
							&& i3.getAge() >= i1.getAge() + HouseholdType
									.getHouseholdTypeConstraints()[8][i]
							&& i3.getAge() <= i1.getAge() + HouseholdType
									.getHouseholdTypeConstraints()[9][i]
							&& i3.getAge() >= i2.getAge() + HouseholdType
									.getHouseholdTypeConstraints()[10][i]
							&& i3.getAge() <= i2.getAge() + HouseholdType
									.getHouseholdTypeConstraints()[11][i]
							&& i4.getAge() >= HouseholdType
									.getHouseholdTypeConstraints()[12][i]
							&& i4.getAge() <= HouseholdType
									.getHouseholdTypeConstraints()[13][i]
							&& i4.getAge() >= i1.getAge() + HouseholdType
									.getHouseholdTypeConstraints()[14][i]
							&& i4.getAge() <= i1.getAge() + HouseholdType
									.getHouseholdTypeConstraints()[15][i]

							&& i4.getAge() >= i2.getAge() + HouseholdType
									.getHouseholdTypeConstraints()[16][i]
							&& i4.getAge() <= i2.getAge() + HouseholdType
									.getHouseholdTypeConstraints()[17][i]
							&& i4.getAge() >= i3.getAge() + HouseholdType
									.getHouseholdTypeConstraints()[18][i]
							&& i4.getAge() <= i3.getAge() + HouseholdType
									.getHouseholdTypeConstraints()[19][i]) {
						this.householdType = Household.householdTypeArray[i];
					}
					break;
			}
		}
		// Budget is redrawn after every derivation, even if the type did not change.
		this.calcBudget();
	}

	public boolean hasMaxSize() {
		if (this.inhabitants.size() >= HouseholdType.getMaxPersonPerHousehold()[this.getHouseholdTypeID() - 1]) {
			return true;
		}
		return false;
	}

	public Vector<Household> mature() {

		int nc = 0;

		Vector<Household> ret = new Vector<>();
		Household hCurr = null;

		boolean hasChanged = false;

		int nrc = 0;

		// Members whose mature result is -1 are removed, and i is stepped back so the member
		// shifted into slot i is not skipped. A positive result adds births to nc, and nrc
		// remembers the last member who gave birth.
		for (int i = 0; i < this.inhabitants.size(); i++) {
			int m = this.inhabitants.elementAt(i).mature();

			if (m == -1) {
				this.inhabitants.removeElementAt(i);

				i--;
				hasChanged = true;

			} else {
				if (m > 0) {
					nc += m;
					nrc = i;
				}
			}
		}

		// For type ID 7 the last parent and all newborns split off into a new household; for any
		// other type the newborns, created at cohort 0 and age 0, join this household.
		if (this.getHouseholdTypeID() == 7 && nc > 0) {
			hCurr = new Household(1,
					Household.householdTypeArray[0]);
			hCurr.addPersonUnchecked(this.inhabitants.elementAt(nrc));
			this.inhabitants.removeElementAt(nrc);
			for (; nc > 0; nc--) {
				hCurr.addPersonUnchecked(new Inhabitant(0, 0));
			}
			hCurr.deriveHouseholdType();
			hasChanged = true;
			ret.add(hCurr);
		} else {
			for (; nc > 0; nc--) {
				this.addPersonUnchecked(new Inhabitant(0, 0));
				hasChanged = true;
			}
		}

		// Re-deriving only after a change keeps the budget from being redrawn when nobody died or
		// was born.
		if (hasChanged) {
			this.deriveHouseholdType();
		}
		hasChanged = false;

		// n is the member's position, capped at 5, and selects constraint row 25 + n for leaving.
		int n = 0;

		for (Inhabitant i : this.inhabitants) {

			if (n > 5) {
				n = 5;
			}

			// values above 1 are an age limit, otherwise a probability of moving out
			if (HouseholdType
					.getHouseholdTypeConstraints()[25 + n][this
							.getHouseholdTypeID()
							- 1] > 1) {
				if (i.getAge() >= HouseholdType
						.getHouseholdTypeConstraints()[25 + n][this
								.getHouseholdTypeID() - 1]) {

					hCurr = new Household(1,
							Household.householdTypeArray[0]);

					hCurr.addPersonUnchecked(i);

					hCurr.deriveHouseholdType();

					// Removing inside the for-each is followed at once by break, so the iteration
					// never continues over the changed vector; at most one member leaves per call.
					this.inhabitants.remove(i);
					n--;
					hasChanged = true;
					ret.add(hCurr);
					break;
				}
			} else {

				if (Math.random() < HouseholdType
						.getHouseholdTypeConstraints()[25 + n][this
								.getHouseholdTypeID()
								- 1]) {
					hCurr = new Household(1,
							Household.householdTypeArray[0]);

					hCurr.addPersonUnchecked(i);
					hCurr.deriveHouseholdType();

					this.inhabitants.remove(i);
					n--;
					hasChanged = true;
					ret.add(hCurr);

					break;
				}
			}

			n++;

			// The type is re-derived after each member that stays, so later positions use the row
			// for the current type.
			this.deriveHouseholdType();
			if (hasChanged) {
				break;
			}
		}
		if (hasChanged) {
			this.deriveHouseholdType();
		}

		// Holds at most two households: the split-off family of a type 7 household and one member
		// who moved out.
		return ret;
	}

	/*
	 * Function to Build Identical copy of Household class (Needed, as a cloned
	 * object of the Household class also points to the same Household objects as
	 * the original)
	 * 
	 * @returns Identical copy of household
	 */
	public Household copy() {
		// The constructor draws a random moving counter and budget, which the next lines overwrite
		// with this household's values. The flat is not set, so the copy has none.
		Household ret = new Household(this.id, this.landParcel, this.structureType,
				this.householdType);
		ret.setMovingPossible(this.movingPossible);
		ret.setLastMovingHouse(this.lastMovingHouse);
		ret.budget = this.budget;
		Vector<Inhabitant> inh = new Vector<>();
		// Members are copied one by one so aging the copy leaves the original's members unchanged.
		for (Inhabitant i : this.inhabitants) {
			inh.add(i.copy());
		}
		ret.setInhabitants(inh);
		return ret;
	}

	/*
	 * Function sets the movingPossible-Boolean for Household-Copies
	 * 
	 * @params movingPossible BOolean - Value to be set
	 */
	public void setMovingPossible(boolean movingPossible) {
		this.movingPossible = movingPossible;
	}

	/*
	 * Function sets the lastMovingHouse-Variable for Household-Copies
	 * 
	 * @params lastMovingHouse - Value to be set
	 */
	public void setLastMovingHouse(int lastMovingHouse) {
		this.lastMovingHouse = lastMovingHouse;
	}

	/*
	 * Function sets the Inhabitants of a copied Household-Variable
	 * 
	 * @params inhabitants - Vector of Inhabitants to be set
	 */
	public void setInhabitants(Vector<Inhabitant> inhabitants) {
		this.inhabitants = inhabitants;
	}

	/*
	 * Identity comparison
	 * 
	 * @params o - Element to be compared with this HH
	 * 
	 * @returns Boolean True if identical element, False otherwise
	 */
	@Override
	public boolean equals(Object o) {
		// Only the same object is equal, so a copy never equals its original.
		if (o == this) {
			return true;
		} else {
			return false;
		}

	}

}
