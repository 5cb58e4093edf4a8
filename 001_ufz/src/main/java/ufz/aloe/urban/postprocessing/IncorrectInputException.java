/*
 * Thrown when selected result files have unequal column names.
 */
package ufz.aloe.urban.postprocessing;

public class IncorrectInputException extends IllegalArgumentException {
	
	public IncorrectInputException( String s ) {
		super( s );
	}


}
