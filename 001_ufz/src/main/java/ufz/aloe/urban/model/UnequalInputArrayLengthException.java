/*
 * Signals input arrays whose lengths do not match each other.
 */
package ufz.aloe.urban.model;

public class UnequalInputArrayLengthException extends IllegalArgumentException {

	public UnequalInputArrayLengthException( String s ) {
		super( s );
	}

}
