package ufz.aloe.urban.helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

/**
 * Reads a table whose cells are separated by ';'.
 */
public class CsvReader {
	private Reader in;

	public CsvReader(Reader in) {
		this.in = in;
	}

	/**
	 * One Vector of String cells per non-blank line. Empty cells at the end of a line are dropped.
	 */
	public Vector readCsvFile() throws IOException {
		Vector<Vector<String>> rows = new Vector<Vector<String>>();
		BufferedReader r = new BufferedReader(in);
		String line;
		while ((line = r.readLine()) != null) {
			if (line.trim().length() == 0)
				continue;
			Vector<String> row = new Vector<String>();
			for (String cell : line.split(";"))
				row.add(cell);
			rows.add(row);
		}
		r.close();
		return rows;
	}
}
