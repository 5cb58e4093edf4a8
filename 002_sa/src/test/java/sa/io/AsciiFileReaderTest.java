/*
 * Writes a 3x2 raster with both ASCII grid writers and reads it back, checking cell values,
 * cellsize, noData and the lower-left corner. The reader's flag picks the raster kind: true gives
 * Raster1D and false gives Raster2D. Both raster constructors that take a path read the same data.
 * A hand-written file checks that header keys ignore case and that a row's values may be spread
 * over several lines.
 */
package sa.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static sa.Grids.ND;
import static sa.Grids.rows;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sa.lorronia.Raster;
import sa.lorronia.Raster1D;
import sa.lorronia.Raster2D;

public class AsciiFileReaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final float[][] cells = {{1.5f, 2, ND}, {4, 5, 6}};

	private Raster written(){
		// [x][y] from the rows above
		float[][] d = new float[3][2];
		for (int x = 0; x < 3; x++) for (int y = 0; y < 2; y++) d[x][y] = cells[y][x];
		// Cellsize 25, noData -9999 and lower-left corner (100, 200) are the values assertSame
		// expects back.
		return new Raster2D(d, 25, ND, 100, 200);
	}

	/**
	 * Shadows JUnit's assertSame and compares a raster with the cells and header written above.
	 */
	private void assertSame(Raster r){
		assertArrayEquals(cells, rows(r));
		assertEquals(25, r.cellsize(), 0);
		assertEquals(ND, r.noData(), 0);
		assertEquals(100, r.xll(), 0);
		assertEquals(200, r.yll(), 0);
	}

	@Test
	public void bothWritersReadBackAsBothKinds() throws IOException {
		String a = tmp.newFile("a.asc").getPath(), b = tmp.newFile("b.asc").getPath();
		new AsciiFileReader().writeAsciiFile(written(), a);
		new AsciiFileReader().writeAsciiFile_(written(), b);
		for (String f : new String[]{a, b}) {
			// six header lines, then one line a row
			assertEquals(8, Files.readAllLines(Paths.get(f)).size());
			Raster one = new AsciiFileReader().readAsciiFile(f, true);
			Raster twoD = new AsciiFileReader().readAsciiFile(f, false);
			assertEquals(Raster1D.class, one.getClass());
			assertEquals(Raster2D.class, twoD.getClass());
			assertSame(one);
			assertSame(twoD);
		}
	}

	@Test
	public void rastersBuiltFromAFileKeepWhatWasRead() throws IOException {
		String a = tmp.newFile("a.asc").getPath();
		new AsciiFileReader().writeAsciiFile(written(), a);
		assertSame(new Raster1D(a));
		assertSame(new Raster2D(a));
	}

	@Test
	public void headerKeysIgnoreCaseAndRowsMaySpanLines() throws IOException {
		File f = tmp.newFile("c.asc");
		FileWriter w = new FileWriter(f);
		// The first row is split after two values, "1.5 2", with -9999 on the next line, so the
		// reader must fill cells by count rather than by line.
		w.write("NCOLS 3\nNROWS 2\nXLLCORNER 100\nYLLCORNER 200\nCELLSIZE 25\nNODATA_value -9999\n1.5 2\n-9999 4 5 6\n");
		w.close();
		assertSame(new AsciiFileReader().readAsciiFile(f.getPath(), true));
	}
}
