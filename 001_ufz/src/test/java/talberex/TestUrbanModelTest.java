/*
 * Runs TestUrbanModel.main inside this JVM with System.out and System.err captured. It checks that
 * existing input and output folders print Success!, and that a missing input folder is named in
 * the output while Success! is absent.
 */
package talberex;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TestUrbanModelTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String run(String... args) throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		PrintStream p = new PrintStream(b, true);
		System.setOut(p);
		System.setErr(p);
		try {
			TestUrbanModel.main(args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return b.toString();
	}

	@Test
	public void existingFoldersSucceedAndAMissingInputIsNamed() throws Exception {
		String in = tmp.newFolder("in").getPath(), out = tmp.newFolder("out").getPath();
		assertTrue(run("-input", in, "-output", out).contains("Success!"));
		String missing = new File(tmp.getRoot(), "none").getPath();
		String s = run("-input", missing, "-output", out);
		assertTrue(s.contains("No correct input file: " + missing));
		assertTrue(!s.contains("Success!"));
	}
}
