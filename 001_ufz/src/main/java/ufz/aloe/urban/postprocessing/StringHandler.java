package ufz.aloe.urban.postprocessing;

import java.util.StringTokenizer;

/*******************************************************************************
 * GoBo STRING HANDLER<br>
 * handler for string objects (e.g. splitting them)
 ****************************************************************************/
public abstract class StringHandler {

  // TYPES IDs
  public static final int TYPE_1 = 0;
  public static final int TYPE_2 = 1;
  public static final int TYPE_3 = 2;

  /**
   * This method splits up a string, using the given seperator if the string
   * should be split up
   * 
   * @param text
   * @param del
   * @return the tokens
   */
  public static String[] splitString( String text, String del ) {
    // Every character of del acts as a separator, and runs of separators yield no empty tokens.
    // For example, "a,,b" with "," gives {"a", "b"}, and empty text gives an empty array.
    StringTokenizer tokenizer = new StringTokenizer(text, del);
    String[] ret = new String[tokenizer.countTokens()];
    int i = 0;
    while ( tokenizer.hasMoreTokens() ) {
      ret[i] = tokenizer.nextToken();
      i++;
    }
    return ret;
  }

  /**
   * This method splits up a line, using the "\n"-character if the string should
   * be split up
   * 
   * @param text
   * @return the tokens
   */
  public static String[] splitLines( String text ) {
    // Blank lines are dropped. A "\r" before each "\n" stays in the tokens.
    StringTokenizer tokenizer = new StringTokenizer(text, "\n");
    String[] ret = new String[tokenizer.countTokens()];
    int i = 0;
    while ( tokenizer.hasMoreTokens() ) {
      ret[i] = tokenizer.nextToken();
      i++;
    }
    return ret;
  }

  /**
   * This method merges several strings to one using the end-of-line character
   * 
   * @param s
   *          array to merge
   * @return merged string
   */
  public static String mergeStringsLine( String[] s ) {
    // A separator follows every element, including the last, so {"a", "b"} gives "a\nb\n".
    String str = "";
    for ( int i = 0; i < s.length; i++ )
      str += s[i] + "\n";
    return str;
  }

  /**
   * This method merges several strings to one using a space it to separate the
   * elements
   * 
   * @param s
   *          array to merge
   * @return merged string
   */
  public static String mergeStringsSpace( String[] s ) {
    String str = "";
    for ( int i = 0; i < s.length; i++ )
      str += s[i] + " ";
    return str;
  }

  /**
   * This method replaces a substring by another in a string
   * 
   * @param s
   *          String, that shall be changed
   * @param search
   *          the substring which has to be replaced
   * @param replace
   *          the substring that shall be put in
   * @return changed String
   */
  public static String replace( String s, String search, String replace ) {
    // search must be non-empty. An empty one matches at start every time, start never moves, and
    // the loop never ends.
    int start = 0;
    int pos = 0;
    StringBuffer result = new StringBuffer(s.length());
    while ( ( pos = s.indexOf(search, start) ) >= 0 ) {
      result.append(s.substring(start, pos));
      result.append(replace);
      start = pos + search.length();
    }
    result.append(s.substring(start));
    return result.toString();
  }

  /**
   * This methods adds a new string to an array of strings and returns this
   * array including the new string. The procedure is quite slow, since the
   * whole array will be copied to generate the new array, so it should only be
   * used for smaller arrays. For larger arrays, it is better to use arrays
   * lists for storing the strings. Also note that the array rises by 1
   * element, so each time, if you put a new string in, the array must be
   * reinitialised
   * 
   * @param arr
   *          the array to which a string has to be added
   * @param s
   *          string to add to array
   * @return the new array
   */
  public static String[] addString( String[] arr, String s ) {
    String[] a;
    if ( arr.length == 0 )
      a = new String[1];
    else
      a = new String[arr.length + 1];
    for ( int i = 0; i < a.length - 1; i++ )
      a[i] = arr[i];
    // Appending "" turns a null s into the string "null".
    a[a.length - 1] = s + "";
    arr = a;
    return arr;
  }

