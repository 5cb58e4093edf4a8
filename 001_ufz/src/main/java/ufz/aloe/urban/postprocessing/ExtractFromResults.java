/*
 * Merges several comma-separated result files that share a header into one table and writes it to
 * a chosen file. parameterInput loads the files into the static data, colNames and fileNames
 * arrays, checks the headers, and opens the selection frame. The frame's Run button then calls
 * extract, which reads those arrays, so extract works only after a successful parameterInput.
 */
package ufz.aloe.urban.postprocessing;

import java.io.File;

import sa.brarezo.FileChooser;

/**
 * Extracts one row or one column of several result files with the same columns into one table.
 */
public class ExtractFromResults {

	public static final int ID = 1;
	public static final int FIELD = 2;
	
	protected static MetaData[] data;
	protected static String[] colNames;
	protected static String[] fileNames;
	
	public static void main( String args[] ) {
		parameterInput();
	}
	
	/**
	 * select the result files, check their column names and open the
	 * extraction frame
	 */
	public static void parameterInput() throws IncorrectInputException {
		FileChooser fc = new FileChooser( true );
		// A null or empty selection ends the method without loading anything or opening the frame.
		File[] f = fc.files( 5, 4, "select results" );
		if ( f != null && f.length > 0 ) {
			data = new MetaData[f.length];
			for ( int i = 0; i < f.length; i++ )
				data[i] = new TableReader( ",", true ).readFile( f[i] );
			// checking column names
			int ncol = data[0].getColumnCount();
			colNames = new String[ncol];
			fileNames = new String[f.length];
			for ( int i = 0; i < f.length; i++ ) {
				fileNames[i] = f[i].getName();
			}
			// Each column name of the first file is compared with the same position in every file;
			// one mismatch aborts with IncorrectInputException.
			for ( int i = 0; i < ncol; i++ ) {
				String name = data[0].getColumnName( i );
				for ( int j = 0; j < f.length; j++ ) {
					if ( !data[j].getColumnName( i ).equals( name ) )
						throw new IncorrectInputException( "unequal column names!" );
				}
				colNames[i] = name;	
			}
			for ( int i = 0; i < colNames.length; i++ )
				System.out.print( colNames[i] + ",  " );
			System.out.println();
			new ExtractFromResultsFrame( data[0], data.length );
		}
	}
	
	/**
	 * With ID, extract is a row index and the output has one row per file: "file" followed by
	 * every column; 3 files of 4 columns give 3 rows of 5 cells. With FIELD, extract and idField
	 * are column indices, and there is one row per row of the first file.
	 */
	public static void extract( int type, int idField, int extract ) {
		Object[] columnNames = new Object[0]; 
		Object[][] d = new Object[0][0];
		if ( type == ID ) {
			columnNames = new Object[data[0].getColumnCount() + 1];
			columnNames[0] = "file";
			d = new Object[data.length][data[0].getColumnCount() + 1];
			for ( int c = 1; c < columnNames.length; c++ ) {
				
				columnNames[c] = data[0].getColumnName( c - 1 );
				for ( int r = 0; r < d.length; r++ ) {
					d[r][0] = fileNames[r];
					d[r][c] = data[r].getValueAt( extract, c - 1 );
				}
			}
		}
		if ( type == FIELD ) {
			columnNames = new Object[data.length + 1];
			d = new Object[data[0].getRowCount()][data.length + 1];
			columnNames[0] = data[0].getColumnName( idField );
			for ( int c = 1; c < columnNames.length; c++ ) {
				columnNames[c] = fileNames[c - 1];
				// Files shorter than the first leave null cells at the bottom, and rows beyond the
				// first file's count are dropped.
				for ( int r = 0; r < d.length && r < data[c - 1].getRowCount(); r++ ) {
					d[r][0] = data[0].getValueAt( r, idField );
					d[r][c] = data[c - 1].getValueAt( r, extract );
				}
			}
			
			
		}
		MetaData result = new MetaData( d, columnNames );
		FileChooser fc = new FileChooser( false );
		File f = fc.file( 5, 5, "select file" );
		new TableReader( ",", true ).writeFile( result, f );
	}
}
