/*
 * Runs Preprocessing in a child process on the sample input and checks its parcel tables, house
 * points and rasters, including that the model's shipped sample data equals this output. With two
 * arguments the rasters are written into the output folder. A third argument "f" suppresses them,
 * while the tables still appear in the working folder.
 */
package ufz.aloe.urban.preprocessing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ufz.aloe.urban.Child;

/**
 * Runs Preprocessing on the sample input in data/preprocessing (a display is needed: Xvfb in CI).
 */
public class PreprocessingTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Absolute paths are used because the child runs in a temporary working folder, and relative
	 * paths would resolve against it.
	 */
	private final File input = new File("data/preprocessing").getAbsoluteFile();
	private final File model = new File("data/spatially").getAbsoluteFile();

	private static List<String> lines(File f) throws Exception {
		return Files.readAllLines(f.toPath());
	}

	@Test
	public void twoArgumentsDeriveTheSampleParcelsIntoTheGivenFolders() throws Exception {
		File work = tmp.newFolder("work"), out = tmp.newFolder("out");
		Child.run(work, Preprocessing.class.getName(), input.getPath(), out.getPath());

		// eight rectangles of equal structure type and borough, labelled column by column
		List<String> parcels = lines(new File(work, "landparcel.csv"));
		assertArrayEquals(new String[]{
				"LandParcelID;1;2;3;4;5;6;7;8",
				"Area;50000.0;50000.0;40000.0;30000.0;40000.0;50000.0;50000.0;30000.0",
				"numberOfBuildings;12;25;20;15;12;20;30;10",
				"initialStructureType;1;3;2;2;1;2;3;1",
				"borough;1;1;1;1;2;2;2;2"}, parcels.toArray());
		assertEquals("3;40000.0;20;2;1", lines(new File(work, "landparcel_transp.csv")).get(3));
		List<String> houses = lines(new File(work, "houses_out.csv"));
		assertEquals(145, houses.size());
		assertEquals("0;1180;2458;1", houses.get(1));

		// the model's sample data is this output
		assertEquals(parcels, lines(new File(model, "perLandParcel/landParcel.csv")));
		assertEquals(houses, lines(new File(model, "point/houses_out.csv")));
		assertEquals(lines(new File(model, "raster/landparcelID.asc")), lines(new File(out, "landparcelID.asc")));
		// parcels 1 and 3 lie side by side: centroids (2.5, 3) and (7.5, 2.5), in cells
		List<String> dist = lines(new File(out, "landparcelDist2.asc"));
		// Drops the six header lines, joins the data lines and splits on spaces. Entry 9 + 3 is
		// the one compared with the distance between the centroids of parcels 1 and 3, which are 5
		// cells across and 0.5 down, so hypot(5, 0.5) ≈ 5.025.
		String[] d = String.join("", dist.subList(6, dist.size())).trim().split(" ");
		assertEquals(Math.hypot(5, 0.5), Float.parseFloat(d[9 + 3]), 1e-5);
		// the model reads parcel distances in map units: the same raster times the cellsize 50
		List<String> shipped = lines(new File(model, "raster/landparcelDist.asc"));
		// The header lines must match exactly, and each shipped value must equal the computed one
		// times 50; for example, 5.025 cells give 251.25.
		assertEquals(dist.subList(0, 6), shipped.subList(0, 6));
		String[] m = String.join("", shipped.subList(6, shipped.size())).trim().split(" ");
		assertEquals(d.length, m.length);
		for (int i = 0; i < d.length; i++)
			assertEquals(50 * Float.parseFloat(d[i]), Float.parseFloat(m[i]), 1e-2);
	}

	@Test
	public void falseAsThirdArgumentWritesNoRasters() throws Exception {
		File work = tmp.newFolder("work"), out = tmp.newFolder("out");
		Child.run(work, Preprocessing.class.getName(), input.getPath(), out.getPath(), "f");
		// With "f" the output folder stays empty, and no raster lands in the working folder
		// either.
		assertEquals(0, out.list().length);
		assertTrue(new File(work, "landparcel.csv").isFile());
		assertFalse(new File(work, "landparcelID.asc").exists());
	}
}
