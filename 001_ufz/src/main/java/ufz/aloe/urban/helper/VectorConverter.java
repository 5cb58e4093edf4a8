package ufz.aloe.urban.helper;

import java.util.Vector;

import ufz.aloe.urban.model.City;

/**
 * Table parsers for classes reading CsvReader output; each hands on to City's parser of the same
 * name.
 */
public class VectorConverter {

	public static String[] getStringArray(int lineNr, Vector resultVec) {
		return City.getStringArray(lineNr, resultVec);
	}

	public static int[] getIntArray(int lineNr, Vector resultVec) {
		return City.getIntArray(lineNr, resultVec);
	}

	public static float[] getFloatArray(int lineNr, Vector resultVec) {
		return City.getFloatArray(lineNr, resultVec);
	}

	public static float[][] getFloatMatrix(int lineNr, Vector resultVec) {
		return City.getFloatMatrix(lineNr, resultVec);
	}
}
