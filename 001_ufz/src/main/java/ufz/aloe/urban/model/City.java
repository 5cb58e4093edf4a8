/*
 * Holds the whole urban simulation: the structure and household type tables, the boroughs, the
 * land parcels with their buildings, and two household lists, allHouseholdsOfTheCity (households
 * with a flat) and newHouseholdsOfTheCity (households still looking). instantiateModel must run
 * first. It parses the tabular input vectors, creates inhabitants per borough, groups them into
 * households and places them into flats by an attractiveness-weighted draw, then rebalances
 * household types with mergeHouseholds and builds the move-in template. The step methods
 * matureHouseholds, externalMoveHouseholds, moveHouseholds, findBuildingsToRemove and
 * removeBuildings rewrite the two lists and the parallel vacantFlats and numOfVacantFlats vectors.
 * The output methods write text files under results/.
 */
package ufz.aloe.urban.model;

import com.neilmoomey.util.Type;

import java.awt.Point;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Observable;
import java.util.Random;
import java.util.Vector;

import sa.lorronia.Raster;

import ufz.aloe.urban.controler.UrbanModelControler;

/**
 * Extends Observable so that calculateAttractiveness can hand the land parcel array to registered
 * observers after each recalculation.
 */
public class City extends Observable{

	// components:
	// ***********
	// structure types
	private StructureType[] structureTypeArray;
	
	// household types
	private HouseholdType[] householdTypeArray;

	// boroughs
	private Borough[] boroughArray;
	
	// land parcels
	private LandParcel[] landParcelArray;
	
	
	//  households of the city
	// ************************
	
	private Vector<Household> allHouseholdsOfTheCity;
	
	// households that have to find a new place to live
	private Vector<Household> newHouseholdsOfTheCity;
	
	// households that want to move into the city
	private Vector<Household> householdsMoveIn;
	
	// buildings to remove (for this time step)
	private Vector<Building> buildingsToRemove;
	
	//  landParcelArray sorted
	private LandParcel[][] landParcelArraySort;

	// distances between landParcels
	private float[][] landParcelDistances;

	// Input to Inhabitant
	// *******************
	// survival and birth rates per cohort
	private float[] cohortSurvive;
	/**
	 * Its length serves as the number of age cohorts throughout this class, for example to size
	 * the countCohorts result and the cohort columns of both output files.
	 */
	private float[] cohortBirth;
	// see Inhabitant

	// HouseholdType
	// *************
	private float[][] cohortToHousehold;
	/**
	 * Filled from the household type constraint table and passed unchanged to HouseholdType.init.
	 */
	private float[][] householdTypeConstraints;
	// see HouseholdType

	// Max Distances to other objects for land parcel scattered properties
	private float[] maximumPropertyDistances;

	// for landParcelAttractiveness
	private float[][] weightsOfParameters;
	
	// thresholds for moving
	private float[] thresholdMoving;

	// move in info
	private float[] percentCohortMoveIn;
	/**
	 * Total number of persons created for the move-in template, taken truncated from the totals
	 * entry of the move table.
	 */
	private int numMovingIn;
	
	// move out info
	private float[] percentCohortMoveOut;
	/**
	 * Total number of persons leaving the city per step; externalMoveHouseholds splits it over the
	 * cohorts with percentCohortMoveOut.
	 */
	private int numMovingOut;
	
	/**
	 * Move records written by moveHouseholds. It stays null until the first call, and while it is
	 * null outputPerTimeStep skips the move file.
	 */
	private Vector<Move> movingLastStep;
	/**
	 * Square matrix counting household type transitions, indexed [old type index][new type index].
	 * matureHouseholds replaces it each step, and mergeHouseholds adds its merges and splits to
	 * it.
	 */
	private int[][] householdTypeChanges;
	
	
	/**
	 * Raster whose cell values are land parcel IDs; findPlacesToBuildUp takes the map bounds from
	 * it and looks up the parcel under a candidate point.
	 */
	private Raster landParcelId;
	
	/**
	 * Budget table from budgetInput, passed to Household.init. Its length is the number of budget
	 * classes, and outputPerTimeStep uses Household.getBudget values as indices into arrays of
	 * that length.
	 */
	private float[][] budget;
	
	/**
	 * Parallel to numOfVacantFlats: entry v is the flat returned by one building's getFlat, and
	 * entry v of numOfVacantFlats is that building's count of vacant flats. extractVacantFlats
	 * rebuilds both together, and any removal must happen at the same index in both.
	 */
	private Vector<Flat>    vacantFlats;
	private Vector<Integer> numOfVacantFlats;
	
	/**
	 * Mean persons per household type, computed once after the initial placement; a type with no
	 * households gets 0/0, which is NaN in float arithmetic.
	 */
	private float[] meanHouseholdSize;
	/**
	 * Drives the household picks in mergeHouseholds; the other random choices in this class use
	 * Math.random.
	 */
	private Random random = new Random();
	
	/**
	 * Schools and shopping places read in instantiateModel and handed to every parcel's
	 * attractiveness calculation.
	 */
	private Vector<Infrastructure> infrastructure;
	
	/**
	 * Argument for Building.remove. A building for which remove(minYearsVacant) is true is left
	 * out of the city-wide vacancy list, and its residents may move regardless of movingPossible,
	 * starting with an old attractiveness of zero.
	 */
	private int minYearsVacant=5;
	
	
	/**
	 * Index values: TYPE_GREENERY selects the greenery entry of maximumPropertyDistances, and
	 * TYPE_SCHOOL and TYPE_SHOPPING tag the Infrastructure objects.
	 */
	public static final int SOCIAL_MILIEU = 0, STRUCTURETYPE = 1, TYPE_SCHOOL=2, TYPE_SHOPPING=3, TYPE_GREENERY=4;
	public static final int GRUNDSCHULE = 1, MITTELSCHULE=2, GYMNASIUM=3;
	

	/**
	 * Leaves every array and vector field null, so instantiateModel has to run before any other
	 * method.
	 */
	public City() {}
	
