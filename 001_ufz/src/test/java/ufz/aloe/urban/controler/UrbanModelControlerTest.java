/*
 * Runs UrbanModelControler as a child java process in a temporary folder that holds a copy of the
 * data folder and an empty results folder. It checks that the output mentions no Exception and
 * that the per-step result files exist for steps 0 to 5. It also checks that the cohort and
 * household tables have five rows each, with differing first and last household rows.
 */
package ufz.aloe.urban.controler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ufz.aloe.urban.Child;

public class UrbanModelControlerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void runsFiveStepsOnTheSampleData() throws Exception {
		File dir = tmp.getRoot();
		Child.copy(new File("data"), new File(dir, "data"));
		new File(dir, "results").mkdir();
		String out = Child.run(dir, UrbanModelControler.class.getName());
		assertTrue(out, !out.contains("Exception"));

		File res = new File(dir, "results");
		assertTrue(new File(res, "inputOutput.csv").isFile());
		for (int t = 0; t <= 5; t++) {
			assertTrue(new File(res, "output_step00" + t + ".txt").isFile());
			assertTrue(new File(res, "parcel_output_step00" + t + ".txt").isFile());
			assertTrue(new File(res, "mature_output_step00" + t + ".txt").isFile());
			if (t > 0) assertTrue(new File(res, "move_output_step00" + t + ".txt").isFile());
		}
		List<String> coh = Files.readAllLines(new File(res, "cohorts_out.csv").toPath());
		List<String> hh = Files.readAllLines(new File(res, "households_out.csv").toPath());
		assertEquals(5, coh.size());
		assertEquals(5, hh.size());
		assertNotEquals(hh.get(0), hh.get(4));

		// column 16 of the building output is the households in the building
		int households = 0;
		// subList(1, 10) skips the header and reads the next nine buildings; summing column index
		// 15 over them must give at least one household after five steps.
		for (String l : Files.readAllLines(new File(res, "output_step005.txt").toPath()).subList(1, 10))
			households += Integer.parseInt(l.split(",")[15]);
		assertTrue(households > 0);
	}
}
