/*
 * Loads the raster grids and CSV parameter tables named in Properties, hands them all to a new
 * City, and then runs the simulation for NUMBER_OF_TIMESTEPS steps. Each CSV goes through
 * readParameterFiles, which gives an empty Vector when reading fails, so City can receive empty
 * tables. runModel calls City's step methods in a fixed order on every step and collects cohort
 * and household counts per step. After the loop it writes those counts as semicolon-separated
 * tables under results/.
 */
package ufz.aloe.urban.controler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

import sa.lorronia.Raster;
import sa.io.AsciiFileReader;

import ufz.aloe.urban.helper.CsvReader;
import ufz.aloe.urban.model.City;

/**
 * Main class of the model runs.
 */
public class UrbanModelControler {

    public static void main(String args[]) throws IOException {

        Vector structureTypeInput = new Vector();
        Vector householdTypeInput = new Vector();
        Vector boroughInput = new Vector();
        Vector attractivenessInput = new Vector();
        Vector attractivenessStructureType = new Vector();
        Vector attractivenessInfra = new Vector();
        Vector landParcelInput = new Vector();
        Vector maximumPropertyDistances = new Vector();
        Vector weights = new Vector();
        Vector cohort = new Vector();
        Vector householdTypeConstraints = new Vector();
        Vector percentCohortsMoveIn = new Vector();

        Vector buildings = new Vector();
        Vector schools = new Vector();
        Vector shopping = new Vector();
        Vector budget = new Vector();
        Vector attractivenessGreenery = new Vector();

        Raster landParcelIDRaster = new AsciiFileReader().readAsciiFile(Properties.FILE_LANDPARCELID, true);
        Raster landParcelDist = new AsciiFileReader().readAsciiFile(Properties.FILE_LANDPARCELDIST, true);
        Raster greenery = new AsciiFileReader().readAsciiFile(Properties.FILE_GREENERY, true);

        structureTypeInput = readParameterFiles(Properties.FILE_STRUCTURETYPE);
        householdTypeInput = readParameterFiles(Properties.FILE_HOUSEHOLDTYPE);
        boroughInput = readParameterFiles(Properties.FILE_BOROUGH);
        attractivenessInput = readParameterFiles(Properties.FILE_ATTRACT_POPDENS);
        attractivenessStructureType = readParameterFiles(Properties.FILE_ATTRACT_STRUCTTYPE);
        attractivenessInfra = readParameterFiles(Properties.FILE_ATTRACT_INFRASTRUCTURE);
        attractivenessGreenery = readParameterFiles(Properties.FILE_ATTRACT_GREENERY);
        landParcelInput = readParameterFiles(Properties.FILE_LANDPARCEL_INPUT);
        maximumPropertyDistances = readParameterFiles(Properties.FILE_MAX_PROPERTYDISTANCE);
        householdTypeConstraints = readParameterFiles(Properties.FILE_HOUSEHOLDTYPE_CONSTRAINTS);
        weights = readParameterFiles(Properties.FILE_WEIGHTS_PARAMETERS);
        cohort = readParameterFiles(Properties.FILE_COHORTS);
        percentCohortsMoveIn = readParameterFiles(Properties.FILE_MOVEIN);

        buildings = readParameterFiles(Properties.FILE_HOUSES_OUT);
        schools = readParameterFiles(Properties.FILE_SCHOOLS);
        shopping = readParameterFiles(Properties.FILE_SHOPPING);
        budget = readParameterFiles(Properties.FILE_BUDGET);

        // The number of structure types is the entry count of the first row of the structure-type
        // table minus one; for example, 6 entries give 5 cost rasters. If that table came back
        // empty, elementAt(0) throws ArrayIndexOutOfBoundsException.
        int nrST = ((Vector) structureTypeInput.elementAt(0)).size() - 1;

        System.out.println(nrST);
        Raster[] costs = new Raster[nrST];

        // File numbering starts at 1 while the array starts at 0, so costs[i] holds
        // StruType_(i+1).asc.
        for (int i = 0; i < nrST; i++) {
            costs[i] = new AsciiFileReader().readAsciiFile(Properties.PATH_STRUCTTYPES + (i + 1) + ".asc", true);
        }

        City leipzig = new City();

        leipzig.instantiateModel(landParcelIDRaster, costs,
                structureTypeInput, householdTypeInput, boroughInput, attractivenessInput,
                attractivenessStructureType, attractivenessInfra, landParcelInput,
                landParcelDist.getFloatMatrix(), maximumPropertyDistances, weights, cohort, householdTypeConstraints, percentCohortsMoveIn,
                buildings, schools, shopping, budget, greenery, attractivenessGreenery);

        leipzig.inputOutput();
        runModel(leipzig);
    }