	/**
	 * Each Vector argument is a table: a list of rows, each row a Vector whose element 0 is a
	 * label and whose remaining elements are values, read by the get*Array and get*Matrix helpers
	 * below. The method builds the structure types, the static Inhabitant, HouseholdType and
	 * Household state, the household types, the boroughs with their inhabitants and households,
	 * and the land parcels. It then places households into flats and rebalances the household
	 * types. It throws UnequalInputArrayLengthException when checked table lengths disagree, and
	 * fields assigned before the failing check keep their values.
	 */
	public void instantiateModel(Raster landParcelId,
                                 Raster[] costs,
			                     Vector structureTypeInput,
			                     Vector householdTypeInput,
			                     Vector boroughInput,
			                     Vector attractivenessInput,
			                     Vector attractivenessStructureType,
			                     Vector attractivenessInfra,
			                     Vector landParcelInput,
			                     float[][] landParcelDistances,
			                     Vector maximumPropertyDistances,
			                     Vector weights,
			                     Vector cohort,
			                     Vector householdTypeConst,
			                     Vector percentCohortMoveIn,
			                     Vector buildingPos,
			                     Vector schoolPos,
			                     Vector shoppingPos,                  
			                     Vector budgetInput,
			                     Raster greenery,
			                     Vector attGreenery) throws UnequalInputArrayLengthException{
		
		
		// Kept for findPlacesToBuildUp, which reads bounds and parcel IDs from it.
		this.landParcelId = landParcelId;

		// types of structures
		// get information from vector
		String[] structureTypes = getStringArray(0, structureTypeInput);
		// Structure type table: row 0 holds names, row 2 flats per building, row 5 purchase
		// proportions, which are passed to each land parcel, and row 6 mean radius.
		int[]    flatsPerBuilding = getIntArray(2, structureTypeInput);
		float[]  proportionToBuy = getFloatArray(5, structureTypeInput);
		float[]  meanRadius = getFloatArray(6, structureTypeInput);
		
		// consistency check for array lengths
		if(structureTypes.length != flatsPerBuilding.length){
			throw new UnequalInputArrayLengthException("Problems with input arrays for use types");
		}
		
		// initiate the array with use types
		structureTypeArray = new StructureType[structureTypes.length];
		
		// initiate use types
		for(int i = 0; i < structureTypes.length; i++){
			// Structure type IDs are one-based: array index i holds the type with ID i+1.
			StructureType b = new StructureType(structureTypes[i], flatsPerBuilding[i], i+1, meanRadius[i]);
			structureTypeArray[i] = b;
		}
		
		
		// household types (name, constraints, pop)
		String[] householdTypes = getStringArray(0, householdTypeInput);
		// Rows 2 and 3 of the household type table; calculateExpectedHouseholds divides by the
		// average of the two values for each type.
		int[] personsPerHousehold = getIntArray(2, householdTypeInput);
		int[] maxPersonsPerHousehold = getIntArray(3, householdTypeInput);
		// minimal number of years before moving is allowed
		int[] minYearMoveArray = getIntArray(4, householdTypeInput);
		
		// moving thresholds
		thresholdMoving = getFloatArray(5, householdTypeInput);
		
		// attractiveness weights
		float[][]    attractivenessWeightsPopDens = getFloatMatrix(1, attractivenessInput);
		// getFloatMatrix transposes all four matrices, so row i here is value column i of the
		// input table, and the length check further down requires one row per household type.
		float[][]    attractivenessStructureTypeArray = getFloatMatrix(1, attractivenessStructureType);
		float[][]    attractivenessInfrastructure = getFloatMatrix(1, attractivenessInfra);
		float[][]    attractivenessGreenery = getFloatMatrix(1, attGreenery);
		
		// initial budget
		budget = getFloatMatrix(1, budgetInput);
		
		// weights for landparcel attractiveness
		weightsOfParameters = getFloatMatrix(1, weights);
		
		// Cohort table: rows 3 and 4 hold survival and birth rates, and the rows from 7 on give
		// cohortToHousehold, which after the transpose is indexed [cohort][household type index].
		cohortSurvive = getFloatArray(3, cohort);
		cohortBirth = getFloatArray(4, cohort);
		// matrix with contributions of cohorts to householdTypes
		cohortToHousehold = getFloatMatrix(7, cohort);
		householdTypeConstraints = getFloatMatrix(1, householdTypeConst);
		this.maximumPropertyDistances = getFloatArray(1, maximumPropertyDistances);
		// percentCohortMoveIn / percentCohortMoveOut, last row holds the total numbers
		float[][] move = getFloatMatrix(1, percentCohortMoveIn);
		// One shorter than move because its last entry holds totals rather than a cohort.
		this.percentCohortMoveIn = new float[move.length-1];
		this.percentCohortMoveOut = new float[move.length-1];
		for(int i=0; i<this.percentCohortMoveIn.length; i++) {
			this.percentCohortMoveIn[i] = move[i][0];
			this.percentCohortMoveOut[i] = move[i][1];
		}
		// The casts truncate, so a total of 250.9 becomes 250 persons.
		this.numMovingIn = (int)move[move.length-1][0];
		this.numMovingOut = (int)move[move.length-1][1];
		
		// Created before the position loops, which append to it.
		infrastructure = new Vector<Infrastructure>();
		
		// landParcels
		int[]   landParcelID = getIntArray(0, landParcelInput);
		// Land parcel table rows 0 to 4 hold ID, area, number of buildings, initial structure type
		// and borough; their lengths are checked only after the boroughs and households exist.
		float[] area = getFloatArray(1, landParcelInput);
		int[]   numberOfBuildings = getIntArray(2, landParcelInput);
		int[]   initialStructureType = getIntArray(3, landParcelInput);
		int[]   borough = getIntArray(4, landParcelInput);
		// Transposed like the float matrices: positions[c][r] is value column c of input row r, so
		// positions[0].length is the number of rows.
		int[][] buildingPositions = getIntMatrix(1, buildingPos);
		int[][] schoolPositions = getIntMatrix(1, schoolPos);
		int[][] shoppingPositions = getIntMatrix(1, shoppingPos);
		
		
		// infrastructure positions
		for (int i = 0; i < schoolPositions[0].length; i++) {
			// One Infrastructure per school row, with value columns 1 and 2 as the first two
			// constructor arguments and column 0 as the last.
			infrastructure.add(new Infrastructure(schoolPositions[1][i],
					                              schoolPositions[2][i],
					                              TYPE_SCHOOL,
					                              schoolPositions[0][i]));
		}
		// Shopping rows use value columns 0 and 1 and a last argument of 0.
		for (int i = 0; i < shoppingPositions[0].length; i++) {
			infrastructure.add(new Infrastructure(shoppingPositions[0][i],
					                              shoppingPositions[1][i],
					                              TYPE_SHOPPING,
					                              0));
		}
		
		
		// Inhabitant
		// **********
		Inhabitant.init(cohortSurvive, cohortBirth, 5);
		
		// HouseholdType
		// *************
		HouseholdType.init(householdTypeConstraints, personsPerHousehold, maxPersonsPerHousehold);
		
		
		// consistency check for array lengths
		if(householdTypes.length != personsPerHousehold.length ||
		   householdTypes.length != maxPersonsPerHousehold.length ||
		   householdTypes.length != attractivenessWeightsPopDens.length ||
		   householdTypes.length != attractivenessWeightsPopDens[0].length ||
		   householdTypes.length != attractivenessStructureTypeArray.length ||
		   householdTypes.length != attractivenessInfrastructure.length ||
		   householdTypes.length != attractivenessGreenery.length ||
		   structureTypeArray.length != attractivenessStructureTypeArray[0].length ||
		   householdTypes.length != minYearMoveArray.length ||
		   householdTypes.length != cohortToHousehold[0].length
		   ){ 
			// When this is thrown, Inhabitant.init and HouseholdType.init have already run with
			// the unchecked tables.
			throw new UnequalInputArrayLengthException("Problems with input arrays for household types");
		}
		
		// initiate the array with household types
		householdTypeArray = new HouseholdType[householdTypes.length];
		
		// initiate household types
		for(int i = 0; i < householdTypes.length; i++){
			// Household type IDs are one-based; everywhere else getHouseholdTypeID()-1 serves as
			// the index into this array and into the per-type count arrays.
			HouseholdType b = new HouseholdType(householdTypes[i], 
					                            i+1, personsPerHousehold[i],
					                            attractivenessWeightsPopDens[i], attractivenessStructureTypeArray[i],
					                            attractivenessInfrastructure[i], attractivenessGreenery[i],
					                            minYearMoveArray[i]);
			householdTypeArray[i] = b;
		}
		
		// The static household state must be set before sortToHouseholds creates any Household
		// below.
		Household.init(householdTypeArray, budget);
		
		
		// Boroughs
		// ********
		int[] boroughID = getIntArray(0, boroughInput);
		// Borough table: row 0 holds IDs, row 2 vacancy percentages and row 3 inhabitant counts.
		// The rows from 4 on give the cohort percentages, transposed so that
		// percentCohort[b][cohort] belongs to borough b.
		float[] percentVacancy = getFloatArray(2, boroughInput);
		float[] inhabitantsBorough = getFloatArray(3, boroughInput);
		float[][] percentCohort = getFloatMatrix(4, boroughInput);
		// One inhabitant vector and one household vector per borough, at the same index as
		// boroughArray.
		Vector[] inhabitants = new Vector[boroughID.length];
		Vector[] allHouseholdsOfBorough = new Vector[boroughID.length];
		allHouseholdsOfTheCity = new Vector<Household>();
		
		// consistency check for array lengths
		if(boroughID.length != percentVacancy.length ||
		   boroughID.length != percentCohort.length){
			throw new UnequalInputArrayLengthException("Problems with input arrays for boroughs");
		}
		
		boroughArray = new Borough[boroughID.length];

		// initiate boroughs
		for(int i = 0; i < boroughID.length; i++){
			// The inhabitant count is truncated to int, and cohorts are drawn from the borough's
			// percentages.
			inhabitants[i] = createInhabitants(percentCohort[i], (int) inhabitantsBorough[i]);
			Borough b = new Borough(boroughID[i], percentVacancy[i], percentCohort[i], cohortToHousehold, householdTypeArray);
			boroughArray[i] = b;
			System.out.println(i+"      "+ inhabitants[i].size());
		}
		
		// sort persons to households
		for(int i = 0; i < inhabitants.length; i++){
			// sortToHouseholds removes every person it places from inhabitants[i], so that vector
			// afterwards holds only persons left without a household.
			allHouseholdsOfBorough[i] = sortToHouseholds(inhabitants[i], cohortToHousehold);
			System.out.println(i);
		}
		for(int i = 0; i < allHouseholdsOfBorough.length; i++){
			for(int hhb = 0; hhb < allHouseholdsOfBorough[i].size(); hhb++){
				Household hhcurr = (Household) allHouseholdsOfBorough[i].elementAt(hhb);
				// deriveHouseholdType is called on every household that isComplete reports as
				// incomplete.
				if(!hhcurr.isComplete())hhcurr.deriveHouseholdType();


			}
		}		


		// LandParcels
		// ***********
		
		this.landParcelDistances = landParcelDistances;
		
		// consistency check for array lengths
		if(landParcelID.length != area.length ||
		   landParcelID.length != numberOfBuildings.length ||
		   landParcelID.length != initialStructureType.length ||
		   landParcelID.length != borough.length){
			throw new UnequalInputArrayLengthException("Problems with input arrays for land parcels");
		}
		
		landParcelArray = new LandParcel[landParcelID.length];

		// The static parcel state must exist before the constructors below run.
		LandParcel.init(structureTypeArray, householdTypeArray);
		
		// initiate land parcels
		for(int i = 0; i < landParcelID.length; i++){
			// Parcel IDs are one-based in array order, so the parcel with ID k sits at
			// landParcelArray[k-1], and removeBuildings relies on this. The greenery distance
			// limit is truncated to int.
			LandParcel b = new LandParcel(i+1, area[i], numberOfBuildings[i],
					                      initialStructureType[i], borough[i], boroughArray,
					                      buildingPositions, proportionToBuy,
					                      costs, greenery, (int) this.maximumPropertyDistances[TYPE_GREENERY], attractivenessGreenery[0].length);
			landParcelArray[i] = b;
		}
		
		// Placement loop: each run recalculates attractiveness. Then, borough by borough, every
		// unplaced household draws one flat from its own borough, with probability proportional to
		// the flat's attractiveness for its type times the building's vacant count. Placed
		// households leave the borough list and join allHouseholdsOfTheCity.
		boolean done = false;
		int run = 0, hhlast = 0;
		
		// sort households to land parcels
		for(int i = 0; i < allHouseholdsOfBorough.length; i++){
			// hhlast starts at the total, which equals hh in run 1; the run > 1 test keeps that
			// first equality from ending the loop.
			hhlast += allHouseholdsOfBorough[i].size();
		}
		
		while(!done){
			run++;

			// done stays true only if every borough list is empty, and hh counts the households
			// still unplaced.
			int hh = 0; done = true;
			for(int i = 0; i < allHouseholdsOfBorough.length; i++){
				hh += allHouseholdsOfBorough[i].size();
				if(allHouseholdsOfBorough[i].size() > 0)done = false;
			}

			// stop when all households are placed or no progress was made
			if(done || (hh == hhlast && run > 1))break;
			// A later run stops when hh equals hhlast, meaning the previous run placed nobody.
			// Example: 500 households, 480 left after run 1 and still 480 after run 2, so the loop
			// stops at the start of run 3.
			hhlast = hh;
			
			// calculate and store each flats attractiveness for each household type
			calculateAttractiveness();
			// extract vacant flats with calculated attractiveness for each household type
			extractVacantFlats(true);
			// for each Flat, there are two arrays: attractiveness per household type
			// and the number of vacant flats for the building
			System.out.println("sorting run "+run + ";  vacant flats: " + vacantFlats.size() + " hh:"+hh);
			// Each borough reloads its own vacant flats. Unlike the city-wide call above, this
			// list is not shuffled and does not leave out buildings flagged by Building.remove.
			for(int i = 0; i < allHouseholdsOfBorough.length; i++){
				
				// reLoad all vacant flats of the given borough
				extractVacantFlats(boroughID[i]);
				
				System.out.println("sorting borough "+i+";  vacant flats: " + vacantFlats.size()
						                                  + ";  housholds: " + allHouseholdsOfBorough[i].size());
				
				for(int k = 0; k < allHouseholdsOfBorough[i].size(); k++){
					Household house = (Household) allHouseholdsOfBorough[i].elementAt(k);
					// cumulative attractiveness weighted by the number of vacant flats
					float[] cumAttr = new float[vacantFlats.size()];
					// Example: two buildings with attractiveness 0.5 and 0.2 for this type and 3
					// and 1 vacant flats give cumAttr [1.5, 1.7]. A draw in [0, 1.7) below 1.5
					// picks the first, so it wins with probability 1.5/1.7.
					for (int v=0; v<vacantFlats.size(); v++) {
						Flat flat = vacantFlats.elementAt(v);
						if(v == 0) { 
						  cumAttr[v] = flat.getAttractiveness()[house.getHouseholdType().getID()-1] * numOfVacantFlats.elementAt(v);
						} else {
						  cumAttr[v] = cumAttr[v-1] + flat.getAttractiveness()[house.getHouseholdType().getID()-1] * numOfVacantFlats.elementAt(v);
						}					
					}
					  
					float random = 0;
					// With no vacant flats the draw stays 0 and cumAttr is empty, and if every
					// weight is zero no entry exceeds 0. In both cases no flat is chosen and the
					// household waits for the next run.
					if(vacantFlats.size() > 0)random = (float) (Math.random() * cumAttr[cumAttr.length-1]);
					Flat flat = null;
					boolean stop = false;
					int v = 0;
					// Picks the first entry whose cumulative weight exceeds the draw, and v keeps
					// that index for the vacancy update.
					for(; v<cumAttr.length; v++){
					  if(random < cumAttr[v]) {
					    flat = vacantFlats.elementAt(v);
					    stop = true;
					    break;
					  }
					}
					
					if(stop){
						// moving places the household in the chosen flat, and setInitialLastMoving
						// then sets its initial last-moving value.
						house.moving(flat);
						house.setInitialLastMoving();
						allHouseholdsOfTheCity.addElement(house);
						// k-- keeps the loop on the element that shifted into position k.
						allHouseholdsOfBorough[i].removeElementAt(k);
						k--;
						
						// vacancy lowered for the house
						int numVacant = numOfVacantFlats.elementAt(v);
						numOfVacantFlats.removeElementAt(v);
						numOfVacantFlats.insertElementAt(numVacant-1, v);
					}
				}
			}
			if(run % 100 == 0) System.out.println("sorting run "+run + ";  households remaining: " + hh);
		}
		System.out.println("sorting "+ allHouseholdsOfTheCity.size()+" households into flats complete");
		
		int[] hhNew = new int[householdTypeArray.length];
		int[] hhDiff = new int[householdTypeArray.length];

		// recalculate expected number of households
		newHouseholdsOfTheCity = new Vector<Household>();
		// Households still in the borough lists after placement are not added to either city list.
		// newHouseholdsOfTheCity was just emptied, so only placed households contribute to the
		// means and counts below.
		meanHouseholdSize = new float[householdTypeArray.length];
		float[] nrHH = new float[householdTypeArray.length];
		for(Household h: allHouseholdsOfTheCity) {
			meanHouseholdSize[h.getHouseholdTypeID()-1] += h.getNumPerson();
			nrHH[h.getHouseholdTypeID()-1] += 1;
		}
		for(Household h: newHouseholdsOfTheCity) {
			meanHouseholdSize[h.getHouseholdTypeID()-1] += h.getNumPerson();
			nrHH[h.getHouseholdTypeID()-1] += 1;
		}
		for(int i=0; i<meanHouseholdSize.length; i++) {
			meanHouseholdSize[i] /= nrHH[i];
		}
		
		// Expected counts come from the cohort make-up of the placed population.
		int[] cohorts = countCohorts(allHouseholdsOfTheCity, newHouseholdsOfTheCity);
		float[] expectedHouseholds = calculateExpectedHouseholds(cohorts);
		
		for(int i = 0; i < allHouseholdsOfTheCity.size(); i++){
			hhNew[allHouseholdsOfTheCity.elementAt(i).getHouseholdTypeID()-1]++;
		}
		for(int i = 0; i < newHouseholdsOfTheCity.size(); i++){
			hhNew[newHouseholdsOfTheCity.elementAt(i).getHouseholdTypeID()-1]++;
		}
		// hhDiff is the actual count minus the truncated expected count per type, and a positive
		// value means a surplus. Example: 120 households of a type against 100.7 expected gives
		// 120 - 100 = 20.
		for(int i = 0; i < hhNew.length; i++){
			hhDiff[i] = hhNew[i] - (int)expectedHouseholds[i];
		}

		// After this print, mergeHouseholds merges or splits households toward the expected
		// counts, and calculateHouseholdsMoveIn builds the move-in template once for all later
		// steps.
		UrbanModelControler.printArray(hhDiff);
		
		// create households
		mergeHouseholds(hhDiff);
		
		// move in households
		// ******************
		calculateHouseholdsMoveIn();
		
		System.out.println("initial:");
		UrbanModelControler.printArray(hhNew);
		UrbanModelControler.printArray(expectedHouseholds);
		UrbanModelControler.printArray(hhDiff);
		UrbanModelControler.printArray(meanHouseholdSize);
	}

	
	/**
	 * For step t, writes a per-building file and a per-parcel file, plus a move file once
	 * moveHouseholds has run and the household type change matrix when it exists. All files go
	 * under results/, which must already exist; IO failures are printed and the method returns
	 * without rethrowing.
	 */
	public void outputPerTimeStep(int t){
		
		try{
			// Zero-pads the step to three digits, so 7 becomes "007" and the file names sort in
			// step order up to 999.
			String step = t+"";
			while(step.length() < 3)step = "0"+step;
			// Building file columns: identity and location, vacancy, one count per household type,
			// attractiveness per type, one count per cohort and one count per budget class.
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter("results/output_step"+step+".txt")));
			out.print("BuildingID,x,y,LandParcelID,BoroughID,structuretype,numFlats,Vacant flats,HHT1,HHT2,HHT3,HHT4,HHT5,HHT6,HHT7,sum_HHT,ATT1,ATT2,ATT3,ATT4,ATT5,ATT6,ATT7,sum_ATT");
			for(int i = 0; i < cohortBirth.length; i++){
				out.print(",cohort_"+i);
			}
			out.print(",sum_INH");
                        for(int i = 0; i < budget.length; i++){
                                out.print(",HHT_BUDGET_"+i);
                        }
			out.println();

