/*
 * Reads a plain-text grid into a Raster1D or Raster2D and writes a Raster back in the same layout.
 * The layout is six "key value" header lines followed by rows of space-separated values. An
 * optional ProgressFrame is shown first, gets the row count through setNumSteps once it is known,
 * advances once per row and is disposed at the end. I/O and number errors are printed rather than
 * thrown, so the caller always gets a result.
 */
package sa.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.util.StringTokenizer;

import sa.Main;
import sa.lorronia.Raster;
import sa.lorronia.Raster1D;
import sa.lorronia.Raster2D;
import sa.brarezo.ProgressFrame;

public class AsciiFileReader {
	private ProgressFrame frame;

	public AsciiFileReader() {
	}

	public AsciiFileReader(ProgressFrame f) {
		this.frame = f;
	}

	/**
	 * The whole file is loaded into memory first and then tokenised. If reading fails, the error
	 * is printed and parsing goes on with whatever lines were collected.
	 */
	public Raster readAsciiFile(String m, boolean oneDim) {
		if (this.frame != null)
			this.frame.setVisible(true);

		File f = new File(m);
		long ms = System.currentTimeMillis();

		System.out.println("reading file " + m);
		String line;

		int sx = 0, sy = 0;
		float scell = 0;
		float xll = 0, yll = 0;
		// Default no-data value, used until the header supplies one.
		float nodata = -9999;
		float data[][] = new float[0][0];
		int mode = 0;

		String s[] = new String[0];
		try {
			Reader fr = new FileReader(f);
			LineNumberReader fn = new LineNumberReader(fr);

			while ((line = fn.readLine()) != null) {
				// addString copies the whole array for every line, so n lines cost about n²/2
				// element copies.
				s = addString(s, line);
			}
			fn.close();
		} catch (IOException e) {
			System.out.println("Fehler beim Dateizugriff");
		}

		int linenr = 0;
		boolean head = true;
		int x = 0, y = 0;
		for (int i = 0; i < s.length; i++) {
			boolean l = false;
			int word = 0;

			// Only spaces separate tokens; a tab stays part of a token.
			StringTokenizer st = new StringTokenizer(s[i], " ");
			String w[] = new String[st.countTokens()];
			for (int j = 0; st.hasMoreTokens(); j++) {
				w[j] = st.nextToken();
				if (!l) {
					linenr++;
					l = true;
				}
				if (!l)
					continue;
				word++;

				// The first word of a header line picks the mode. Key names are matched in any
				// case, except NODATA_value, which must match exactly. The second word is then
				// parsed for that key.
				if (head) {
					if (word == 1) {
						if (w[j].toLowerCase().equals("ncols"))
							mode = 1;
						if (w[j].toLowerCase().equals("nrows"))
							mode = 2;
						if (w[j].toLowerCase().equals("xllcorner"))
							mode = 5;
						if (w[j].toLowerCase().equals("yllcorner"))
							mode = 6;
						if (w[j].toLowerCase().equals("cellsize"))
							mode = 3;
						if (w[j].equals("NODATA_value"))
							mode = 4;
					}
					if (word == 2) {
						try {
							if (mode == 1)
								sx = Integer.valueOf(w[j]).intValue();
							if (mode == 2) {
								sy = Integer.valueOf(w[j]).intValue();
								if (this.frame != null)
									this.frame.setNumSteps(sy);
							}
							if (mode == 5)
								xll = Float.valueOf(w[j]).floatValue();
							if (mode == 6)
								yll = Float.valueOf(w[j]).floatValue();
							if (mode == 3)
								scell = Float.valueOf(w[j]).floatValue();
							// The header ends only when the NODATA_value line is read. Because the
							// matrix is allocated there, ncols and nrows must come before it.
							if (mode == 4) {
								nodata = Float.valueOf(w[j]).floatValue();
								data = new float[sx][sy];
								head = false;
							}
						} catch (NumberFormatException e) {
							System.out.println("Fehler im Zahlenformat des Kopfes");
						}
					}
				} else {
					try {
						// Values fill x first and then y, whatever the line breaks are. With ncols
						// 3, the fourth value goes to data[0][1]. Row y 0 is the first body line,
						// which is the upper edge that getCoordsRelative measures from.
						data[x][y] = Float.valueOf(w[j]).floatValue();
						x++;
						// One progress step per completed row, matching setNumSteps(sy).
						if (x == sx) {
							if (y % 10 == 0)
								System.out.print(".");
							if (this.frame != null)
								this.frame.setProgress();

							x = 0;
							y++;
						}
					} catch (NumberFormatException e) {
						System.out.println("Fehler im Zahlenformat des Körpers");
					}
				}
			}
		}

		// oneDim picks the flat copy (Raster1D) or a wrapper around this same matrix (Raster2D).
		Raster r;
		if (oneDim)
			r = new Raster1D(data, scell, nodata, xll, yll);
		else
			r = new Raster2D(data, scell, nodata, xll, yll);
		System.out.println("done, " + Main.getTime(System.currentTimeMillis() - ms));

		if (this.frame != null)
			this.frame.dispose();

		System.gc();

		return r;
	}

