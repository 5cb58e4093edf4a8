/*
 * Checks Building and Flat against a small hand-built city of two parcels. It covers flat
 * admission and migration counts, the vacancy share, the years-vacant removal rule, counts per
 * type and per cohort, and each attractiveness term on its own, by giving only one weight a value.
 * The @Before method calls LandParcel.init and Household.init before it builds the parcels, then
 * takes each parcel's first building.
 */
package ufz.aloe.urban.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import sa.lorronia.Raster;
import sa.lorronia.Raster2D;

/**
 * Two parcels on a 4x4 grid of cellsize 10: parcel 1 (structure type 1, 2 flats a building) with
 * a building in cell (0,0), parcel 2 (structure type 2, 4 flats) with one in cell (3,0).
 */
public class BuildingTest {
	private HouseholdType[] types;
	private StructureType[] sts;
	private LandParcel p1, p2;
	private Building b1, b2;
	/**
	 * Indexed by parcel ID, so row and column 0 go unused; parcels 1 and 2 lie 50 apart.
	 */
	private float[][] dist = {{0, 0, 0}, {0, 0, 50}, {0, 50, 0}};
	private Vector<Infrastructure> infra = new Vector<Infrastructure>();

	@Before
	public void city() {
		types = new HouseholdType[]{
				new HouseholdType("t1", 1, 1, new float[]{1, 2}, new float[]{0.5f, 0.25f}, new float[]{0.1f, 1, 2, 4}, new float[]{0, 10, 20, 30}, 1),
				new HouseholdType("t2", 2, 1, new float[]{0, 0}, new float[]{0, 0}, new float[]{0, 0, 0, 0}, new float[]{0, 0, 0, 0}, 1)};
		sts = new StructureType[]{new StructureType("a", 2, 1, 5), new StructureType("b", 4, 2, 5)};
		LandParcel.init(sts, types);
		Household.init(types, new float[][]{{1, 1}});
		float[][] cost = new float[4][4], green = new float[4][4];
		for (float[] c : cost) java.util.Arrays.fill(c, 2);
		green[0][0] = 0.5f;
		green[1][0] = -9999;
		green[0][1] = 0.3f;
		Raster[] costs = {new Raster2D(cost, 10, -9999), new Raster2D(cost, 10, -9999)};
		Raster greenery = new Raster2D(green, 10, -9999);
		int[][] pos = {{5, 35}, {35, 35}, {1, 2}};
		p1 = new LandParcel(1, 1, 1, 1, 1, null, pos, new float[]{0, 0}, costs, greenery, 10, 4);
		p2 = new LandParcel(2, 2, 1, 2, 1, null, pos, new float[]{0, 0}, costs, greenery, 10, 4);
		b1 = p1.getBuildings().get(0);
		b2 = p2.getBuildings().get(0);
	}

	/**
	 * Creates a household of the given type ID with one inhabitant for each cohort passed, added
	 * through addPersonUnchecked.
	 */
	private Household household(int type, int... cohorts) {
		Household h = new Household(1, types[type - 1]);
		for (int c : cohorts) h.addPersonUnchecked(new Inhabitant(c, 0));
		return h;
	}

	@Test
	public void aFullBuildingRefusesAndTheFlatCountsMigration() {
		Household a = household(1, 0), b = household(2, 0), c = household(1, 0);
		// b1 has two flats, so the third household is refused and keeps no flat. Migration is
		// counted per household type: a type-1 and a type-2 household entering p1 give {1,1}. When
		// a (type 1) moves to b2, p1 becomes {0,1} and p2 becomes {1,0}, which shows that a leaves
		// its old flat. The cost 2 comes from the cost raster, which is filled with 2.
		assertTrue(a.moving(b1.getFlat()));
		assertTrue(b.moving(b1.getFlat()));
		assertFalse(c.moving(b1.getFlat()));
		assertEquals(null, c.getFlat());
		assertArrayEquals(new int[]{1, 1}, p1.getMigration());
		assertTrue(a.moving(b2.getFlat()));
		assertArrayEquals(new int[]{0, 1}, p1.getMigration());
		assertArrayEquals(new int[]{1, 0}, p2.getMigration());
		assertEquals(1, b1.getHouseholds().size());
		assertEquals(b2, a.getFlat().getBuilding());
		assertEquals(2, a.getFlat().getCost());
	}

	@Test
	public void vacancyAndItsShare() {
		// An empty two-flat building has vacancy 2 and share 2/2 = 1; after one household moves
		// in, these are 1 and 0.5.
		assertEquals(2, b1.getVacancy());
		assertEquals(1, b1.getPercentVacancy(), 0);
		household(1, 0).moving(b1.getFlat());
		assertEquals(1, b1.getVacancy());
		assertEquals(0.5f, b1.getPercentVacancy(), 0);
	}