			// Parcel file: totals over the parcel's buildings, the same per-type, per-cohort and
			// per-budget counts, and the parcel's migration counters.
			PrintWriter outP = new PrintWriter(new BufferedWriter(new FileWriter("results/parcel_output_step"+step+".txt")));
			outP.print("LandParcelID,BoroughID,numFlats,Vacant flats");
			for(int i = 0; i < householdTypeArray.length; i++){
				outP.print(",HHT_"+(i+1));
			}
			outP.print(",sum_HH");
			for(int i = 0; i < cohortBirth.length; i++){
				outP.print(",COH_"+(i+1));
			}
			outP.print(",sum_COH");
			for(int i = 0; i < budget.length; i++){
                        	outP.print(",HHT_BUDGET_"+i);
			}			
			for(int i = 0; i < householdTypeArray.length; i++){
				outP.print(",MIGRATE_"+(i+1));
			}
			outP.println();
			
			// Each parcel's buildings are written as rows of the building file while their counts
			// are summed into the parcel row.
			for(int i = 0; i < landParcelArray.length; i++){
				Vector<Building> pb = landParcelArray[i].getBuildings();
				outP.print(landParcelArray[i].getID()+","+landParcelArray[i].getBorough());
				int nFlat = 0, nvFlat = 0, sumHHTP = 0, sumCOHP = 0;
				int[] hhtP = new int[householdTypeArray.length];
				int[] cohP = new int[cohortBirth.length];
				// hht_budget sums over the whole parcel and b_hht_budget over one building. Both
				// are indexed by Household.getBudget, which must lie in [0, budget.length).
				int[] hht_budget = new int[budget.length];
				for(Building b: pb) {
					int[] b_hht_budget = new int[budget.length];
					nFlat += b.getNumberOfFlats();
					nvFlat += b.getVacancy();
					out.print(b.getID()+","+b.getX()+","+b.getY()+","+b.getLandParcelID()+","+b.getBoroughID()+","+b.getStructureTypeID()+","+b.getNumberOfFlats()+","+b.getVacancy());
					// Per-type household counts of this building; they are added to the parcel
					// totals as they are printed.
					int[] hht = b.getHouseholdTypes(householdTypeArray);
					int sumHH = 0;
					for(int j=0; j<hht.length; j++) {
						out.print(","+hht[j]);
						hhtP[j] += hht[j];
						sumHHTP += hht[j];
						sumHH += hht[j];
					}
					out.print(","+sumHH);
					float[] att = b.getAttractiveness();
					float sumATT = 0;
					for(int j=0; j<att.length; j++) {
						out.print(","+att[j]);
						sumATT += att[j];
					}
					out.print(","+sumATT);
					// A fresh zeroed array is passed in and filled with the building's inhabitants
					// per cohort.
					int[] coh = b.getCohorts(new int[cohortBirth.length]);
					int sumCOH = 0;
					for(int j=0; j<coh.length; j++) {
						out.print(","+coh[j]);
						cohP[j] += coh[j];
						sumCOHP += coh[j];
						sumCOH += coh[j];
					}
					out.print(","+sumCOH);


                                        Vector<Household> hh = b.getHouseholds();
					for(Household h: hh) {
						hht_budget[h.getBudget()]++;
						b_hht_budget[h.getBudget()]++;
					}
					for(int j=0; j<b_hht_budget.length; j++) {
						out.print(","+b_hht_budget[j]);
					}

					out.println("");
				}
                                outP.print(","+nFlat);
                                outP.print(","+nvFlat);
				for(int j=0; j<hhtP.length; j++) {
					outP.print(","+hhtP[j]);
				}
				outP.print(","+sumHHTP);
				for(int j=0; j<cohP.length; j++) {
					outP.print(","+cohP[j]);
				}
				outP.print(","+sumCOHP);
				for(int j=0; j<budget.length; j++) {
                                        outP.print(","+hht_budget[j]);
                                }
				// The migration counters keep growing until resetMigration clears them.
				int[] mig = landParcelArray[i].getMigration(); 
				for(int j=0; j<mig.length; j++) {
					outP.print(","+mig[j]);
				}
				outP.println("");
			}
			// Closing flushes the buffered writers; without it the files could stay empty.
			out.close();
			outP.close();
			
