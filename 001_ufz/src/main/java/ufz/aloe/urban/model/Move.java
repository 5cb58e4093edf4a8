/*
 * Records one household's relocation as the building it leaves and the building it enters, and
 * writes it as a CSV row in the column order of head(). A null origin flat marks a household with
 * no previous building, and those origin fields are written as the text "null".
 */
package ufz.aloe.urban.model;

public class Move {
	
	private Household household;
	private Building fromBuilding;
	private Building toBuilding;
	
	public Move( Household h, Flat from, Flat to ) {
		
		this.household = h;
		this.fromBuilding = ( from == null ) ? null : from.getBuilding();
		// The target flat must not be null; only the origin may be absent.
		this.toBuilding = to.getBuilding();
		
	}
	
	public Building fromBuilding() {
		return fromBuilding;
	}
	
	public Building toBuilding() {
		return toBuilding;
	}
	
	public static String head() {
		return "HHT,numInh,budget,fromParcel,toParcel,fromX,fromY,toX,toY,fromST,toST,fromAtt,toAtt,fromPrice,toPrice";
	}
	
	/**
	 * The attractiveness columns are indexed by household type ID minus one, so they show the
	 * value for this household's own type.
	 */
	@Override
	public String toString() {
		String c = ",";
		if ( fromBuilding != null )
			return household.getHouseholdTypeID() + c +
				household.getNumPerson() + c +
				household.getBudget() + c +
				fromBuilding.getLandParcelID() + c +
				toBuilding.getLandParcelID() + c +
				fromBuilding.getX() + c +
				fromBuilding.getY() + c +
				toBuilding.getX() + c +
				toBuilding.getY() + c +
				fromBuilding.getStructureTypeID() + c +
				toBuilding.getStructureTypeID() + c +
				fromBuilding.getAttractiveness()[household.getHouseholdTypeID() - 1] + c +
				toBuilding.getAttractiveness()[household.getHouseholdTypeID() - 1] + c +
				fromBuilding.getCost() + c +
				toBuilding.getCost();
		else
			return household.getHouseholdTypeID() + c +
			household.getNumPerson() + c +
			household.getBudget() + c +
			"null" + c +
			toBuilding.getLandParcelID() + c +
			"null" + c +
			"null" + c +
			toBuilding.getX() + c +
			toBuilding.getY() + c +
			"null" + c +
			toBuilding.getStructureTypeID() + c +
			"null" + c +
			toBuilding.getAttractiveness()[household.getHouseholdTypeID() - 1] + c +
			"null" + c +
			toBuilding.getCost();
		
	}
}