    public static void runModel(City city) {

        int tts = Properties.NUMBER_OF_TIMESTEPS;
        // Each row starts as an empty array and is replaced in step i by the array City returns,
        // so City sets the row lengths.
        int[][] dem = new int[tts][0];
        int[][] hht = new int[tts][0];

        // Attractiveness is calculated once here so it exists before step 0, and again inside
        // every step after findBuildingsToRemove.
        city.calculateAttractiveness();

        for (int i = 0; i < tts; i++) {
            System.out.println("run: " + i);

            // Output is written before the step changes anything, so step 0 records the starting
            // state and the call with tts after the loop records the final state, giving tts+1
            // outputs in all.
            city.outputPerTimeStep(i);
            city.resetMigration();
            city.findBuildingsToRemove();
            city.calculateAttractiveness();
            city.extractVacantFlats(true);
            city.matureHouseholds();
            city.externalMoveHouseholds();
            city.moveHouseholds();
            city.removeBuildings();

            // The counts are taken after removeBuildings, so row i of each table describes the
            // city at the end of step i.
            dem[i] = city.getCohorts();
            hht[i] = city.countHouseholds();
        }

        city.outputPerTimeStep(tts);

        writeTable(dem, new File("results/cohorts_out.csv"));
        writeTable(hht, new File("results/households_out.csv"));
    }

    /**
     * Returns whatever CsvReader builds from the file; if the file is missing or reading fails,
     * the stack trace is printed and the empty Vector created first is returned instead of an
     * exception.
     */
    public static Vector readParameterFiles(String inputFile) {
        Vector inputVec = new Vector();

        try {
            FileReader in = new FileReader(inputFile);
            CsvReader csv = new CsvReader(in);
            inputVec = csv.readCsvFile();

        } // try

        catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return inputVec;
    }

    /**
     * The column count comes from the first row, so a shorter later row throws
     * ArrayIndexOutOfBoundsException and extra entries in a longer row are not printed.
     */
    public static void printMatrix(int[][] m) {
        for (int i = 0; i < m.length; i++) {
            for (int j = 0; j < m[0].length; j++) {
                System.out.print(m[i][j] + "  ");
            }
            System.out.println("");
        }
    }

    public static void printArray(int[] m) {
        for (int i = 0; i < m.length; i++) {
            System.out.print(m[i] + "  ");
        }
        System.out.println("");
    }

    public static void printArray(float[] m) {
        for (int i = 0; i < m.length; i++) {
            System.out.print(m[i] + "  ");
        }
        System.out.println("");
    }

    /**
     * Builds the whole text in memory first, one line per row, with a semicolon after every value,
     * so {{1,2},{3,4}} becomes "1;2;" and "3;4;". The width comes from d[0], as in printMatrix,
     * and an empty d writes an empty file. A failure to create or write the file only prints a
     * message, and no exception leaves the method.
     */
    public static void writeTable(int[][] d, File f) {

        StringWriter buffer = new StringWriter();
        PrintWriter out = new PrintWriter(buffer);

        for (int i = 0; i < d.length; i++) {
            for (int j = 0; j < d[0].length; j++) {
                out.print(d[i][j] + ";");
            }
            out.println("");
        }
        String toWrite = buffer.toString();
        try {
            FileWriter fw = new FileWriter(f);
            fw.write(toWrite);
            fw.close();
        } catch (IOException e) {
            System.out.println("Konnte Datei nicht erstellen");
        }
    }

    /**
     * Uses the same layout as the int version, with Java's float-to-string form, so 0.5f is
     * written as "0.5;".
     */
    public static void writeTable(float[][] d, File f) {

        StringWriter buffer = new StringWriter();
        PrintWriter out = new PrintWriter(buffer);

        for (int i = 0; i < d.length; i++) {
            for (int j = 0; j < d[0].length; j++) {
                out.print(d[i][j] + ";");
            }
            out.println("");
        }
        String toWrite = buffer.toString();
        try {
            FileWriter fw = new FileWriter(f);
            fw.write(toWrite);
            fw.close();
        } catch (IOException e) {
            System.out.println("Konnte Datei nicht erstellen");
        }
    }

}