			if(movingLastStep != null) {
				PrintWriter outMove = new PrintWriter(new BufferedWriter(new FileWriter("results/move_output_step"+step+".txt")));
				outMove.println(Move.head());
				for(Move m: movingLastStep) {
					outMove.println(m.toString());
				}
				outMove.close();
			}
			
			// Non-null once instantiateModel has finished, because mergeHouseholds creates it
			// there.
			if(householdTypeChanges != null) {
				PrintWriter outMature = new PrintWriter(new BufferedWriter(new FileWriter("results/mature_output_step"+step+".txt")));
				for(int k=0; k<householdTypeChanges.length; k++) {
					String s = "";
					for(int j=0; j<householdTypeChanges[0].length; j++) {
						// One line per old type, comma-separated with no trailing comma.
						s += householdTypeChanges[k][j]+(j==householdTypeChanges[0].length-1?"":",");
					}
					outMature.println(s);
				}
				outMature.close();
			}
			
		} catch(FileNotFoundException fnf) {
			System.err.println ("File attractivenessOutput.csv not found! Please check if you forgot to close this file. "+fnf);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Writes a semicolon-separated echo of the parsed input to results/inputOutput.csv. It has one
	 * line per land parcel, one per household type with its population-density weights, and one
	 * per borough with its cohort percentages.
	 */
	public void inputOutput(){
		try{
		PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter("results/inputOutput.csv")));
		out.println("LandParcelID;area;initial structure type;max number of places to occupy;borough");
			
		// Land parcels
		for(int i = 0; i < landParcelArray.length; i++){
			out.println(landParcelArray[i].getID()+";"+landParcelArray[i].getArea()+";"+
					    landParcelArray[i].getInitialStructureType()+";"+landParcelArray[i].getMaxNumberPlaces2Occupy()+";"+landParcelArray[i].getBorough());
		}
		out.println("householdTypes;personsPerHousehold;" + "attractiveness weights");
			
			// household types (name, persons, attractiveness weights)
		for(int i = 0; i < householdTypeArray.length; i++){
			out.print(householdTypeArray[i].getHouseholdTypes()+";"+householdTypeArray[i].getNumPersons()+";");
			// The inner loop runs over household types because instantiateModel checked that the
			// population-density weight matrix is square.
			for(int j = 0; j < householdTypeArray.length; j++){
				out.print(householdTypeArray[i].getAttractivenessWeightsPopDens()[j]+";");
			}
			out.println();
		}
		out.println("boroughID;percentVacancy;percent householdType");
			
			// boroughs (id, % vacancy, % each cohort)
		for(int i = 0; i < boroughArray.length; i++){
			out.print(boroughArray[i].getBoroughID()+";"+boroughArray[i].getPercentVacancy()+";");
			// The cohort count comes from cohortBirth, so each borough needs at least that many
			// cohort percentages.
			for(int j = 0; j < cohortBirth.length; j++){
				out.print(boroughArray[i].getPercentCohort()[j]+";");
			}
			out.println();
		}
		out.close();
		} catch(FileNotFoundException fnf) {
			System.err.println ("File attractivenessOutput.csv not found! Please check if you forgot to close this file. "+fnf);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * calculate the attractiveness of all land parcels
	 */
	public void calculateAttractiveness(){
		// Densities are updated for every parcel in a separate first pass, so all of them are
		// current before any parcel's attractiveness call, which receives the whole parcel array.
		for(LandParcel p: landParcelArray) p.calculateInhabitantsPerArea(householdTypeArray, structureTypeArray);
		for(int j = 0; j < landParcelArray.length; j++){
			landParcelArray[j].calculateAttractiveness(householdTypeArray,
					                                   landParcelArray,
		                                               landParcelDistances,
		                                               infrastructure,
		                                               maximumPropertyDistances,
		                                               weightsOfParameters);
		}
		// Observable delivers notifyObservers only after setChanged, so without this line
		// observers would not see the new values.
		setChanged();
		this.notifyObservers(landParcelArray);
	}
	
	/**
	 * counts the inhabitants of the given households per cohort
	 */
	public int[] countCohorts(Vector<Household> allHouseholdsOfTheCity, Vector<Household> newHouseholdsOfTheCity){

		// Every Inhabitant.getCohort value must lie in [0, cohortBirth.length).
		int[] cohorts = new int[cohortBirth.length];

		for(int i = 0; i < allHouseholdsOfTheCity.size(); i++){
			Household h = allHouseholdsOfTheCity.elementAt(i);
			Vector inh = h.getInhabitants();
			for(int j = 0; j < inh.size(); j++){
				cohorts[((Inhabitant) inh.elementAt(j)).getCohort()]++;
			}
		}
		// A null second list is accepted and simply skipped.
		if(newHouseholdsOfTheCity!=null) {
			for(int i = 0; i < newHouseholdsOfTheCity.size(); i++){
				Household h = newHouseholdsOfTheCity.elementAt(i);
				Vector inh = h.getInhabitants();
				for(int j = 0; j < inh.size(); j++){
					cohorts[((Inhabitant) inh.elementAt(j)).getCohort()]++;
				}
			}
			return cohorts;
		}
		return cohorts;
	}
	
	/**
	 * public method to give the actual cohort distribution
	 * @return array with number of the citizens in each cohort
	 */
	public int[] getCohorts(){
		// Counts the members of both placed and unplaced households.
		return(countCohorts(allHouseholdsOfTheCity, newHouseholdsOfTheCity));
	}

	
	// expected number of households of each type (just calculated from cohorts)
	public float[] calculateExpectedHouseholds(int[] cohorts){
		
		// For type i, sums cohorts[j] * cohortToHousehold[j][i] over cohorts j and divides by the
		// average of the type's persons and maximum persons. Example: 300 persons in one cohort
		// with share 0.2, and a type with 2 to 4 persons, give 60 / 3 = 20 households.
		float[] expectedHouseholds = new float[householdTypeArray.length];

		for(int i = 0; i < expectedHouseholds.length; i++){
			for(int j = 0; j < cohortBirth.length; j++){
				expectedHouseholds[i] += cohorts[j] * cohortToHousehold[j][i]
				                         / ((HouseholdType.getPersonPerHousehold()[i]+ HouseholdType.getMaxPersonPerHousehold()[i])/2);
			}
		}
		return expectedHouseholds;
	}
	
	// ************
	// Input Output
	// ************

	public static int[] getIntArray(int lineNr, Vector resultVec){

		// Reads row lineNr, skips the label in element 0 and parses the toString of each remaining
		// value; a row ["flats", "4", "12"] gives {4, 12}.
		Vector tmpVec = (Vector) resultVec.elementAt(lineNr);
		int[] a = new int[tmpVec.size()-1];
		for(int j = 0; j < tmpVec.size()-1; j++){
			a[j] = Type.toInt(tmpVec.elementAt(j+1).toString());
		}
		return a;
	}
	
	// (age-)cohort1 (age-)cohort2 ...
	//             ,             
	// HHT1          ,            ,
	// HHT2          ,            ,
	// HHT3          ,            ,
	// HHT4          ,            ,
	// HHT5          ,            ,

	public static int[][] getIntMatrix(int lineNr, Vector resultVec){

		// Reads rows lineNr to the end. The column count comes from row lineNr alone, so shorter
		// later rows leave zeros and longer ones throw ArrayIndexOutOfBoundsException.
		Vector tmpVec = (Vector) resultVec.elementAt(lineNr);
		// The result is transposed: a[c][r] is value column c of row lineNr+r.
		int[][] a = new int[tmpVec.size()-1][resultVec.size()-lineNr];
		for(int i = 0; i < resultVec.size()-lineNr; i++){
			tmpVec = (Vector) resultVec.elementAt(lineNr+i);
			for(int j = 0; j < tmpVec.size()-1; j++){
				a[j][i] = Type.toInt(tmpVec.elementAt(j+1).toString());
			}
		}
		return a;
	}

	/**
	 * Same layout as getIntArray, with the values kept as strings.
	 */
	public static String[] getStringArray(int lineNr, Vector resultVec){

		Vector tmpVec = (Vector) resultVec.elementAt(lineNr);
		String[] a = new String[tmpVec.size()-1];
		for(int j = 0; j < tmpVec.size()-1; j++){
			a[j] = tmpVec.elementAt(j+1).toString();
		}
		return a;
	}
	
	/**
	 * Same layout as getIntArray, with the values parsed as floats.
	 */
	public static float[] getFloatArray(int lineNr, Vector resultVec){
		
		Vector tmpVec = (Vector) resultVec.elementAt(lineNr);
		float[] a = new float[tmpVec.size()-1];
		for(int j = 0; j < tmpVec.size()-1; j++){
			a[j] = Type.toFloat(tmpVec.elementAt(j+1).toString());
		}
		return a;
	}
	
	// (age-)cohort1 (age-)cohort2 ...
	//             ,             
	// HHT1          ,            ,
	// HHT2          ,            ,
	// HHT3          ,            ,
	// HHT4          ,            ,
	// HHT5          ,            ,
	
	public static float[][] getFloatMatrix(int lineNr, Vector resultVec){
		
		Vector tmpVec = (Vector) resultVec.elementAt(lineNr);
		// Transposed as in getIntMatrix. Example from lineNr: rows ["A", 1, 2, 3] and ["B", 4, 5,
		// 6] give a 3x2 array with a[0] = {1, 4} and a[2] = {3, 6}.
		float[][] a = new float[tmpVec.size()-1][resultVec.size()-lineNr];
		for(int i = 0; i < resultVec.size()-lineNr; i++){
			tmpVec = (Vector) resultVec.elementAt(lineNr+i);
			for(int j = 0; j < tmpVec.size()-1; j++){
				a[j][i] = Type.toFloat(tmpVec.elementAt(j+1).toString());
			}
		}
		return a;
	}
	
	// ***********
	// Get Methods
	// ***********
	/**
	 * returns the boroughs of this city
	 * @return array which contains the borough objects
	 */
	public Borough[] getBoroughArray(){
		// Returns the internal array itself, so any change a caller makes reaches the model.
		return boroughArray;
	}
	
	/**
	 * returns the household types of the city
	 * @return array which contains the household types
	 */
	public HouseholdType[] getHouseholdTypeArray(){
		// Returns the internal array, indexed by household type ID minus one.
		return householdTypeArray;
	}
	
	/**
	 * returns the land parcels of the city
	 * @return  array which contains the land parcels
	 */
	public LandParcel[] getLandParcelArray(){
		// Returns the internal array, indexed by parcel ID minus one.
		return landParcelArray;
	}
	
	// **********
	// extract vacant flats from city
	// **********
	public void extractVacantFlats(boolean random) {
		// purge vacantFlats, find new ones
		vacantFlats 		= new Vector<Flat>();
		numOfVacantFlats 	= new Vector<Integer>();
		
		// Scans the parcels in array order and their buildings in list order.
		for (int i = 0; i < landParcelArray.length; i++) {
			Vector<Building> builds = landParcelArray[i].getBuildings();
			for (Building b: builds) {
				// find all buildings with vacant flats
				if (b.getVacancy() > 0 && !b.remove(minYearsVacant)) {   // remove()==false --> building not to be removed
					// One entry per building rather than per flat: the building's getFlat result
					// stands for all its vacant flats, and the count goes into the parallel
					// vector.
					vacantFlats.add(b.getFlat());
					numOfVacantFlats.add(b.getVacancy());
				}
			}
		}
		// The shuffle draws a random remaining index and moves the flat and its count together, so
		// the two vectors stay aligned; without it both keep parcel and building order.
		if(random) {
			// randomize
			Vector<Flat>    rFlats     = new Vector<Flat>();
			Vector<Integer> rNumFlats = new Vector<Integer>();
			while(vacantFlats.size()>0) {
				int r = (int)(Math.random()*vacantFlats.size());
				rFlats.add(vacantFlats.elementAt(r));
				vacantFlats.removeElementAt(r);
				rNumFlats.add(numOfVacantFlats.elementAt(r));
				numOfVacantFlats.removeElementAt(r);
			}
			vacantFlats = rFlats;
			numOfVacantFlats = rNumFlats;
		}
	}
	
	// **********
	// extract vacant flats from city, within one borough
	// **********
	public void extractVacantFlats(int boroughID) {
		// purge vacantFlats, find new ones
		vacantFlats 		= new Vector<Flat>();
		// Selects parcels by the borough ID that getBorough returns, not by array index. Every
		// building with a vacancy counts, including buildings flagged for removal, and the order
		// is not shuffled.
		numOfVacantFlats 	= new Vector<Integer>();
		
		for (int i = 0; i < landParcelArray.length; i++) {
			if (landParcelArray[i].getBorough() == boroughID) { 
				Vector<Building> builds = landParcelArray[i].getBuildings();
				for (Building b: builds) {
					// find all buildings within given Borough with vacant flats
					if (b.getVacancy() > 0) {
						vacantFlats.add(b.getFlat());
						numOfVacantFlats.add(b.getVacancy());
					}
				}
			}
		}
	}
	
	
	/**
	 * Per-step ageing: merges last step's unplaced households back in, removes households without
	 * a type, and sends flat-less ones back to the new list without ageing them. It calls mature
	 * on the rest and collects the households split off, then recomputes the expected type counts
	 * and rebalances with mergeHouseholds.
	 */
	public void matureHouseholds(){
		
		// increment age and update descendants
		
		System.out.println("starting matureHouseholds;     "+allHouseholdsOfTheCity.size()+" / "+newHouseholdsOfTheCity.size());
		
		// Reset every step, so the mature output file shows this step's changes plus the merges
		// and splits that mergeHouseholds adds afterwards.
		householdTypeChanges = new int[householdTypeArray.length][householdTypeArray.length];
		
		int[] hhDiff = new int[householdTypeArray.length];
		// Last step's unplaced households join the placed ones; every household without a flat
		// then goes back to the new list unaged, and every other one is aged.
		allHouseholdsOfTheCity.addAll(newHouseholdsOfTheCity);
		newHouseholdsOfTheCity = new Vector<Household>();
		for(int i = 0; i < allHouseholdsOfTheCity.size(); i++){
			// Checked before the flat test, so typeless households leave the model instead of
			// entering the new list.
			if(allHouseholdsOfTheCity.elementAt(i).getHouseholdType() == null){
				allHouseholdsOfTheCity.elementAt(i).removeFromModel();
				allHouseholdsOfTheCity.removeElementAt(i);
				i--;
				continue;
			}
			// i-- re-examines the element shifted into position i after each removal.
			if(allHouseholdsOfTheCity.elementAt(i).getFlat() == null){
				newHouseholdsOfTheCity.addElement(allHouseholdsOfTheCity.elementAt(i));
				allHouseholdsOfTheCity.removeElementAt(i);
				i--;
				continue;
			}
			
			if(allHouseholdsOfTheCity.elementAt(i).getHouseholdType() == null){
				allHouseholdsOfTheCity.elementAt(i).removeFromModel();
				allHouseholdsOfTheCity.removeElementAt(i);
				i--;
				continue;
			}
			
			// advance household type if household is not affected, or update households
			
			int hht = allHouseholdsOfTheCity.elementAt(i).getHouseholdTypeID()-1;
			
			// mature may change this household's type and returns the households split off from
			// it, or null. hht was read beforehand so that the transition is recorded from the old
			// type.
			Vector<Household> h2 = allHouseholdsOfTheCity.elementAt(i).mature();
			// dead old and given birth update households
			if(h2 != null && h2.size() != 0){
				// count new households
				if(allHouseholdsOfTheCity.elementAt(i).getHouseholdType() != null){
					// Records one count from the old type to the household's current type and one
					// per split-off household below; households that mature without splitting are
					// not counted.
					householdTypeChanges[hht][allHouseholdsOfTheCity.elementAt(i).getHouseholdTypeID()-1] += 1;
				}
				for(Household h:h2) {
					householdTypeChanges[hht][h.getHouseholdTypeID()-1] += 1;
				}
				// Split-off households join the new list and look for flats in moveHouseholds.
				newHouseholdsOfTheCity.addAll(h2);
			}
			
			// mature can leave the household without a type, and such a household is taken out of
			// the model.
			if(allHouseholdsOfTheCity.elementAt(i).getHouseholdType() == null){
				allHouseholdsOfTheCity.elementAt(i).removeFromModel();
				allHouseholdsOfTheCity.removeElementAt(i);
				i--;
				continue;
			}
		}
		// Ensures that no household sits in both lists.
		allHouseholdsOfTheCity.removeAll(newHouseholdsOfTheCity);
		
		// Typeless new households are dropped from the list here without a removeFromModel call.
		for(int i = 0; i < newHouseholdsOfTheCity.size(); i++){
			if(newHouseholdsOfTheCity.elementAt(i).getHouseholdType() == null){
				newHouseholdsOfTheCity.removeElementAt(i);
				i--;
			}
		}
		
		System.out.println("matureHouseholds, null HH removed;     "+allHouseholdsOfTheCity.size()+" / "+newHouseholdsOfTheCity.size());
		
		// re-count households
		int[] cohorts = countCohorts(allHouseholdsOfTheCity, newHouseholdsOfTheCity);
		float[] expectedHouseholds = calculateExpectedHouseholds(cohorts);
		// countHouseholds also drops typeless placed households.
		int[] hhNew = countHouseholds();
		for(int i = 0; i < hhNew.length; i++){
			hhDiff[i] = hhNew[i] - (int)expectedHouseholds[i];
		}
		
		// create households
		mergeHouseholds(hhDiff);
		
		System.out.println("matureHouseholds done;     "+allHouseholdsOfTheCity.size()+" / "+newHouseholdsOfTheCity.size());
		
	}
	
	/**
	 * Pushes the household type counts toward the expected ones with fixed rules on type indices 0
	 * to 6, so at least seven types are needed. Positive hhDiff entries are surpluses and negative
	 * ones shortages, and each rule updates hhDiff as it acts. Consumed households leave the
	 * model, while merged or split households are new, have no flat and go to
	 * newHouseholdsOfTheCity.
	 */
	public void mergeHouseholds(int[] hhDiff){
		System.out.println("starting mergeHouseholds;     "+allHouseholdsOfTheCity.size()+" / "+newHouseholdsOfTheCity.size());
		
		// Created here when called from instantiateModel, where matureHouseholds has not run yet.
		if(householdTypeChanges==null)householdTypeChanges = new int[householdTypeArray.length][householdTypeArray.length];
		
		// Households from both lists are pooled by type index, and the lists are rebuilt from this
		// pool at the end.
		Vector[] hh = new Vector[householdTypeArray.length];
		for(int i = 0; i < householdTypeArray.length; i++){
			hh[i] = new Vector<Household>();
		}
		for(int i = 0; i < allHouseholdsOfTheCity.size(); i++){
			if(allHouseholdsOfTheCity.elementAt(i).getHouseholdType() == null){
				allHouseholdsOfTheCity.elementAt(i).removeFromModel();
				allHouseholdsOfTheCity.removeElementAt(i);
				i--;
			}else{
				hh[allHouseholdsOfTheCity.elementAt(i).getHouseholdTypeID()-1].add(allHouseholdsOfTheCity.elementAt(i));
			}
		}
		for(int i = 0; i < newHouseholdsOfTheCity.size(); i++){
			hh[newHouseholdsOfTheCity.elementAt(i).getHouseholdTypeID()-1].add(newHouseholdsOfTheCity.elementAt(i));
		}
		// Both lists are replaced, and until the final sort only newly merged or split households
		// are added.
		allHouseholdsOfTheCity = new Vector<Household>();
		newHouseholdsOfTheCity = new Vector<Household>();
		
		
		
		boolean done = false;
		// done is reset each pass and cleared by any rule that fires, so the loop ends after a
		// pass that changes nothing.
		do{
			done = true;
			if(hhDiff[0] > 0){
				// Surplus type 0 with surplus type 5 and shortage type 4: one household of each
				// surplus type is combined into one new type 4 household, and the transition
				// matrix gets one count from each source type.
				if(hhDiff[5] > 0 && hhDiff[4] < 0){
					Household hS = (Household) hh[0].elementAt(random.nextInt(hh[0].size()));
					hh[0].remove(hS);
					hS.removeFromModel();
					hhDiff[0]--;
					Household hSp = (Household) hh[5].elementAt(random.nextInt(hh[5].size()));
					hh[5].remove(hSp);
					hSp.removeFromModel();
					hhDiff[5]--;
					Household hNew = new Household(1, householdTypeArray[4]);
					hhDiff[4]++;
					householdTypeChanges[0][4]++;
					householdTypeChanges[5][4]++;
					for(Inhabitant i:hS.getInhabitants())hNew.addPersonUnchecked(i); 
					for(Inhabitant i:hSp.getInhabitants())hNew.addPersonUnchecked(i);
					newHouseholdsOfTheCity.add(hNew);
					done = false;
				}else if(hhDiff[2] < 0){
					// Otherwise, with a shortage of type 2, two type 0 households are combined
					// into one type 2 household. Example: hhDiff [3, 0, -1, ...] becomes [1, 0, 0,
					// ...] after one pass, and the next pass fires no type 0 rule if nothing else
					// is short.
					Household hS1 = (Household) hh[0].elementAt(random.nextInt(hh[0].size()));
					hh[0].remove(hS1);
					hS1.removeFromModel();
					hhDiff[0]--;
					Household hS2 = (Household) hh[0].elementAt(random.nextInt(hh[0].size()));
					hh[0].remove(hS2);
					hS2.removeFromModel();
					hhDiff[0]--;
					Household hNew = new Household(1, householdTypeArray[2]);
					hhDiff[2]++;
					householdTypeChanges[0][2] += 2;
					for(Inhabitant i:hS1.getInhabitants())hNew.addPersonUnchecked(i);
					for(Inhabitant i:hS2.getInhabitants())hNew.addPersonUnchecked(i);
					newHouseholdsOfTheCity.add(hNew);
					done = false;
				}else if(hhDiff[6] < 0){
					// Otherwise, with a shortage of type 6, three type 0 households are combined
					// into one type 6 household.
					Household hS1 = (Household) hh[0].elementAt(random.nextInt(hh[0].size()));
					hh[0].remove(hS1);
					hS1.removeFromModel();
					hhDiff[0]--;
					Household hS2 = (Household) hh[0].elementAt(random.nextInt(hh[0].size()));
					hh[0].remove(hS2);
					hS2.removeFromModel();
					hhDiff[0]--;
					Household hS3 = (Household) hh[0].elementAt(random.nextInt(hh[0].size()));
					hh[0].remove(hS3);
					hS3.removeFromModel();
					hhDiff[0]--;
					Household hNew = new Household(1, householdTypeArray[6]);
					hhDiff[6]++;
					householdTypeChanges[0][6] += 3;
					for(Inhabitant i:hS1.getInhabitants())hNew.addPersonUnchecked(i);
					for(Inhabitant i:hS2.getInhabitants())hNew.addPersonUnchecked(i);
					for(Inhabitant i:hS3.getInhabitants())hNew.addPersonUnchecked(i);
					newHouseholdsOfTheCity.add(hNew);
					done = false;
				}
			}
			
			// Independent of the type 0 rules: a type 1 surplus with a type 3 shortage combines
			// two type 1 households into one type 3 household.
			if(hhDiff[1] > 0 && hhDiff[3] < 0){
				Household hS1 = (Household) hh[1].elementAt(random.nextInt(hh[1].size()));
				hh[1].remove(hS1);
				hS1.removeFromModel();
				hhDiff[1]--;
				Household hS2 = (Household) hh[1].elementAt(random.nextInt(hh[1].size()));
				hh[1].remove(hS2);
				hS2.removeFromModel();
				hhDiff[1]--;
				Household hNew = new Household(1, householdTypeArray[3]);
				hhDiff[3]++;
				householdTypeChanges[1][3] += 2;
				for(Inhabitant i:hS1.getInhabitants())hNew.addPersonUnchecked(i);
				for(Inhabitant i:hS2.getInhabitants())hNew.addPersonUnchecked(i);
				newHouseholdsOfTheCity.add(hNew);
				done = false;
			}
			// Runs only when no earlier rule fired in this pass: one type 1 and one type 5
			// household form one type 4 household.
			if(done && hhDiff[1] > 0 && hhDiff[5] > 0 && hhDiff[4] < 0){
				Household hS = (Household) hh[1].elementAt(random.nextInt(hh[1].size()));
				hh[1].remove(hS);
				hS.removeFromModel();
				hhDiff[1]--;
				Household hSp = (Household) hh[5].elementAt(random.nextInt(hh[5].size()));
				hh[5].remove(hSp);
				hSp.removeFromModel();
				hhDiff[5]--;
				Household hNew = new Household(1, householdTypeArray[4]);
				hhDiff[4]++;
				householdTypeChanges[1][4]++;
				householdTypeChanges[5][4]++;
				for(Inhabitant i:hS.getInhabitants())hNew.addPersonUnchecked(i);
				for(Inhabitant i:hSp.getInhabitants())hNew.addPersonUnchecked(i);
				newHouseholdsOfTheCity.add(hNew);
				done = false;
			}
			// Also runs only when nothing else fired. A type 2 surplus is split while type 0 or
			// type 6 is short, or while type 5 is in surplus and type 4 is short, and each
			// inhabitant becomes its own type 0 household.
			if(done && hhDiff[2] > 0 && 
			   (hhDiff[0] < 0 ||
			    hhDiff[6] < 0 ||
			    hhDiff[5] > 0 && hhDiff[4] < 0
			    )){
				Household hC = (Household) hh[2].elementAt(random.nextInt(hh[2].size()));
				hh[2].remove(hC);
				hC.removeFromModel();
				hhDiff[2]--;
				// The change matrix gets a fixed 2 per split, while hhDiff[0] grows by the number
				// of inhabitants.
				householdTypeChanges[2][0] += 2;
				for(Inhabitant i:hC.getInhabitants()){
					Household hNew = new Household(1, householdTypeArray[0]);
					hNew.addPersonUnchecked(i);
					hhDiff[0]++;
					newHouseholdsOfTheCity.add(hNew);
				}
				done = false;			
			}

		}while(!done);
		
		System.out.println("mergeHouseholds done, sorting to all/new;     "+allHouseholdsOfTheCity.size()+" / "+newHouseholdsOfTheCity.size());
		
		// Survivors without a flat go to the new list, and the others go back to the placed list.
		for(int i=0; i<householdTypeArray.length; i++) {
			for(int j = 0; j < hh[i].size(); j++){
				Household h = (Household) hh[i].elementAt(j);
				if(h.getFlat()==null){
					newHouseholdsOfTheCity.add(h);
				}else{
					allHouseholdsOfTheCity.add(h);
				}
			}
		}
		System.out.println("mergeHouseholds done;     "+allHouseholdsOfTheCity.size()+" / "+newHouseholdsOfTheCity.size());
	}
	
	/**
	 * Counts households per type across both lists. It also drops the households with a null type
	 * from the placed list.
	 */
	public int[] countHouseholds(){
		int[] hhNew = new int[householdTypeArray.length];
		for(int i = 0; i < allHouseholdsOfTheCity.size(); i++){
			if(allHouseholdsOfTheCity.elementAt(i).getHouseholdType() == null){
				allHouseholdsOfTheCity.elementAt(i).removeFromModel();
				allHouseholdsOfTheCity.removeElementAt(i);
				i--;
				continue;
			}
			// The index getHouseholdTypeID()-1 follows the one-based type IDs set in
			// instantiateModel.
			hhNew[allHouseholdsOfTheCity.elementAt(i).getHouseholdTypeID()-1]++;
		}
		for(int i = 0; i < newHouseholdsOfTheCity.size(); i++){
			hhNew[newHouseholdsOfTheCity.elementAt(i).getHouseholdTypeID()-1]++;
		}
		return hhNew;
	}
	
	public void calculateHouseholdsMoveIn() {
		// Draws numMovingIn persons by the move-in cohort percentages and groups them into
		// households; persons left without a household are not part of the template.
		Vector<Inhabitant> inhabitants = createInhabitants(percentCohortMoveIn, numMovingIn);
		householdsMoveIn = sortToHouseholds(inhabitants, cohortToHousehold);
	}
	
	/**
	 * Per-step migration: removes randomly chosen households of each type for the outflow and
	 * re-sorts the rest into placed and unplaced by whether they have a flat. It then appends
	 * copies of the move-in template to the unplaced list.
	 */
	public void externalMoveHouseholds(){
		// get number of new and old house holds
		System.out.println("starting externalMoveHouseholds;     "+allHouseholdsOfTheCity.size()+" / "+newHouseholdsOfTheCity.size());
		
		Vector[] hh = new Vector[householdTypeArray.length];
		for(int i = 0; i < householdTypeArray.length; i++){
			hh[i] = new Vector<Household>();
		}
		for(int i = 0; i < allHouseholdsOfTheCity.size(); i++){
			hh[allHouseholdsOfTheCity.elementAt(i).getHouseholdTypeID()-1].add(allHouseholdsOfTheCity.elementAt(i));
		}
		for(int i = 0; i < newHouseholdsOfTheCity.size(); i++){
			hh[newHouseholdsOfTheCity.elementAt(i).getHouseholdTypeID()-1].add(newHouseholdsOfTheCity.elementAt(i));
		}
		
		// how many persons of each cohort move out
		int[] cohOut = new int[percentCohortMoveOut.length];
		// Persons leaving per cohort, truncated: 12.5 percent of 400 gives 50.
		for(int i=0; i<percentCohortMoveOut.length; i++) {
			cohOut[i] = (int)(0.01 * percentCohortMoveOut[i] * numMovingOut);
		}
		// how many households of each household type move out
		float[] expectedHhOut = calculateExpectedHouseholds(cohOut);
		
		// get rid of households
		for(int i=0; i<householdTypeArray.length; i++) {
			// The fractional expected count drops by one per removal while it is still positive,
			// so 2.3 removes three households (2.3, 1.3 and 0.3 are all above 0). A type with
			// fewer households loses all of them.
			while(expectedHhOut[i]>0 && hh[i].size()>0) {
				int n = (int) (Math.random() * hh[i].size());
				((Household) hh[i].elementAt(n)).removeFromModel();
				hh[i].removeElementAt(n);
				expectedHhOut[i]--;
			}
		}
		// sort households by new/old
		allHouseholdsOfTheCity = new Vector<Household>();
		newHouseholdsOfTheCity = new Vector<Household>();
		for(int i=0; i<householdTypeArray.length; i++) {
			for(int j = 0; j < hh[i].size(); j++){
				Household h = (Household) hh[i].elementAt(j);
				if(h.getFlat()==null){
					newHouseholdsOfTheCity.add(h);
				}else{
					allHouseholdsOfTheCity.add(h);
				}
			}
		}
		System.out.println("externalMoveHouseholds, move out done;     "+allHouseholdsOfTheCity.size()+" / "+newHouseholdsOfTheCity.size());
		
		Vector<Household> households = new Vector<Household>();
		System.out.println("Moving in: "+householdsMoveIn.size());
		// copy the households moving in
		for(Household h: householdsMoveIn) {
			// Copies are added, so the template itself is never placed and can be copied again
			// next step, and every step brings the same set of households.
			households.add(h.copy());
		}
		newHouseholdsOfTheCity.addAll(households);
		System.out.println("externalMoveHouseholds, move in done;     "+allHouseholdsOfTheCity.size()+" / "+newHouseholdsOfTheCity.size());
	}
	
	/**
	 * Lets households change flats. Eligible placed households and all unplaced ones are shuffled
	 * into one queue, and round after round each tries to move to a sampled affordable flat that
	 * is better by its type's threshold. Households that settle or choose to stay return to
	 * allHouseholdsOfTheCity; the others end up in newHouseholdsOfTheCity or keep their flat.
	 */
	public void moveHouseholds(){
		
		System.out.println("start moving HH;     "+allHouseholdsOfTheCity.size()+" / "+newHouseholdsOfTheCity.size());
		
		// Replaced on each call, so the move output lists only this step's moves.
		movingLastStep = new Vector<Move>();
		
		Vector<Household> householdsMoving = new Vector<Household>();

		// put the moving households into random order
		int moveP = 0, move = 0;
		for(Household h: allHouseholdsOfTheCity) {
			// updateLastMoving is called for every placed household, whether or not it may move
			// this step.
			h.updateLastMoving();
			// households without flat or in buildings to be removed may always move
			if(h.movingPossible() || h.getFlat()==null || h.getFlat().getBuilding().remove(minYearsVacant)) {
				// Inserting at a random position of the growing queue gives a random order without
				// a separate shuffle.
				int n = (int) (Math.random() * householdsMoving.size());
				householdsMoving.insertElementAt(h, n);
				moveP++;
			} 
		}
		
		System.out.println("move possible:  "+moveP);
		 
		
		for(Household h: newHouseholdsOfTheCity) {
			int n = (int) (Math.random() * householdsMoving.size());
			householdsMoving.insertElementAt(h, n);
		}
		System.out.println("move possible2: "+householdsMoving.size());
		// Queued households leave the placed list for now and come back as they settle.
		allHouseholdsOfTheCity.removeAll(householdsMoving);
		newHouseholdsOfTheCity = new Vector<Household>();
		
		// The city-wide list is shuffled and skips buildings flagged for removal.
		extractVacantFlats(true);		// internal moving

		Vector<Household> remove;
		// A pass that settles nobody raises noProgress. At 10, the households left give up.
		int noProgress = 0;
		
		while(householdsMoving.size()>0 && noProgress < 10) {
			remove = new Vector<Household>();
			// Settled households are gathered in remove and taken out after the loop, because
			// removing from householdsMoving during the for-each would throw
			// ConcurrentModificationException.
			for(Household h: householdsMoving) {
				
				// no vacant flats, stop trying
				if(vacantFlats.size()==0) {
					// Ends only this round; a round without progress counts toward the ten-round
					// limit.
					break;
				}
				int i=0, n = 0;
				Vector<Integer> flats = new Vector<Integer>();
				// random sample of up to 3 affordable flats in at most 20 tries
				while(i<3 && n<20) {
					
					// Draws may repeat an index, so the same building can appear more than once
					// among the three. A flat is affordable when its cost does not exceed the
					// household's budget.
					int random = (int)(Math.random()*vacantFlats.size());
					Flat flat = vacantFlats.elementAt(random);
					int num = numOfVacantFlats.elementAt(random);
					if(num>0 && flat.getCost() <= h.getBudget()) {
						flats.add(random);
						i++;
					}
					n++;
				}
				
				// flat holds the chosen index into vacantFlats, and stays -1 while none is chosen.
				int flat = -1;
				// oldAtt stays 0 for a household without a flat or in a flagged building, so any
				// sampled flat with positive attractiveness qualifies for it.
				float oldAtt = 0;
				if (h.getFlat() != null && !h.getFlat().getBuilding().remove(minYearsVacant)) { // if it has to be removed attractiveness goes to zero
					oldAtt = h.getFlat().getAttractiveness()[h.getHouseholdType().getID()-1];
				}
				
				// findMaximum Attractiveness
				float maxAtt = 0;
				for(Integer integer: flats) {
					int f = integer.intValue();
					float newAtt = vacantFlats.elementAt(f).getAttractiveness()[h.getHouseholdType().getID()-1];
					
					// A flat must beat the best so far and, for a household with a usable flat,
					// exceed its current attractiveness by more than the type's threshold.
					// Example: oldAtt 0.4 with threshold 0.1 rejects 0.45 and accepts 0.55.
					if(newAtt > maxAtt &&
					   (oldAtt == 0 || (newAtt - oldAtt)>thresholdMoving[h.getHouseholdType().getID()-1])) {
						maxAtt = newAtt;
						flat = f;
					}
				}
				
				if(flat < 0) {
					// no better flat found, household stays in its current flat
					if(h.getFlat()!=null && !h.getFlat().getBuilding().remove(minYearsVacant)) {
						// Staying counts as settled, which also resets noProgress; flat-less
						// households and those in flagged buildings stay queued.
						remove.add(h);
					}
				} else {
					
					int num = numOfVacantFlats.elementAt(flat);
					Flat old = h.getFlat();	
										
					// count marks a move out of a building flagged for removal, and move tallies
					// such moves for the printout.
					boolean count = false;
					if(h.getFlat()!=null && h.getFlat().getBuilding().remove(minYearsVacant)) count = true;

					// moving can refuse, in which case the household stays queued for the next
					// round.
					if(h.moving(vacantFlats.elementAt(flat))) {
						if(count) move++;
						remove.add(h);
						movingLastStep.add(new Move(h, old, vacantFlats.elementAt(flat)));
						// Using a building's last vacancy removes its entry from both parallel
						// vectors at the same index, keeping them aligned. Later indices shift,
						// which does no harm because each household samples fresh indices.
						if(num>1) {
							numOfVacantFlats.setElementAt(num-1, flat);
						}
						else {
							vacantFlats.removeElementAt(flat);
							numOfVacantFlats.removeElementAt(flat);
						}
					}
				}
				
			} 
			// Any settled household resets the counter.
			noProgress = remove.size()>0 ? 0 : noProgress+1;
			allHouseholdsOfTheCity.addAll(remove);
			householdsMoving.removeAll(remove);
		}
		// Those that gave up stay unplaced if they have no flat, else they keep theirs.
		for(Household h: householdsMoving) {
			if(h.getFlat()==null) newHouseholdsOfTheCity.add(h);
			else allHouseholdsOfTheCity.add(h);
		}
		
		System.out.println("move: "+move);
		
		System.out.println("moveHouseholds;       nr. HH: "+(newHouseholdsOfTheCity.size()+allHouseholdsOfTheCity.size()));

	}
	
	
	/**
	 * 
	 * @param n                number of locations
	 * @param withinBuildings  minimal distances between buildings
	 * @return                 the found locations
	 */
	public Vector<Point> findPlacesToBuildUp(int n, float withinBuildings){
		// Rejection sampling: draws uniform points in the raster's bounding rectangle and accepts
		// a point only if no existing building in a nearby parcel and no earlier accepted point is
		// too close. It keeps drawing until n points are accepted.
		Vector<Point> places = new Vector<Point>();
		
		while(places.size() < n){
			
			// rectangle boundaries
			double x = Math.random();
			double y = Math.random();
			// x spans from xll to xll + cellsize * sizeX, and y from yll to yul.
			double xl  = landParcelId.xll();
			double xr  = landParcelId.xll() + landParcelId.cellsize() * landParcelId.sizeX();
			double yt  = landParcelId.yul();
			double yb  = landParcelId.yll();
			x = xl + x*(xr - xl);
			y = yb + y*(yt - yb);
			Point pos = new Point((int) x, (int) y);
			// The raster value under the point serves as the parcel ID and as the row index of
			// landParcelDistances, whose columns are indexed by LandParcel.getID.
			int[] coordsRel = landParcelId.getCoordsRelative((float) x, (float) y);
			int parcel = (int) landParcelId.valueAt(coordsRel[0], coordsRel[1]);
			
			// check if there is a building within the radius of withinBuildings meters
			// in all parcels close enough to the found parcel
			boolean buildingPossible = true;
			for(int j = 0; j < landParcelArray.length; j++){
				// Only parcels within 2*withinBuildings of the hit parcel are searched for
				// buildings.
				if(landParcelDistances[parcel][landParcelArray[j].getID()] <= (2*withinBuildings)){
					Vector<Building> bb = landParcelArray[j].getBuildings();
					for(Building b: bb) {
						// check if distances between buildings is possible
						if((b.distance(pos) <= withinBuildings + b.getStructureType().getMeanRadius())) {
							// A building blocks the point within withinBuildings plus its type's
							// mean radius. Example: withinBuildings 20 and mean radius 15 reject
							// points up to 35 away.
							buildingPossible=false;
						}
					}
				}
			}
			// Accepted points must also be more than 2*withinBuildings apart, which is 40 in the
			// example above.
			for(Point p: places){
				if(p.distance(pos) <= (2*withinBuildings)){
					buildingPossible = false;
					break;
				}
			}
			if(buildingPossible){
				places.add(pos);
			}
		}
		
		return places;
	}
	
	public void findBuildingsToRemove() {
		// Replaced on each call, and removeBuildings works from this list.
		buildingsToRemove = new Vector<Building>();
		for (int i = 0; i < landParcelArray.length; i++) {
			Vector<Building> builds = landParcelArray[i].getBuildings();
			// update all buildings
			for(Building b: builds) {
				// Each building is advanced before its removal test, so the test sees this step's
				// state.
				b.updateNextStep(0.8f);
				if(b.remove(minYearsVacant)) {
					buildingsToRemove.add(b);
				}
			}
		}
	}
	
	public void removeBuildings() {
		for(Building b: buildingsToRemove) {
			// Only flagged buildings that are fully vacant are removed; flagged buildings that
			// still have residents stay in their parcel.
			if(b.getPercentVacancy()==1) {
				// Subtracts one from the one-based parcel ID to get the array index.
				landParcelArray[b.getLandParcelID()-1].getBuildings().remove(b);
			}
		}
	}
	
	// ************
	// Get Methods
	// ************
	
	public StructureType[] getStructureTypeArray(){
		return structureTypeArray;
	}
	
	public float[][] getLandParcelDistances(){
		return landParcelDistances;
	}
	
	/**
	 * Indexed directly by the given values, as in findPlacesToBuildUp.
	 */
	public float getLandParcelDistance(int from, int to){
		return landParcelDistances[from][to];
	}
	
	public float[] getMaximumPropertyDistances(){
		return maximumPropertyDistances;
	}
	
	public float getMaximumPropertyDistances(int property){
		return maximumPropertyDistances[property];
	}
	
	/**
	 * Draws inhab persons. Each gets a cohort from the percentage array, whose values are in
	 * percent, and a second constructor argument drawn from 0 to 4.
	 */
	public Vector<Inhabitant> createInhabitants(float[] percentCoh, int inhab){
		
		Vector<Inhabitant> inhabitants = new Vector<Inhabitant>();
		float[] cumPercentCohort = new float[percentCoh.length];
		
		// Builds cumulative fractions: percentages [20, 50, 30] give [0.2, 0.7, 1.0], so a draw of
		// 0.65 lands in cohort 1.
		for(int coh = 0; coh < percentCoh.length; coh++){
			if(coh == 0){
				cumPercentCohort[coh] = percentCoh[coh]/100;
			}else{
				cumPercentCohort[coh] = cumPercentCohort[coh-1] + percentCoh[coh]/100;
			}

		}

		for(int inh = 0; inh < inhab; inh++){
			float ran = (float) Math.random();
			int c = 0;
			// A draw that falls in no band, such as one above the last cumulative value when the
			// percentages sum to less than 100, leaves the cohort at 0.
			for(int coh = 0; coh < cumPercentCohort.length; coh++){
				if(ran <= cumPercentCohort[coh] &&
				   ran > (coh == 0 ? 0 : cumPercentCohort[coh-1])){
					c = coh;
					break;
				}
			}
			inhabitants.addElement(new Inhabitant(c, (int) (Math.random()*5)));
		}
		return inhabitants;
	}
	
	/**
	 * Groups persons into households and removes each grouped person from inhabs, so the caller's
	 * vector ends up holding only the leftovers. Each round draws a household type per person from
	 * the cohort's row of cohortToHouseh and tries existing households of that type through
	 * addPerson. Failing that, it opens a new household of that type if addPerson accepts the
	 * person. Rounds end when inhabs is empty or after enough rounds without progress.
	 */
	public Vector<Household> sortToHouseholds(Vector<Inhabitant> inhabs, float[][] cohortToHouseh){
		Vector<Household> households = new Vector<Household>();

		// cumulative probabilities of household types per cohort
		float[][] cumCohortToHouseh = new float[cohortToHouseh.length][cohortToHouseh[0].length];
		// Row sums are not normalised, so a draw above the last cumulative value of a row falls in
		// no band and defaults to type index 0.
		for(int i = 0; i < cumCohortToHouseh.length; i++){
			for(int j = 0; j < cumCohortToHouseh[0].length; j++){
				if(j == 0){
					cumCohortToHouseh[i][j] = cohortToHouseh[i][j];
				}else{
					cumCohortToHouseh[i][j] = cumCohortToHouseh[i][j-1] + cohortToHouseh[i][j];
				}
			}
		}
			
			// create household (get household type)
			// *********************************************
			
			
			boolean done = false;
			boolean progress = false;
			// Incremented after every round without progress and never reset. At 10 the type match
			// is dropped, and rounds then continue while they still place someone; the first empty
			// round raises it to 11 and ends the loop.
			int noProgress = 0;
			int run = 0;
			while(!done && noProgress <= 10){
				int[] hhincomplete = new int[householdTypeArray.length];
				int[] hhcomplete = new int[householdTypeArray.length];
				
				progress = false;
				int hhcomp = 0;
				int hhincomp = 0, pershh = 0;
				int persnohh = 0;

				System.out.println("run "+run);
				run++;
				// done stays true only when inhabs is empty, because the loop body clears it for
				// every remaining person.
				done = true;
				for(int j = 0; j < inhabs.size(); j++){
					done = false;
					float ran = (float) Math.random();
					int h = 0;
					Inhabitant inhab = inhabs.elementAt(j);
					for(int hht = 0; hht < cumCohortToHouseh[inhab.getCohort()].length; hht++){
						if(ran <= cumCohortToHouseh[inhab.getCohort()][hht] &&
								ran > (hht == 0 ? 0 : cumCohortToHouseh[inhab.getCohort()][hht-1])){
							h = hht;
							break;
						}
					}
						// find a matching household to person
						boolean newHousehold = true;
						for(int hhb = 0; hhb < households.size(); hhb++){
							Household hCurr = households.elementAt(hhb);
							// after 10 runs without progress the household type is ignored
							if(noProgress < 10 && hCurr.getHouseholdTypeID() != (h+1))continue;
							// addPerson decides whether the person fits, and a refusal moves on to
							// the next household.
							boolean add = hCurr.addPerson(inhab);
							if(add){
								// person added to household
								newHousehold = false;
								// j-- keeps the loop on the person that shifted into position j.
								inhabs.removeElementAt(j);
								j--;
								progress = true;
								break;
							}
						}

						// no matching household found, add new one
						if(newHousehold && Math.random() < 1){
							// The new household gets the drawn type and is kept only if addPerson
							// accepts its first member.
							Household hCurr = new Household(1, householdTypeArray[h]);
							boolean add = hCurr.addPerson(inhab);
							if(add){
								households.addElement(hCurr);
								inhabs.removeElementAt(j);
								j--;
								progress = true;
							}
					}
				}
				persnohh += inhabs.size();
				
				for(int hhb = 0; hhb < households.size(); hhb++){
					if(households.elementAt(hhb).isComplete() == false){
						hhincomp++;
						hhincomplete[households.elementAt(hhb).getHouseholdTypeID()-1]++;
					}else{
						hhcomp++;
						hhcomplete[households.elementAt(hhb).getHouseholdTypeID()-1]++;
					}
					pershh += households.elementAt(hhb).getNumPerson();
				}
				// progress means at least one person was placed in this round.
				if(!progress)noProgress++;
				System.out.println();
				System.out.println(noProgress+"   => "+hhcomp+"  "+hhincomp+"  "+pershh+"  "+persnohh);
				
				// get cohorts of left over inhabitants
				int[] c = new int[cohortSurvive.length];
				for(int j = 0; j < inhabs.size(); j++){
					c[inhabs.elementAt(j).getCohort()]++;
				}
				
			}
			
			// initialise the moving time of all households
			for(int i = 0; i < households.size(); i++){
				// Calls setInitialLastMoving on every household created here.
				households.elementAt(i).setInitialLastMoving();
			}
		
    	return households;
	}
	
	public void resetMigration() {
		// Clears each parcel's migration counters, which outputPerTimeStep writes.
		for (int i = 0; i < landParcelArray.length; i++) {
			landParcelArray[i].resetMigration();
		}
	}
	
}