	@Test
	public void removalNeedsYearsInARowOfVacancy() {
		// The empty b1 (share 1 ≥ 0.8) counts two years, so remove(2) holds and remove(3) does
		// not. With one household the share is 0.5 < 0.8, which resets the count to 0; 0.5 ≥ 0.5
		// then counts it up to 1 again.
		b1.updateNextStep(0.8f);
		b1.updateNextStep(0.8f);
		assertTrue(b1.remove(2));
		assertFalse(b1.remove(3));
		household(1, 0).moving(b1.getFlat());
		b1.updateNextStep(0.8f);
		assertFalse(b1.remove(1));
		b1.updateNextStep(0.5f);
		assertTrue(b1.remove(1));
	}

	@Test
	public void countsPerTypeAndCohort() {
		household(1, 0, 2, 2).moving(b2.getFlat());
		household(2, 1).moving(b2.getFlat());
		Household none = household(1, 3);
		none.moving(b2.getFlat());
		// The third household loses its only inhabitant, so after deriveHouseholdType it is
		// expected under no type. Its cohort-3 person no longer adds to c either: getCohorts adds
		// onto {1,1,1,0} and gives {2,2,3,0}.
		none.getInhabitants().clear();
		none.deriveHouseholdType();
		assertArrayEquals(new int[]{1, 1}, b2.getHouseholdTypes(types));
		assertArrayEquals(new int[]{2, 2, 3, 0}, b2.getCohorts(new int[]{1, 1, 1, 0}));
	}

	/**
	 * Only type 1 gets a weight of 1, for param, so attractiveness[0] is that one term alone.
	 * Inhabitants per area are recomputed on each call, so households that moved in earlier in the
	 * test are counted.
	 */
	private float attractiveness(int param, float[] maxDist) {
		float[][] w = new float[2][5];
		w[0][param] = 1;
		for (LandParcel p : new LandParcel[]{p1, p2}) p.calculateInhabitantsPerArea(types, sts);
		b1.calculateAttractiveness(types, new LandParcel[]{p1, p2}, dist, infra, maxDist, w);
		return b1.getAttractiveness()[0];
	}

	@Test
	public void eachAttractivenessPartOnItsOwn() {
		// parcel 2, area 2: 4 persons of type 1 and 1 of type 2
		household(1, 0, 0).moving(b2.getFlat());
		household(1, 0, 0).moving(b2.getFlat());
		household(2, 0).moving(b2.getFlat());
		infra.add(new Infrastructure(5, 45, City.TYPE_SCHOOL, City.GRUNDSCHULE));
		infra.add(new Infrastructure(5, 95, City.TYPE_SCHOOL, City.GYMNASIUM));
		infra.add(new Infrastructure(25, 35, City.TYPE_SHOPPING, 0));

		// mean per area over both parcels {1, 0.25}, weighted {1, 2}
		assertEquals(1.5f, attractiveness(City.SOCIAL_MILIEU, new float[]{100, 0, 0, 0, 0}), 1e-6);
		// With a reach of 10, only parcel 1 itself (distance 0) is near, and it has no
		// inhabitants, so the term is 0.
		assertEquals(0, attractiveness(City.SOCIAL_MILIEU, new float[]{10, 0, 0, 0, 0}), 0);
		// b1 has structure type ID 1, so the first structure entry, 0.5, is taken even when every
		// reach is 0.
		assertEquals(0.5f, attractiveness(City.STRUCTURETYPE, new float[]{0, 0, 0, 0, 0}), 0);
		// A reach of 30 counts only the Grundschule's entry, 1; a reach of 60 adds the Gymnasium's
		// 4, so 1 + 4 = 5.
		assertEquals(1, attractiveness(City.TYPE_SCHOOL, new float[]{0, 0, 30, 0, 0}), 0);
		assertEquals(5, attractiveness(City.TYPE_SCHOOL, new float[]{0, 0, 60, 0, 0}), 0);
		// The shop lies beyond 15 but within 25 map units of b1; within reach, it adds the
		// shopping entry at index 0, which is 0.1.
		assertEquals(0, attractiveness(City.TYPE_SHOPPING, new float[]{0, 0, 0, 15, 0}), 0);
		assertEquals(0.1f, attractiveness(City.TYPE_SHOPPING, new float[]{0, 0, 0, 25, 0}), 0);
		// greenery of cells (0,0) 0.5 and (0,1) 0.3, noData at (1,0): mean 0.4, class 1 of 4
		assertEquals(10, attractiveness(City.TYPE_GREENERY, new float[]{0, 0, 0, 0, 10}), 0);
	}
}
