/*
 * Builds the sample city before each test in the same way as the controller: each table goes
 * through readParameterFiles, each raster through AsciiFileReader, and all of them into
 * instantiateModel. Each test then drives single step methods and checks their rules: sorting
 * keeps the age constraints, every type and budget class can be drawn, moves keep flat counts and
 * the gain threshold, moving ends when no flat is free, removal takes only marked empty buildings,
 * merging keeps persons, and the step loops reach every household. The helpers gather buildings
 * and placed households from the parcels, so they can be compared with the city's own counts.
 */
package ufz.aloe.urban.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import sa.io.AsciiFileReader;
import sa.lorronia.Raster;
import ufz.aloe.urban.controler.Properties;
import ufz.aloe.urban.controler.UrbanModelControler;

/**
 * Step rules on a city built from the shipped sample data, as UrbanModelControler builds it.
 */
public class CityTest {
	private City city;
	private Vector cohort, hhType;
	private float[][] constraints;

	private static Vector read(String f) {
		return UrbanModelControler.readParameterFiles(f);
	}

	private static Raster asc(String f) {
		return new AsciiFileReader().readAsciiFile(f, true);
	}

	@Before
	public void sample() {
		Vector st = read(Properties.FILE_STRUCTURETYPE);
		// One cost raster for each cell of the first structure type row after its first cell, read
		// from files numbered from 1.
		Raster[] costs = new Raster[((Vector) st.elementAt(0)).size() - 1];
		for (int i = 0; i < costs.length; i++) costs[i] = asc(Properties.PATH_STRUCTTYPES + (i + 1) + ".asc");
		cohort = read(Properties.FILE_COHORTS);
		hhType = read(Properties.FILE_HOUSEHOLDTYPE);
		Vector cons = read(Properties.FILE_HOUSEHOLDTYPE_CONSTRAINTS);
		constraints = City.getFloatMatrix(1, cons);
		city = new City();
		city.instantiateModel(asc(Properties.FILE_LANDPARCELID), costs, st, hhType,
				read(Properties.FILE_BOROUGH), read(Properties.FILE_ATTRACT_POPDENS), read(Properties.FILE_ATTRACT_STRUCTTYPE),
				read(Properties.FILE_ATTRACT_INFRASTRUCTURE), read(Properties.FILE_LANDPARCEL_INPUT),
				asc(Properties.FILE_LANDPARCELDIST).getFloatMatrix(), read(Properties.FILE_MAX_PROPERTYDISTANCE),
				read(Properties.FILE_WEIGHTS_PARAMETERS), cohort, cons, read(Properties.FILE_MOVEIN),
				read(Properties.FILE_HOUSES_OUT), read(Properties.FILE_SCHOOLS), read(Properties.FILE_SHOPPING),
				read(Properties.FILE_BUDGET), asc(Properties.FILE_GREENERY), read(Properties.FILE_ATTRACT_GREENERY));
	}

	private List<Building> buildings() {
		List<Building> ret = new ArrayList<Building>();
		for (LandParcel p : city.getLandParcelArray()) ret.addAll(p.getBuildings());
		return ret;
	}

	private List<Household> placed() {
		List<Household> ret = new ArrayList<Household>();
		for (Building b : buildings()) ret.addAll(b.getHouseholds());
		return ret;
	}

	private static int sum(int[] a) {
		int s = 0;
		for (int v : a) s += v;
		return s;
	}

	/**
	 * In constraints, row holds the lower bound and row + 1 the upper bound for each type column,
	 * both inclusive.
	 */
	private boolean within(float v, int row, int type) {
		return v >= constraints[row][type] && v <= constraints[row + 1][type];
	}

	@Test
	public void sortToHouseholdsKeepsTheAgeConstraints() {
		Vector<Inhabitant> inh = city.createInhabitants(city.getBoroughArray()[0].getPercentCohort(), 400);
		// The household-type matrix is read from row 7 of the cohort table.
		Vector<Household> hh = city.sortToHouseholds(inh, City.getFloatMatrix(7, cohort));
		assertTrue(hh.size() > 50);
		for (Household h : hh) {
			int t = h.getHouseholdTypeID() - 1;
			Vector<Inhabitant> m = h.getInhabitants();
			assertTrue(m.size() <= HouseholdType.getMaxPersonPerHousehold()[t]);
			// Rows 0 and 1 bound the first person's age; rows 2 to 5 bound the second person's age
			// and its gap to the first; rows 6 to 11 bound the third person's age and its gaps to
			// the first and second.
			int a1 = m.get(0).getAge();
			assertTrue(within(a1, 0, t));
			if (m.size() > 1) {
				int a2 = m.get(1).getAge();
				assertTrue(within(a2, 2, t) && within(a2 - a1, 4, t));
			}
			if (m.size() > 2) {
				int a3 = m.get(2).getAge();
				assertTrue(within(a3, 6, t) && within(a3 - a1, 8, t) && within(a3 - m.get(1).getAge(), 10, t));
			}
		}
	}

