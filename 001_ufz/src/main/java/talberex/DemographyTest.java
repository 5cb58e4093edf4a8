package talberex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

import ufz.aloe.urban.helper.CsvReader;
import ufz.aloe.urban.helper.VectorConverter;
import ufz.aloe.urban.model.Inhabitant;

/**
 * Runs a cohort population projection for each borough over numberOfTimeSteps steps. It writes one
 * CSV per step with counts per borough, plus one city-wide CSV with counts per step.
 */
public class DemographyTest extends VectorConverter {

	private int numberOfTimeSteps = 10;
	
	// Cohort-related derived
	private float[] cohortSurvive;            // PARAM function for each year
	private float[] cohortZu;                 // PARAM yearly additional persons per cohort
	private float[] cohortWeg;                // PARAM yearly subtracted persons per cohort
	private float[] cohortBirth;              // PARAM function for each year
	private float[][] cohortToHousehold;      // PARAM transition module: cohorts to Household types
	
	// Movement-related derived
	private float[][] boroughMovement;        // PARAM movement between boroughs

	// Household-related derived
	private float[][] householdTypeConstraints;  // PARAM Types of households by borough
	
	/**
	 * All six inputs are read from the working directory. A file that cannot be read gives an
	 * empty Vector, not an exception.
	 */
	public static void main(String[] args) throws IOException {
		Vector householdTypeInput = new Vector();
		Vector boroughInput = new Vector();
		Vector boroughMove = new Vector();
		Vector cohort = new Vector();
		Vector initPopulation = new Vector();
		Vector householdTypeConstraints = new Vector();

		householdTypeInput = readParameterFiles("householdType.csv");
		boroughInput = readParameterFiles("borough_test.csv");
		boroughMove = readParameterFiles("move_borough_test.csv");
		householdTypeConstraints = readParameterFiles("householdTypeConstraints.csv");
		cohort = readParameterFiles("cohorts.csv");
		initPopulation = readParameterFiles("population.csv");
		
		new DemographyTest(householdTypeInput, boroughInput, boroughMove, cohort, householdTypeConstraints, initPopulation);
		
	}
	

	
	public DemographyTest(Vector householdTypeInput, Vector boroughInput, Vector boroughMove, 
			Vector cohort, Vector householdTypeConst, Vector initPopulation) {
		
		// Household-related
		String[] householdTypes = getStringArray(0, householdTypeInput);
		int[] persPHH = getIntArray(2, householdTypeInput);
		int[] persWithKids = getIntArray(3, householdTypeInput);
		int[] kids = getIntArray(4, householdTypeInput);
		
		// Cohort-related derived
		cohortSurvive = getFloatArray(3, cohort);
		cohortBirth = getFloatArray(4, cohort);
		cohortZu = getFloatArray(5, cohort);
		cohortWeg = getFloatArray(6, cohort);
		cohortToHousehold = getFloatMatrix(7, cohort);
		
		// Household-related derived
		householdTypeConstraints = getFloatMatrix(1, householdTypeConst);
		int[] boroughID = getIntArray(0, boroughInput);
		boroughMovement = getFloatMatrix(2,boroughMove);
		
		float[] percentCohort2 = getFloatArray(2,boroughInput);
		float[] percentCohort3 = getFloatArray(3,boroughInput);
		float[][] percentCohort = getFloatMatrix(4,boroughInput);

		float[] persYear = getFloatArray(1,initPopulation);
		
		// Fill inhabitants with life
 		Inhabitant.init(cohortSurvive, cohortBirth, 5);

 		Vector[] inhabitants = new Vector[boroughID.length];
		// Every borough is seeded with the same persYear counts. Age y maps to cohort y/5 and year
		// y%5 within it, so y=12 gives cohort 2, year 2. A fractional count rounds up: 2.3 adds 3
		// people.
		for (int i = 0; i < boroughID.length; i++) {
	 		inhabitants[i] = new Vector();
			for (int y = 0; y < persYear.length; y++) {
				for (int p = 0; p < persYear[y]; p++)
					inhabitants[i].addElement(new Inhabitant(y/5,y%5));	
			}
		}

		// The time axis has numberOfTimeSteps+1 slots so that slot 0 holds the initial population.
		// In sum, column 0 holds the step number and cohort c is counted in column c+1.
		float[][][] inhabitantsBoroughCohortTimestep = new float[boroughID.length][cohortSurvive.length][numberOfTimeSteps+1];
		int[][] sum = new int[numberOfTimeSteps+1][cohortSurvive.length+1];
		
		for (int b = 0; b < inhabitants.length; b++) {
			for (int i = 0; i < inhabitants[b].size(); i++) {
				Inhabitant inhab = (Inhabitant)inhabitants[b].elementAt(i);
				inhabitantsBoroughCohortTimestep[b][inhab.getCohort()][0] += 1;
				sum[0][inhab.getCohort()+1]++;
			}
		}

		for (int t = 1; t <= numberOfTimeSteps; t++) {
			System.out.println("step " + t);
			sum[t][0] = t;
			Vector[] inhabitantsAdd = new Vector[boroughID.length];

			for (int b = 0; b < inhabitants.length; b++) {
				inhabitantsAdd[b] = new Vector();
				
				int[] inhabB = new int[cohortSurvive.length];
				float[] inhabZu = new float[cohortSurvive.length];
				float[] inhabWeg = new float[cohortSurvive.length];
				
				// inhabB is counted after mature() is called, so it holds the cohort sizes that the
				// outflow below is drawn from. The i-- after a removal keeps the index on the element
				// that shifted into place. Births go to inhabitantsAdd, so newborns are not matured or
				// removed in this step.
				for (int i = 0; i < inhabitants[b].size(); i++) {
					Inhabitant inhab = (Inhabitant)inhabitants[b].elementAt(i);
					int res = inhab.mature();
					if (res == -1) {
						inhabitants[b].removeElementAt(i);
						i--;
					}
					else if (res == 1) {
						inhabitantsAdd[b].addElement(new Inhabitant(0,0));
					}
					if (res != -1)
						inhabB[inhab.getCohort()]++;
				}

				// get yearly movements (input per 5 years: t*2+1 for T = 1)
				for (int i = 0; i < inhabZu.length; i++) {
					// Movement columns are read in pairs: column t*2 is the inflow rate and t*2+1
					// the outflow rate. Once t*2+1 reaches past the last column, both rates come
					// from column length-2. With 6 columns, t=2 uses columns 4 and 5, and t=3 uses
					// column 4 for both.
					if (boroughMovement[0].length > t *2 + 1) {
						inhabZu[i] = cohortZu[i]*boroughMovement[b][t*2] / 100;
						// Dividing by the cohort size turns the outflow into a per-person
						// probability. An empty cohort gives Infinity or NaN here, not an
						// exception, and has nobody to remove.
						inhabWeg[i] = cohortWeg[i] * boroughMovement[b][t*2+1] / 100 / inhabB[i];

					}
					else {
						inhabZu[i] = cohortZu[i]*boroughMovement[b][boroughMovement[0].length-2] / 100;
						inhabWeg[i] = cohortWeg[i] * boroughMovement[b][boroughMovement[0].length-2] / 100 / inhabB[i];

					}
				}
				
				// calc how many people leave each cohort
				for (int rem = 0; rem < inhabitants[b].size(); rem++) {
				Inhabitant inhab = (Inhabitant)inhabitants[b].elementAt(rem);
					// Only residents who are still present are tested. Arrivals for this step are
					// held in inhabitantsAdd until after this loop.
					if (Math.random() <= inhabWeg[inhab.getCohort()]) {
						inhabitants[b].removeElementAt(rem);
						rem--;
					}
				}
				// A fractional inflow rounds up: 2.1 adds 3 people, each placed at a random year
				// 0–4 within cohort i.
				for (int i = 0; i < inhabZu.length; i++)
					for (int add = 0; add < inhabZu[i]; add++)
						inhabitantsAdd[b].addElement(new Inhabitant(i, (int)(Math.random()*5)));

			}
			
			// Additions are merged only after every borough has been processed, so no borough sees
			// another's newcomers during the step.
			for (int b = 0; b < inhabitants.length; b++) {
				for (int a=0; a<inhabitantsAdd[b].size(); a++) {
					inhabitants[b].addElement(inhabitantsAdd[b].elementAt(a));
				}
			}	
			
			// count and write to file
			for (int b = 0; b < inhabitants.length; b++) {	
				for (int i = 0; i < inhabitants[b].size(); i++) {
					Inhabitant inhab = (Inhabitant)inhabitants[b].elementAt(i);
					inhabitantsBoroughCohortTimestep[b][inhab.getCohort()][t] += 1;
					sum[t][inhab.getCohort()+1]++;
				}
			}
			// Row 0 holds the borough IDs and row c holds cohort c-1. There is one column per
			// borough.
			int[][] out = new int[cohortSurvive.length+1][inhabitants.length];
		    for (int b2=0; b2<out[0].length; b2++) {
		    	for (int c=0; c<out.length; c++) {
		    		if (c == 0)
		    			out[c][b2] = boroughID[b2];
		    		else out[c][b2] = (int)inhabitantsBoroughCohortTimestep[b2][c-1][t]; 
		    	}
		    }
		    writeTable(out, new File("demography_out_"+ t + ".csv"));
		}
	    writeTable(sum, new File("demography_out_city.csv"));
	}
												
	
	/**
	 * Returns an empty Vector when the file is missing or unreadable; the stack trace is printed
	 * and nothing is thrown.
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
		}

		catch (IOException e) {
			e.printStackTrace();
		}

		return inputVec;
	}
	
    public static void printMatrix(int[][] m) {
    	for (int i = 0; i < m.length; i++){
			for (int j = 0; j < m[0].length; j++) {
				System.out.print(m[i][j] + "  ");
			}
			System.out.println("");
		}
    }
    public static void printArray(int[] m) {
    	for (int i = 0; i < m.length; i++){

				System.out.print(m[i] + "  ");
		}
			System.out.println("");
    }
    
    /**
     * Every value, including the last in a row, is followed by ';'. Row length is taken from d[0],
     * so all rows must be at least that long. A write failure only prints a message.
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
		}
	catch (IOException e) {
		System.out.println("Konnte Datei nicht erstellen");
	}
    }


}
