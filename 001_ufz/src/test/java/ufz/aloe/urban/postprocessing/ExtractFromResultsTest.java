/*
 * Starts ExtractFromResults.main on its own thread and answers its dialogs from the test thread,
 * finding each window by title and the JFileChooser inside it. It then sets the frame's type, id
 * and field boxes and clicks run. The inputs are small comma tables with the same header, and the
 * CSV that gets written is read back. Anything main throws is kept in an AtomicReference for the
 * test to check. The @After method disposes every window, so no test leaves a dialog or frame
 * behind for the next.
 */
package ufz.aloe.urban.postprocessing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the program through its dialogs and window, as a user does (a display is needed: Xvfb in
 * CI).
 */
public class ExtractFromResultsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	/**
	 * Writes the lines into a new file in the temporary folder; with no lines, the file is empty.
	 */
	private File table(String name, String... lines) throws Exception {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), Arrays.asList(lines));
		return f;
	}

	private File[] results() throws Exception {
		return new File[]{
				table("a.txt", "LandParcelID,BoroughID,numFlats", "1,1,240", "2,1,50"),
				table("b.txt", "LandParcelID,BoroughID,numFlats", "1,1,230", "2,1,48"),
				table("c.txt", "LandParcelID,BoroughID,numFlats", "1,1,220", "2,1,45")};
	}

	/**
	 * Searches the component tree depth-first and returns the first component of the given type,
	 * or null if there is none.
	 */
	private static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) return type.cast(c);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				T t = find(k, type);
				if (t != null) return t;
			}
		return null;
	}

	private static Window window(String title) throws Exception {
		// Polls every 50 ms for up to 200 rounds (about 10 s) for a showing dialog or frame with
		// exactly this title; other window kinds count as untitled.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				String t = w instanceof JDialog ? ((JDialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : "";
				if (w.isShowing() && title.equals(t)) return w;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no window " + title);
	}

	/** fills the file dialog with the given title and presses its approve button */
	private static void choose(String title, File... files) throws Exception {
		JFileChooser fc = find(window(title), JFileChooser.class);
		// Selection and approval run on the event thread. A multi-selection chooser takes all the
		// files, any other chooser only the first.
		SwingUtilities.invokeAndWait(() -> {
			if (fc.isMultiSelectionEnabled()) fc.setSelectedFiles(files);
			else fc.setSelectedFile(files[0]);
			fc.approveSelection();
		});
	}

	private static Thread start(AtomicReference<Throwable> error) {
		Thread t = new Thread(() -> {
			try {
				ExtractFromResults.main(new String[0]);
			} catch (Throwable e) {
				error.set(e);
			}
		});
		t.start();
		return t;
	}

	private List<String> extract(String mode, int id, int field) throws Exception {
		AtomicReference<Throwable> error = new AtomicReference<Throwable>();
		Thread main = start(error);
		choose("select results", results());
		// Waits at most 10 s and does not fail if main is still running; the frame is looked up
		// afterwards either way.
		main.join(10000);
		ExtractFromResultsFrame f = (ExtractFromResultsFrame) window("Extract data from results");
		SwingUtilities.invokeAndWait(() -> {
			f.type.setSelectedItem(mode);
			f.id.setSelectedIndex(id);
			f.field.setSelectedIndex(field);
		});
		// The click is not waited on, because it leads to the select file dialog, which choose has
		// to answer from this thread.
		SwingUtilities.invokeLater(() -> f.run.doClick());
		File out = new File(tmp.getRoot(), mode + ".csv");
		choose("select file", out);
		// Waits up to about 5 s for the output file to appear; the empty invokeAndWait then lets
		// pending event-thread work finish before the file is read.
		for (int i = 0; i < 100 && !out.exists(); i++) Thread.sleep(50);
		SwingUtilities.invokeAndWait(() -> { });
		return Files.readAllLines(out.toPath());
	}

	@Test
	public void idModeTakesOneRowOfEachFile() throws Exception {
		// row 1, the parcel with id 2
		assertEquals(Arrays.asList("file,LandParcelID,BoroughID,numFlats", "a.txt,2,1,50", "b.txt,2,1,48", "c.txt,2,1,45"),
				extract("id", 0, 1));
	}

	@Test
	public void fieldModeTakesOneColumnOfEachFile() throws Exception {
		// Field index 2 picks numFlats; each row is a LandParcelID followed by that column from
		// a.txt, b.txt and c.txt, in that order.
		assertEquals(Arrays.asList("LandParcelID,a.txt,b.txt,c.txt", "1,240,230,220", "2,50,48,45"),
				extract("field", 0, 2));
	}

	@Test
	public void unequalColumnNamesAndEmptyFilesAreRefused() throws Exception {
		File a = results()[0];
		// A header that differs in one name (Borough), and a file with no lines at all, must each
		// make main throw IncorrectInputException. The thread catches it, and the test checks it
		// after the join.
		for (File other : new File[]{table("d.txt", "LandParcelID,Borough,numFlats", "1,1,2"), table("e.txt")}) {
			AtomicReference<Throwable> error = new AtomicReference<Throwable>();
			Thread main = start(error);
			choose("select results", a, other);
			main.join(10000);
			assertTrue(error.get() instanceof IncorrectInputException);
		}
	}

	@Test
	public void fieldsBeyondTheHeaderAreLeftOut() throws Exception {
		// The 7 on the first data row lies beyond the two header names, so the table keeps 2
		// columns, and column 1 reads 240 and 50.
		MetaData md = new TableReader(",", true).readFile(table("f.txt", "LandParcelID,numFlats", "1,240,7", "2,50"));
		assertEquals(2, md.getColumnCount());
		assertEquals("240", md.getValueAt(0, 1));
		assertEquals("50", md.getValueAt(1, 1));
	}
}
