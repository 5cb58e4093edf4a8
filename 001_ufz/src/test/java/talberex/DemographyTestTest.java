package talberex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ufz.aloe.urban.Child;

public class DemographyTestTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static int total(String row) {
		String[] c = row.split(";");
		int s = 0;
		for (int i = 1; i < c.length; i++) s += Integer.parseInt(c[i]);
		return s;
	}

	/** runs the sample with survival 1 and no births; outflow rates (odd rows) as given, no inflow */
	private List<String> run(String outflow) throws Exception {
		File dir = tmp.getRoot();
		Child.copy(new File("data/demography"), dir);
		File cohorts = new File(dir, "cohorts.csv");
		List<String> c = Files.readAllLines(cohorts.toPath());
		int n = c.get(0).split(";").length - 1;
		c.set(3, "survival" + ";1".repeat(n));
		c.set(4, "birth" + ";0".repeat(n));
		Files.write(cohorts.toPath(), c);
		File move = new File(dir, "move_borough_test.csv");
		List<String> m = Files.readAllLines(move.toPath());
		for (int i = 2; i < m.size(); i++) m.set(i, (i - 2) + (i % 2 == 1 ? outflow : ";0;0"));
		Files.write(move.toPath(), m);

		Child.run(dir, DemographyTest.class.getName());
		return Files.readAllLines(new File(dir, "demography_out_city.csv").toPath());
	}

	@Test
	public void ageingIntoAnEmptyCohortIsNotAllOutflow() throws Exception {
		// the oldest cohort starts empty; the 4 persons aged 74 reach it in step 1, where an outflow
		// of 1 percent of its share takes each of them with a chance of 0.015
		String[] step1 = run(";1;1").get(1).split(";");
		assertTrue(Integer.parseInt(step1[step1.length - 1]) > 0);
	}

	@Test
	public void aClosedPopulationWithoutDeathsKeepsItsSize() throws Exception {
		// no migration between the boroughs either
		List<String> city = run(";0;0");
		File dir = tmp.getRoot();
		int n = city.get(0).split(";").length - 1;
		assertEquals(11, city.size());
		// 20 ages of 3, 40 of 5 and 15 of 2 persons in each of the 2 boroughs
		int start = 2 * (20 * 3 + 40 * 5 + 15 * 2);
		for (int t = 0; t <= 10; t++) {
			assertEquals(n + 1, city.get(t).split(";").length);
			assertEquals(t + "", city.get(t).split(";")[0]);
			assertEquals(start, total(city.get(t)));
		}
		for (int t = 1; t <= 10; t++) {
			List<String> b = Files.readAllLines(new File(dir, "demography_out_" + t + ".csv").toPath());
			assertEquals(n + 1, b.size());
			assertEquals("1;2;", b.get(0));
		}
	}
}
