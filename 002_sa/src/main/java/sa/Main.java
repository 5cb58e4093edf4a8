package sa;

/**
 * Shared helpers of the spatial analysis library.
 */
public class Main {

	/**
	 * Elapsed milliseconds as text: getTime(3723004) gives "1h 2min 3.004s".
	 */
	public static String getTime(long ms){
		long h = ms / 3600000;
		long min = (ms / 60000) % 60;
		float s = (ms % 60000) / 1000f;
		if (h > 0) return h+"h "+min+"min "+s+"s";
		if (min > 0) return min+"min "+s+"s";
		return s+"s";
	}
}
