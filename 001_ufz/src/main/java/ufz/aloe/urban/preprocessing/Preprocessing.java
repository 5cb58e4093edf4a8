/*
 * Turns raster grids and semicolon-separated parameter tables into per-parcel and per-building
 * tables for the urban model. The structure-type and borough rasters are combined by DeriveID into
 * a land-parcel ID raster. Each building is then placed on that raster by its coordinates, and the
 * buildings on each parcel are counted. PatchMetric computes parcel distances and areas on the
 * same ID raster. A scan over every cell fills arrays indexed by parcel ID. Those arrays are
 * written as a row-wise and a column-wise parcel table, next to a building table.
 */
package ufz.aloe.urban.preprocessing;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import sa.galvitor.DeriveID;
import sa.galvitor.PatchMetric;
import sa.lorronia.Raster;
import sa.brarezo.ProgressFrame;
import sa.io.AsciiFileReader;

import ufz.aloe.urban.controler.UrbanModelControler;
import ufz.aloe.urban.model.City;
import ufz.aloe.urban.model.StructureType;
import ufz.aloe.urban.model.UnequalInputArrayLengthException;

public class Preprocessing {

	public static void main(String[] args) {

		// One argument is accepted only as "-classpath"; two or three arguments set the input and
		// output folder, otherwise every file is read relative to the working directory.
		if (args.length != 3 && args.length != 2 && args.length != 1) {
			System.err
					.println("usage: Preprocessing <inputfolder> <outputfolder> <id out>");
			System.err.println("or: Preprocessing -classpath");
			System.exit(0);
		}

		// progress frame for the file reader
		ProgressFrame frame = new ProgressFrame(null);

		String input = "";
		String output = "";

		if (args.length == 1 && !args[0].equals("-classpath")) {
			System.err.println("usage: Preprocessing <inputfolder> <outputfolder>");
			System.err.println("or: Preprocessing -classpath");
			System.exit(0);
		}
		
		// The ID and distance rasters are written unless a third argument reads "false", "f", "n"
		// or "no", ignoring case; any other third value keeps them on.
		boolean idOut = true;

		// A slash is appended when missing, so later plain concatenation lands inside the folder:
		// "data" becomes "data/" and then "data/borough.asc".
		if (args.length >= 2) {
			// check whether slashes are given or not
			if (args[0].endsWith("/"))
				input = args[0];
			else
				input = args[0].concat("/");

			if (args[1].endsWith("/"))
				output = args[1];
			else
				output = args[1].concat("/");
			
			if (args.length == 3 && (args[2].toLowerCase().equals("false") || args[2].toLowerCase().equals("f") || args[2].toLowerCase().equals("n") || args[2].toLowerCase().equals("no")))
				idOut = false;
		}

		// The same reader instance is reused later to write the derived rasters.
		AsciiFileReader asc = new AsciiFileReader(frame);

		// read in raster files
		Raster boroughRaster = asc.readAsciiFile(input + "borough.asc", true);
		Raster structureType = asc.readAsciiFile(input + "structureType.asc",true);

		// read in other CSV files
		Vector buildingsPerParcel = UrbanModelControler.readParameterFiles(input+ "buildingsPerParcel.csv");

		Vector houses = UrbanModelControler.readParameterFiles(input + "houses.csv");

		Vector structureTypeData = UrbanModelControler.readParameterFiles(input + "structureType.csv");

		Vector borough = UrbanModelControler.readParameterFiles(input + "borough.csv");

		Vector householdTypeProportions = UrbanModelControler.readParameterFiles(input + "householdTypeProportions.csv");

		Vector cohorts = UrbanModelControler.readParameterFiles(input + "cohorts.csv");
		

		// -----------------------------------------
		// processing data

		// read in all input information
		float[] years = City.getFloatArray(2, cohorts);
		float[] boroughCohorts = City.getFloatArray(3, cohorts);
		float[] flatsCohorts = City.getFloatArray(4, cohorts);
		float[][] cohortMigration = City.getFloatMatrix(5, cohorts);
		float[] densityBorough = City.getFloatArray(2, borough);
		float[][] altersPyramid = City.getFloatMatrix(3, borough);
		float[][] houseCoords = City.getFloatMatrix(1, houses);
		// Columns are buildings. If houseCoords holds the two rows x and y, this gives the four
		// rows filled below: building index, x, y and parcel ID.
		int[][] houseTable = new int[houseCoords.length+2][houseCoords[0].length];

		// cell index in which every building is located

		// building ID, coord x, coord y, landparcelID

		System.out.print("deriving id ......");
		DeriveID deriveId = new DeriveID();
		Raster id = deriveId.deriveID(structureType, boroughRaster);

		// Parcel IDs are used directly as array indices, so every per-parcel array gets maxValueID
		// + 1 slots. Slot 0 is never written to the output files.
		int maxValueID = (int) id.maxValue();
		System.out.println("  done");

		// initialize variables
		float[] buildingsPerParcel1 = new float[maxValueID + 1];

		// assign landparcelID to every building
		System.out.println(buildingsPerParcel1.length);
		int noParcel = 0;
		for (int i = 0; i < houseCoords[0].length; i++) {
			// World coordinates become a cell column and a row counted from the top, both
			// truncated toward zero. With xll = 0, yll = 0, cellsize 10 and sizeY 100, the point
			// (25, 35) gives column 2 and row 100 - 3.5 = 96.5, so row 96.
			int x = (int) ((houseCoords[0][i] - id.xll()) / id.cellsize());
			int y = (int) (id.sizeY() - (houseCoords[1][i] - id.yll())/ id.cellsize());
			houseTable[0][i] = i;
			houseTable[1][i] = (int) houseCoords[0][i];
			houseTable[2][i] = (int) houseCoords[1][i];
			// The raw cell value is stored even when it is noData, so unassigned buildings carry
			// the noData value into the building file.
			houseTable[3][i] = (int) id.valueAt(x, y);

			// Only buildings on a parcel are counted per parcel; the rest are tallied in noParcel.
			if (id.valueAt(x, y) != id.noData())
				buildingsPerParcel1[(int) id.valueAt(x, y)] += 1;
			else
				noParcel++;
		}
		System.out.println(noParcel + " buildings without parcel");

		String[] structureTypes = City.getStringArray(0, structureTypeData); // names of structure types
		// Column positions in structureType.csv: 0 is the name, 2 flats per building, 3 flats per
		// hectare and 6 the mean radius.
		int[] flatsPerBuilding = City.getIntArray(2, structureTypeData); // number of flats per building
		float[] flatsPerHectare = City.getFloatArray(3, structureTypeData); // flat density
		float[] meanRadius = City.getFloatArray(6, structureTypeData);

		float[][] householdTypeProportion = City.getFloatMatrix(1,householdTypeProportions); // proportion of household types

		// sanity check
		if (structureTypes.length != flatsPerBuilding.length)
			throw new UnequalInputArrayLengthException("Problems with input arrays for use types");

		StructureType[] structureTypeArray = new StructureType[structureTypes.length];

		// Structure types are numbered from 1, so the first CSV row becomes type 1.
		for (int i = 0; i < structureTypes.length; i++) {
			StructureType structureTypeObj = new StructureType(
					structureTypes[i], flatsPerBuilding[i], i + 1,
					meanRadius[i]);
			structureTypeArray[i] = structureTypeObj;
		}

		int parcel = 0;

		System.out.print("calculating parcel distances....   ");
		
		// calculate parcel distances
		PatchMetric metrics = new PatchMetric(id,false);
		// This call fills metrics.patchDist, so it has to run before that field is read on the
		// next line.
		metrics.calcAveragePatchDistances();
		Raster landParcelDistances = metrics.patchDist;

		System.out.println("done");
		
		// Only these two rasters go to the output folder.
		if (idOut) {		

			System.out.print("writing dist raster ......");
	
			// write derived data to AlOE readable Raster files
			asc.writeAsciiFile(landParcelDistances, output + "landparcelDist2.asc");
			System.out.println("  done");
	
			System.out.print("writing id raster ......");
			asc.writeAsciiFile(id, output + "landparcelID.asc");
			System.out.println("  done");
		}

		System.out.print("calculating parcel areas ......");

		// calculate parcel areas
		metrics.calcPatchAreas();

		System.out.println("  done");
		System.out.print("calculating parcel properties ......");

		// The areas come from metrics.patchArea, which calcPatchAreas filled just above; it is
		// indexed by parcel ID like these arrays.
		float[] area = new float[maxValueID + 1];
		int[] initStructure = new int[maxValueID + 1];
		int[] numBuildings = new int[maxValueID + 1];
		int[] boroughArray = new int[maxValueID + 1];

		// Each cell of a parcel overwrites that parcel's entries. Area and building count are the
		// same for every cell of a parcel. Structure type and borough end up as those of the last
		// cell scanned, meaning the highest column and then the highest row. Parcel IDs without
		// any cell stay 0.
		for (int i = 0; i < id.sizeX(); i++) {
			for (int j = 0; j < id.sizeY(); j++) {
				parcel = (int) id.valueAt(i, j);
				if (parcel != id.noData()) {
					initStructure[parcel] = (int) structureType.valueAt(i, j);
					area[parcel] = metrics.patchArea[parcel];
					numBuildings[parcel] = (int) buildingsPerParcel1[parcel];
					boroughArray[parcel] = (int) boroughRaster.valueAt(i, j);
				}
			}
		}

		System.out.println("  done");
		System.out.print("writing parcel file ......");

		// LandParcelID
		// Area
		// numberOfBuildings
		// initialStructureType
		// borough

		try{
			// A bare file name is given, so the file lands in the working directory, not the
			// output folder. Each attribute is one row, with its label first and then one value
			// per parcel from 1 to maxValueID.
			PrintWriter out = new PrintWriter(new BufferedWriter(
					new FileWriter("landparcel.csv")));
			out.print( "LandParcelID;");
	
			// A separator follows every value except the last. With maxValueID = 3 the row reads
			// "LandParcelID;1;2;3".
			for (int i = 1; i <= maxValueID; i++) {
				if (i == maxValueID)
					out.print(i);
				else
					out.print(i + ";");
			}
			out.println("");
	
			out.print( "Area;");
			// area.length - 1 equals maxValueID, so every attribute row has as many values as the
			// ID row.
			for (int i = 1; i < area.length; i++) {
				if (i == area.length - 1)
					out.print(area[i]);
				else
					out.print(area[i] + ";");
			}
			out.println("");
	
			out.print("numberOfBuildings;");
	
			for (int i = 1; i < numBuildings.length; i++) {
				if (i == numBuildings.length - 1)
					out.print(numBuildings[i]);
				else
					out.print(numBuildings[i] + ";");
			}
			out.println("");
	
			out.print("initialStructureType;");
	
			for (int i = 1; i < initStructure.length; i++) {
				if (i == initStructure.length - 1)
					out.print(initStructure[i]);
				else
					out.print(initStructure[i] + ";");
			}
			out.println("");
	
			out.print("borough;");
			for (int i = 1; i < boroughArray.length; i++) {
				if (i == boroughArray.length - 1)
					out.print(boroughArray[i]);
				else
					out.print(boroughArray[i] + ";");
			}
	
			out.close();

		} catch (FileNotFoundException fnf) {
			System.err
					.println("File landparcel.csv not found! Please check if you forgot to close this file. "
							+ fnf);
		} catch (IOException e) {
				e.printStackTrace();
		}

		System.out.print("writing transposed parcel file ......");

		// LandParcelID
		// Area
		// numberOfBuildings
		// initialStructureType
		// borough

		try{

			// The same arrays are written with one line per parcel, in ID order.
			PrintWriter out = new PrintWriter(new BufferedWriter(
					new FileWriter("landparcel_transp.csv")));
			out.println("LandParcelID;Area;numberOfBuildings;initialStructureType;borough;");
	
			for (int i = 1; i <= maxValueID; i++) {
				out.println(i + ";" + area[i] + ";" + numBuildings[i] + ";"
						+ initStructure[i] + ";" + boroughArray[i]);
			}
	
			out.close();

		} catch (FileNotFoundException fnf) {
			System.err
					.println("File landparcel.csv not found! Please check if you forgot to close this file. "
							+ fnf);
		} catch (IOException e) {
				e.printStackTrace();
		}

		System.out.println("  done");
		System.out.print("writing building file ......");
		
		// houseID;xCoord;yCoord;LandParcelID
		try{
			// One line per building, in input order, with coordinates truncated to whole numbers.
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter("houses_out.csv")));
			out.println("ID;X;Y;parcelID");
	
			for (int i = 0; i < houseTable[0].length; i++) {
					out.println(houseTable[0][i]+";"+houseTable[1][i]+";"+houseTable[2][i]+";"+houseTable[3][i]);
			}
	
			out.close();

		} catch (FileNotFoundException fnf) {
			System.err.println("File landparcel.csv not found! Please check if you forgot to close this file. "+ fnf);
		} catch (IOException e) {
			e.printStackTrace();
		}

		System.out.println("  done");
		System.exit(0);
	}
}