  /**
   * extracts all characters between a specific kind of brackets, evaluates it
   * (finds a substitute)
   * 
   * @param s
   *          string with bracket notation
   * @param type
   *          bracket type (round, square, curly(see STATIC final int values))
   * @param replace
   *          Strings to be replaced
   * @param with
   *          Strings with which the replacement strings have to be replaced
   * @return string without brackets and replaced strings
   */
  public static String extractBrackets( String s, int type, String[] replace,
      String[] with ) {
    // type selects round (TYPE_1), square (TYPE_2) or curly (TYPE_3) brackets. Any other value
    // falls back to round.
    String ret = new String();
    char b1 = '(', b2 = ')';
    boolean done = false;
    boolean inBracket = false;
    if ( type == TYPE_1 ) {
      b1 = '(';
      b2 = ')';
    }
    else if ( type == TYPE_2 ) {
      b1 = '[';
      b2 = ']';
    }
    else if ( type == TYPE_3 ) {
      b1 = '{';
      b2 = '}';
    }

    // Text outside brackets is copied as is. A bracketed name is replaced by the with entry at the
    // same index, and unknown names vanish. For example, "a(x)b" with {"x"} and {"1"} gives "a1b".
    // Text after an unclosed bracket is dropped, an inner opening bracket becomes part of the
    // name, and an empty s throws StringIndexOutOfBoundsException.
    int c = 0, start = 0, end = -1;
    while ( !done ) {
      if ( !inBracket ) {
        if ( s.charAt(c) == b1 ) {
          inBracket = true;
          start = c;
          ret = ret.concat(s.substring(end + 1, c));
        }
        else if ( c == s.length() - 1 )
          ret = ret.concat(s.substring(end + 1, c + 1));
      }
      else {
        if ( s.charAt(c) == b2 ) {
          inBracket = false;
          end = c;
          String repl = s.substring(start + 1, c);
          boolean found = false;
          for ( int i = 0; i < replace.length && i < with.length && !found; i++ ) {
            if ( repl.equals(replace[i]) ) {
              found = true;
              ret = ret.concat(with[i]);
            }
          }
        }
      }
      c++;
      if ( c == s.length() )
        done = true;
    }
    return ret;
  }

  /**
   * get the names of all raster-layers used
   * 
   * @param s
   * @param type
   * @param replace
   * @param with
   * @return
   */
  public static String[] getRasters( String s, int type, String[] replace,
      String[] with ) {
    String[] ret = new String[0];
    char b1 = '(', b2 = ')';
    boolean done = false;
    boolean inBracket = false;
    if ( type == TYPE_1 ) {
      b1 = '(';
      b2 = ')';
    }
    else if ( type == TYPE_2 ) {
      b1 = '[';
      b2 = ']';
    }
    else if ( type == TYPE_3 ) {
      b1 = '{';
      b2 = '}';
    }

    // Same scan as extractBrackets, but it collects bracketed names found in replace, in order and
    // with duplicates. For example, "(a)+(b)+(a)" with {"a"} gives {"a", "a"}. with only limits
    // how many replace entries are checked.
    int c = 0, start = 0, end = -1;
    while ( !done ) {
      if ( !inBracket ) {
        if ( s.charAt(c) == b1 ) {
          inBracket = true;
          start = c;
        }
      }
      else {
        if ( s.charAt(c) == b2 ) {
          inBracket = false;
          end = c;
          String repl = s.substring(start + 1, c);
          boolean found = false;
          for ( int i = 0; i < replace.length && i < with.length && !found; i++ ) {
            if ( repl.equals(replace[i]) ) {
              found = true;
              ret = addString(ret, repl);
            }
          }
        }
      }
      c++;
      if ( c == s.length() )
        done = true;
    }
    return ret;
  }

  /**
   * get a double from a string
   * 
   * @return
   * @throws NumberFormatException
   */
  public static double getDouble( String s ) throws NumberFormatException {
    // Leading and trailing whitespace is accepted here, unlike getInt.
    return Double.valueOf(s);
  }

  /**
   * get an int from a string
   * 
   * @return
   * @throws NumberFormatException
   */
  public static int getInt( String s ) throws NumberFormatException {
    // Any whitespace fails, so " 5" throws NumberFormatException.
    return Integer.valueOf(s);
  }
}
