/*
 * Holds a use type's name and ID, with no methods to read them.
 */
package ufz.aloe.urban.model;

/*******************************************************************************
 * class for use type objects
 ******************************************************************************/
public class UseType {

	private String useType;
	private int ID;
}