	@Test
	public void everyHouseholdTypeAndBudgetClassCanBeDrawn() {
		// one cohort row more than used, fewer rows than the 7 types: all go to type 7
		float[] cohortShare = new float[16];
		// All 30 inhabitants fall into cohort 5, and toType row 5 sends them only to column 6,
		// which is type ID 7.
		cohortShare[5] = 100;
		float[][] toType = new float[6][7];
		toType[5][6] = 1;
		Vector<Household> hh = city.sortToHouseholds(city.createInhabitants(cohortShare, 30), toType);
		assertFalse(hh.isEmpty());
		for (Household h : hh) assertEquals(7, h.getHouseholdTypeID());

		// 9 budget classes for 7 types: only the last one is drawn
		float[][] budget = new float[9][7];
		Arrays.fill(budget[8], 1);
		// Household.init replaces the budget table with one whose rows 0 to 7 are all zero, so a
		// type-1 household can only get budget index 8.
		Household.init(city.getHouseholdTypeArray(), budget);
		assertEquals(8, new Household(1, city.getHouseholdTypeArray()[0]).getBudget());
	}

	@Test
	public void movesKeepFlatsAndNeedAGainAboveTheThreshold() {
		// A household that changed flat must gain more in attractiveness for its own type than
		// that type's threshold, read from row 5 of the household type table. No building may
		// exceed its flats, and the city's household count must equal the households found in
		// buildings.
		float[] threshold = City.getFloatArray(5, hhType);
		city.findBuildingsToRemove();
		city.calculateAttractiveness();
		city.matureHouseholds();
		city.externalMoveHouseholds();
		// IdentityHashMap keys by reference, so each household is matched to its own earlier flat,
		// whatever equals it may define.
		Map<Household, Flat> before = new IdentityHashMap<Household, Flat>();
		for (Household h : placed()) before.put(h, h.getFlat());
		city.moveHouseholds();
		int moved = 0;
		for (Household h : placed()) {
			Flat old = before.get(h);
			if (old != null && old != h.getFlat()) {
				moved++;
				int t = h.getHouseholdTypeID() - 1;
				assertTrue(h.getFlat().getAttractiveness()[t] - old.getAttractiveness()[t] > threshold[t]);
			}
		}
		assertTrue(moved > 0);
		for (Building b : buildings()) assertTrue(b.getHouseholds().size() <= b.getNumberOfFlats());
		assertEquals(sum(city.countHouseholds()), placed().size());
	}

	@Test(timeout = 60000)
	public void movingEndsWhenNoFlatIsLeft() {
		city.matureHouseholds();
		city.externalMoveHouseholds();
		// Every vacancy is filled first with new type-1 households. moveHouseholds must then end
		// within the 60 s timeout and neither lose nor add households.
		for (Building b : buildings())
			while (b.getVacancy() > 0) new Household(1, city.getHouseholdTypeArray()[0]).moving(b.getFlat());
		int total = sum(city.countHouseholds());
		city.moveHouseholds();
		assertEquals(total, sum(city.countHouseholds()));
	}

	@Test
	public void removeBuildingsTakesOnlyMarkedAndFullyVacantOnes() {
		// Five findBuildingsToRemove calls raise the years-vacant count enough for remove(5),
		// which only reads that count. One such empty building then gets a household and must
		// survive removeBuildings; every other marked empty building, and no other building, must
		// be gone.
		for (int i = 0; i < 5; i++) city.findBuildingsToRemove();
		List<Building> empty = new ArrayList<Building>();
		for (Building b : buildings()) if (b.remove(5) && b.getPercentVacancy() == 1) empty.add(b);
		assertTrue(empty.size() > 1);
		Building kept = empty.remove(0);
		new Household(1, city.getHouseholdTypeArray()[0]).moving(kept.getFlat());
		List<Building> all = buildings();
		city.removeBuildings();
		List<Building> left = buildings();
		assertTrue(left.contains(kept));
		for (Building b : all) assertEquals(empty.contains(b), !left.contains(b));
	}

	@Test
	public void mergeHouseholdsKeepsThePersons() {
		int persons = sum(city.getCohorts());
		int[] before = city.countHouseholds();
		// Each entry changes that type's household count by its negated value, so
		// {4,2,-2,-1,0,0,0} gives the changes {-4,-2,2,1,0,0,0}, while the number of persons stays
		// the same.
		city.mergeHouseholds(new int[]{4, 2, -2, -1, 0, 0, 0});
		assertEquals(persons, sum(city.getCohorts()));
		int[] after = city.countHouseholds();
		assertArrayEquals(new int[]{-4, -2, 2, 1, 0, 0, 0}, new int[]{after[0] - before[0], after[1] - before[1],
				after[2] - before[2], after[3] - before[3], after[4] - before[4], after[5] - before[5], after[6] - before[6]});
	}

	@Test
	public void theStepLoopsReachEveryHousehold() {
		List<Household> placed = placed();
		int total = sum(city.countHouseholds());
		// Two households, one near the start and one near the end of the list, lose all their
		// inhabitants. After deriveHouseholdType, both must drop out of the city's count and out
		// of the buildings.
		Household a = placed.get(3), b = placed.get(placed.size() - 3);
		a.getInhabitants().clear();
		b.getInhabitants().clear();
		a.deriveHouseholdType();
		b.deriveHouseholdType();
		assertEquals(total - 2, sum(city.countHouseholds()));
		assertFalse(placed().contains(a));

		Map<Inhabitant, Integer> age = new IdentityHashMap<Inhabitant, Integer>();
		for (Household h : placed())
			for (Inhabitant i : h.getInhabitants())
				if (i.getCohort() < city.getBoroughArray()[0].getPercentCohort().length - 1) age.put(i, i.getAge());
		city.matureHouseholds();
		for (Map.Entry<Inhabitant, Integer> e : age.entrySet()) assertEquals(e.getValue() + 1, e.getKey().getAge());
	}
}
