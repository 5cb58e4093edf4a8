package ufz.aloe.urban.postprocessing;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/*******************************************************************************
 * enhanced DefaultTableModel for Name
 ******************************************************************************/
public class MetaData extends DefaultTableModel {

	protected String name;
	protected boolean editable = false;
	protected boolean idEditable = true;

	/*
	 * constructor
	 */
	public MetaData( Vector columnNames, int rowCount ) {
		super( columnNames, rowCount );
	}

	/*
	 * constructor
	 */
	public MetaData( Object[][] data, Object[] columnNames ) {
		super( data, columnNames );
	}

	/*
	 * constructor
	 */
	public MetaData( int rowCount, int columnCount ) {
		super( rowCount, columnCount );
	}

	/*
	 * set the name of this object
	 */
	public void setName( String n ) {
		name = n;
	}

	/*
	 * returns the name
	 */
	public String getName() {
		return name;
	}

	/*
	 * allows the cell to be editable
	 */
	@Override
	public boolean isCellEditable( int row, int col ) {
		// Nothing is editable unless setEditable(true) was called. Column 0 also needs idEditable.
		if ( editable && ( col != 0 || idEditable ) )
			return true;
		else
			return false;
	}

	/*
	 * sets the cells editable
	 */
	public void setEditable( boolean e ) {
		editable = e;
	}

	/*
	 * sets the id column editable
	 */
	public void setIdEditable( boolean e ) {
		idEditable = e;
	}

	/*
	 * gets a value from a column, searching for an id in an other column
	 */
	public Object getValueAt( int id, int colId, int col ) {
		for ( int i = 0; i < getRowCount(); i++ ) {
			if ( getValueAt( i, colId ).equals( id + "" ) )
				return getValueAt( i, col );
		}
		return null;
	}
}
