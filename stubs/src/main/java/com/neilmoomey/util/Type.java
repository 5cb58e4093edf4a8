package com.neilmoomey.util;

/**
 * Stand-in for the outside library com.neilmoomey.util, which no package registry serves: only the
 * two conversions that City's table parsers call, written from those callers.
 */
public class Type {

	/** the trimmed text as an int */
	public static int toInt(String s){
		return Integer.parseInt(s.trim());
	}

	/** the trimmed text as a float */
	public static float toFloat(String s){
		return Float.parseFloat(s.trim());
	}
}
