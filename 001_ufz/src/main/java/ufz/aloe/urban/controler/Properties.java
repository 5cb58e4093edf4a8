package ufz.aloe.urban.controler;

/**
 * This class stores the available file paths.
 */
public final class Properties {

    /**
     * Defines how many time steps there will be.
     */
    public static final int NUMBER_OF_TIMESTEPS = 5;

    /**
     * RAW raster file with all parcel IDs (link to parcel input file).
     */
    public static final String FILE_LANDPARCELID = "data/spatially/raster/landparcelID.asc";

    /**
     * RAW raster file with all distances to water.
     */
    public static final String FILE_LANDPARCELDIST = "data/spatially/raster/landparcelDist.asc";

    /**
     * RAW raster file with greenery.
     */
    public static final String FILE_GREENERY = "data/spatially/raster/greenery.asc";

    /**
     * Structure types paths without type number and file extension.
     */
    public static final String PATH_STRUCTTYPES = "data/spatially/raster/StruType_";

    /**
     * Input point/building file with houses and their parameters.
     */
    public static final String FILE_HOUSES_OUT = "data/spatially/point/houses_out.csv";

    /**
     * Input point file with information about schools.
     */
    public static final String FILE_SCHOOLS = "data/spatially/point/schools.csv";

    /**
     * Input point file with information about shopping facilities.
     */
    public static final String FILE_SHOPPING = "data/spatially/point/shopping.csv";

    /**
     * RAW input file with all structure types and their parameters.
     */
    public static final String FILE_STRUCTURETYPE = "data/spatially/perStructureType/structureType.csv";

    /**
     * RAW input file with all boroughs and their parameters.
     */
    public static final String FILE_BOROUGH = "data/spatially/perBorough/borough.csv";

    /**
     * RAW input file with important parcel related values.
     */
    public static final String FILE_LANDPARCEL_INPUT = "data/spatially/perLandParcel/landParcel.csv";

    /**
     * RAW input file with household type parameters.
     */
    public static final String FILE_HOUSEHOLDTYPE = "data/residential/perHouseholdType/householdType.csv";

    /**
     * RAW input file with demands on population density per household type.
     */
    public static final String FILE_ATTRACT_POPDENS = "data/residential/perHouseholdType/attractivenessPopDens.csv";

    /**
     * RAW input file with demands on structure types per household type.
     */
    public static final String FILE_ATTRACT_STRUCTTYPE = "data/residential/perHouseholdType/attractivenessStructureType.csv";

    /**
     * RAW input file with demands on infrastructure per household type.
     */
    public static final String FILE_ATTRACT_INFRASTRUCTURE = "data/residential/perHouseholdType/attractivenessInfrastructure.csv";

    /**
     * RAW input file with demands on greenery per household type
     */
    public static final String FILE_ATTRACT_GREENERY = "data/residential/perHouseholdType/attractivenessGreenery.csv";

    /**
     * RAW input file with the relation between cohort and household type per
     * borough.
     */
    public static final String FILE_HOUSEHOLDTYPE_CONSTRAINTS = "data/residential/perHouseholdType/householdTypeConstraints.csv";

    /**
     * RAW input file with user-defined weigth for each attractiveness parameter.
     */
    public static final String FILE_WEIGHTS_PARAMETERS = "data/residential/perHouseholdType/weightsOfParameters.csv";

    /**
     * RAW input file with available budgets per household type.
     */
    public static final String FILE_BUDGET = "data/residential/perHouseholdType/budget.csv";

    /**
     * RAW input file with numbers of people per cohort
     */
    public static final String FILE_COHORTS = "data/residential/perCohort/cohorts.csv";

    /**
     * RAW input file with percentage of people that moves in per cohort
     */
    public static final String FILE_MOVEIN = "data/residential/perCohort/move_in.csv";

    /**
     * RAW input file with persons' maximum distances to the closest building of particular type.
     */
    public static final String FILE_MAX_PROPERTYDISTANCE = "data/residential/maximumPropertyDistances.csv";

}