	/**
	 * Builds the entire text in a StringWriter and then writes it in one call. Memory grows with
	 * the grid size.
	 */
	public void writeAsciiFile_(Raster r, String file) {
		if (this.frame != null)
			this.frame.setVisible(true);

		long ms = System.currentTimeMillis();

		File f = new File(file);
		System.out.println("writing to file " + f);

		StringWriter buffer = new StringWriter();
		PrintWriter out;
		out = new PrintWriter(buffer);

		out.println("ncols              " + (r.sizeX()));
		out.println("nrows              " + (r.sizeY()));

		out.println("xllcorner          " + (r.xll()));
		out.println("yllcorner          " + (r.yll()));

		out.println("cellsize           " + (r.cellsize()));
		out.println("NODATA_value       " + (r.noData()));

		if (this.frame != null)
			this.frame.setNumSteps(r.sizeY());

		for (int j = 0; j < r.sizeY(); j++) {
			String row = "";
			if (j % 10 == 0)
				System.out.print(".");
			if (this.frame != null)
				this.frame.setProgress();

			for (int i = 0; i < r.sizeX(); i++) {
				row = row.concat(r.valueAt(i, j) + " ");
			}
			out.println(row);
		}

		String toWrite = buffer.toString();

		try {
			FileWriter fw = new FileWriter(file);
			fw.write(toWrite);
			fw.close();
			System.out.println("done, " + Main.getTime(System.currentTimeMillis() - ms));
		} catch (IOException e) {
			System.out.println("Konnte Datei nicht erstellen");
		}
		if (this.frame != null)
			this.frame.dispose();

		System.gc();
	}

	/**
	 * Streams the header and then each row straight to the file as platform-default-charset bytes.
	 */
	public void writeAsciiFile(Raster r, String file) {
		if (this.frame != null)
			this.frame.setVisible(true);

		long ms = System.currentTimeMillis();

		File f = new File(file);
		System.out.println("writing to file " + f);

		FileOutputStream out;
		try {
			out = new FileOutputStream(file, false);

			// Header and row lines use the platform line separator.
			String lineSep = System.getProperty("line.separator");

			out.write(new String("ncols              " + (r.sizeX()) + lineSep).getBytes());
			out.write(new String("nrows              " + (r.sizeY()) + lineSep).getBytes());

			out.write(new String("xllcorner          " + (r.xll()) + lineSep).getBytes());
			out.write(new String("yllcorner          " + (r.yll()) + lineSep).getBytes());

			out.write(new String("cellsize           " + (r.cellsize()) + lineSep).getBytes());
			out.write(new String("NODATA_value       " + (r.noData()) + lineSep).getBytes());

			out.close();
			// The file is reopened in append mode so the rows follow the header instead of
			// overwriting it.
			out = new FileOutputStream(f, true);

			if (this.frame != null)
				this.frame.setNumSteps(r.sizeY());

			for (int j = 0; j < r.sizeY(); j++) {
				String row = "";
				if (j % 10 == 0)
					System.out.print(".");
				if (this.frame != null)
					this.frame.setProgress();

				for (int i = 0; i < r.sizeX(); i++) {
					row = row.concat(r.valueAt(i, j) + " ");
				}
				// Every value, including the last in a row, is followed by a space before the line
				// separator.
				out.write((row + lineSep).getBytes());
			}
			
			out.close();

			System.out.println("done, " + Main.getTime(System.currentTimeMillis() - ms));
		} catch (IOException e) {
			e.printStackTrace(System.out);
		}
		if (this.frame != null)
			this.frame.dispose();

		System.gc();
	}

	/**
	 * Returns a new array one element longer, which has length 1 when arr is empty. The expression
	 * s + "" turns a null s into the text "null".
	 */
	protected static String[] addString(String arr[], String s) {
		String result[];
		if (arr.length == 0)
			result = new String[1];
		else
			result = new String[arr.length + 1];
		for (int i = 0; i < result.length - 1; i++)
			result[i] = arr[i];

		result[result.length - 1] = s + "";
		arr = result;
		return arr;
	}
}
