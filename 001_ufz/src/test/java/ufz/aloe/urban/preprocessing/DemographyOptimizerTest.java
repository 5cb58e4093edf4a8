/*
 * Tests the demography optimizer and its parameter sets: how a set is scored against observed
 * cohort counts, the order kept when sets are selected and inserted, that children made from two
 * parents stay within the borders given to DemographyParameters.init, and a real run in a child
 * process that writes progress and result files. The static init call sets borders that every set
 * built afterwards uses, so each test depends on @Before, or on its own init call, running before
 * any set is constructed. Population tests build an optimizer without running its constructor and
 * then set its parameter array by reflection.
 */
package ufz.aloe.urban.preprocessing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ufz.aloe.urban.Child;

public class DemographyOptimizerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// two cohorts: only the last one is filled, which no inhabitant leaves by ageing
	@Before
	public void borders() {
		// Row 0 of each border table is a lower bound and row 1 a range, as the children test
		// checks. The last two arrays are the predicted counts without migration, {0, 10}, and the
		// observed ones, {3, 6}, which getScore compares.
		float[][] one = {{1, 1}, {0, 0}}, zero = {{0, 0}, {0, 0}}, share = {{50, 50}, {0, 0}};
		DemographyParameters.init(one, share, share, zero, new float[]{0, 0}, new float[]{0, 0},
				new float[]{0, 10}, new float[]{3, 6}, 0.3f, 0.01f, 0.002f, 1, 0.05f, 0.2f, "t");
	}

	/** a set that keeps every inhabitant and adds moveZu / 2 to each cohort */
	private static DemographyParameters set(float moveZu) {
		return new DemographyParameters(new float[]{1, 1}, new float[]{50, 50}, new float[]{50, 50},
				new float[]{0, 0}, moveZu, 0);
	}

	/**
	 * Only fields declared on the object's own class are found this way, not inherited ones.
	 */
	private static Object get(Object o, String field) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(o);
	}

	/** an optimizer holding the given population, without its million generations */
	private static DemographyOptimizer optimizer(DemographyParameters... para) throws Exception {
		// allocateInstance creates the object without running any constructor, which skips the
		// optimisation run. para is then set directly, so every other field keeps its default
		// value.
		Field u = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		u.setAccessible(true);
		Object unsafe = u.get(null);
		DemographyOptimizer o = (DemographyOptimizer) unsafe.getClass().getMethod("allocateInstance", Class.class)
				.invoke(unsafe, DemographyOptimizer.class);
		Field f = DemographyOptimizer.class.getDeclaredField("para");
		f.setAccessible(true);
		f.set(o, para);
		return o;
	}

	@Test
	public void aSetScoresByItsSquaredErrorAgainstTheObservedCounts() {
		// predicted {0, 10} against {3, 6}: 9 + 16
		assertEquals(1f / 25, set(0).getScore(), 1e-7);
		// 2 immigrants in each cohort: {2, 12}, 1 + 36
		assertEquals(1f / 37, set(4).getScore(), 1e-7);
	}

	@Test
	public void insertAndSelectionKeepTheirOrder() throws Exception {
		// Scores: a predicts {1, 11}, 4 + 25 = 29; b and e predict {2, 12}, 37; c and d predict
		// {0, 10}, 25. The best is the first of the tied 1/25 sets, c, and the worst is the first
		// of the tied 1/37 sets, b.
		DemographyParameters a = set(2), b = set(4), c = set(0), d = set(0), e = set(4);
		DemographyOptimizer o = optimizer(a, c, d, b, e);
		assertSame(c, o.selectBest());
		assertSame(b, o.selectWorst());
		// set(6) predicts {3, 13}, 0 + 49, which is worse than every member, and the test expects
		// b to remain the worst afterwards.
		o.insert(set(6), true);
		assertSame(b, o.selectWorst());
		// A set that scores exactly as badly as the worst is expected to take the first worst's
		// slot, b at index 3, and leave e at index 4 untouched.
		DemographyParameters tie = set(4);
		o.insert(tie, true);
		DemographyParameters[] para = (DemographyParameters[]) get(o, "para");
		assertSame(tie, para[3]);
		assertSame(e, para[4]);
	}

	@Test
	public void childrenStayInsideTheirBordersAndLeaveTheirParentsAlone() throws Exception {
		// Survival must fall within 0.9..1.0 for both cohorts, and birth within 0..0.2 and
		// 0.1..0.3. The fifth and sixth arrays bound moveZu to 10..15 and moveWeg to 20..25.
		float[][] surv = {{0.9f, 0.9f}, {0.1f, 0.1f}}, birth = {{0, 0.1f}, {0.2f, 0.2f}}, share = {{1, 1}, {10, 10}};
		DemographyParameters.init(surv, share, share, birth, new float[]{10, 5}, new float[]{20, 5},
				new float[]{0, 10}, new float[]{3, 6}, 0.5f, 1, 1, 1, 3, 3, "t");
		DemographyParameters p1 = new DemographyParameters(new float[]{0.95f, 1}, new float[]{40, 60}, new float[]{50, 50}, new float[]{0.1f, 0.2f}, 12, 22);
		DemographyParameters p2 = new DemographyParameters(new float[]{0.9f, 0.92f}, new float[]{30, 70}, new float[]{20, 80}, new float[]{0, 0.3f}, 15, 25);
		// Even n uses the three-argument constructor and odd n the four-argument one, cycling
		// their boolean flags.
		for (int n = 0; n < 200; n++) {
			DemographyParameters c = n % 2 == 0 ? new DemographyParameters(p1, p2, n % 4 == 0)
					: new DemographyParameters(p1, p2, n % 3 == 0, n % 4 == 1);
			float[] s = (float[]) get(c, "cohortSurvive"), b = (float[]) get(c, "cohortBirth");
			float[] zu = (float[]) get(c, "cohortZu"), weg = (float[]) get(c, "cohortWeg");
			for (int i = 0; i < 2; i++) {
				assertTrue(s[i] >= surv[0][i] && s[i] <= surv[0][i] + surv[1][i]);
				assertTrue(b[i] >= birth[0][i] && b[i] <= birth[0][i] + birth[1][i]);
			}
			// The migration shares of the two cohorts must add up to 100 in every child.
			assertEquals(100, zu[0] + zu[1], 1e-3);
			assertEquals(100, weg[0] + weg[1], 1e-3);
			float mz = (Float) get(c, "moveZu"), mw = (Float) get(c, "moveWeg");
			// The moves are checked against the borders from init, not against the parents' own
			// values 12/15 and 22/25.
			assertTrue(mz >= 10 && mz <= 15 && mw >= 20 && mw <= 25);
		}
		// The parents must keep their exact values, so making a child must not write into the
		// parents' arrays.
		assertArrayEquals(new float[]{0.95f, 1, 40, 60, 50, 50, 0.1f, 0.2f}, values(p1), 0);
		assertArrayEquals(new float[]{0.9f, 0.92f, 30, 70, 20, 80, 0, 0.3f}, values(p2), 0);
	}

	private static float[] values(DemographyParameters p) throws Exception {
		float[] v = new float[8];
		String[] f = {"cohortSurvive", "cohortZu", "cohortWeg", "cohortBirth"};
		// With two cohorts per field, index i takes field i / 2 and cohort i % 2; for example, i =
		// 5 is cohortWeg[1].
		for (int i = 0; i < 8; i++) v[i] = ((float[]) get(p, f[i / 2]))[i % 2];
		return v;
	}

	@Test
	public void runsUntilStoppedAndWritesItsProgress() throws Exception {
		File dir = tmp.getRoot();
		// The child is started in dir, and its input and output files are under dir/opt.
		Child.copy(new File("data/demography/opt"), new File(dir, "opt"));
		Process p = Child.start(dir, DemographyOptimizer.class.getName());
		File progress = new File(dir, "opt/free_04_05_progress.csv");
		// Polls every 100 ms for at most 100 rounds, about ten seconds, until the progress file
		// has five lines.
		for (int i = 0; i < 100 && (!progress.exists() || Files.readAllLines(progress.toPath()).size() < 5); i++)
			Thread.sleep(100);
		p.destroy();
		// waitFor makes sure the process has ended before the files are read.
		p.waitFor();
		assertTrue(Files.readAllLines(progress.toPath()).size() >= 5);
		// each generation rewrites them, so one may be caught empty by the stop
		for (String f : new String[]{"survive", "birth", "cohortZu", "cohortWeg", "predicted", "move"})
			assertTrue(f, new File(dir, "opt/free_04_05_" + f + "_out.csv").isFile());
	}
}
