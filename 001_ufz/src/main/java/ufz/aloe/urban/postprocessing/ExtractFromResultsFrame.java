/*
 * Small Swing dialog that picks the extraction mode, the ID column and the row or column to
 * extract, then passes the selected indices to ExtractFromResults.extract. The field box is
 * refilled whenever the mode or the ID column changes. In "id" mode it lists the ID column's value
 * for each row, so its selected index is the row index. In "field" mode it lists the column names.
 */
package ufz.aloe.urban.postprocessing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ExtractFromResultsFrame extends JFrame implements ActionListener, ItemListener {

	// objects
	protected JButton run;
	protected JComboBox type, id, field;
	protected JLabel typeL, idL, fieldL;
	protected MetaData data;
	protected int numFiles;
	
	@Override
	public void actionPerformed( ActionEvent e ) {

		Object b = e.getSource();

		// Only the Run button triggers extraction; the mode text is mapped to the ID or FIELD
		// constant.
		if ( b == run ) {
			int t = 0;
			if ( type.getSelectedItem().equals( "id" ) )
				t = ExtractFromResults.ID;
			if ( type.getSelectedItem().equals( "field" ) )
				t = ExtractFromResults.FIELD;
			int idf = id.getSelectedIndex();
			int f = field.getSelectedIndex();
			ExtractFromResults.extract( t, idf, f );
		}
	}

	@Override
	public void itemStateChanged( ItemEvent e ) {
		Object b = e.getSource();

		// The field box is hidden while it is cleared and refilled, then shown again.
		if ( b == type ) {
			field.setVisible( false );
				if ( type.getSelectedItem().equals( "id" ) ) {
					fieldL.setText( "id to extract" );
					int ncol = id.getSelectedIndex();
					field.removeAllItems();
					for ( int i = 0; i < data.getRowCount(); i++ )
						field.addItem( data.getValueAt( i, ncol ) );
				}
				if ( type.getSelectedItem().equals( "field" ) ) {
					fieldL.setText( "field to extract" );
					field.removeAllItems();
					for ( int i = 0; i < data.getColumnCount(); i++ )
						field.addItem( data.getColumnName( i ) );
				}
			field.setVisible( true );
		}

		// Changing the ID column matters only in "id" mode, where the listed values come from that
		// column.
		if ( b == id ) {
			field.setVisible( false );
				if ( type.getSelectedItem().equals( "id" ) ) {
					fieldL.setText( "id to extract" );
					int ncol = id.getSelectedIndex();
					field.removeAllItems();
					for ( int i = 0; i < data.getRowCount(); i++ )
						field.addItem( data.getValueAt( i, ncol ) );
				}
				if ( type.getSelectedItem().equals( "field" ) ) {
					fieldL.setText( "field to extract" );
					field.removeAllItems();
					for ( int i = 0; i < data.getColumnCount(); i++ )
						field.addItem( data.getColumnName( i ) );
				}
			field.setVisible( true );
		}
	}
	
	public ExtractFromResultsFrame( MetaData data, int numFiles ) {
		super( "Extract data from results" );
		this.data = data; 
		this.numFiles = numFiles;
		JPanel mainPan = new JPanel();
		// A null layout means every component is placed by the setBounds calls.
		mainPan.setLayout( null );
		setContentPane( mainPan );

		// input area

		run = new JButton( "Run" );
		run.setBounds( 70, 220, 100, 20 );
		run.addActionListener( this );
			
		typeL = new JLabel( "Extract by ..." );
		typeL.setBounds( 20, 20, 100, 20 );
		type = new JComboBox();
		type.setBounds( 120, 20, 200, 20 );
		
		mainPan.add( typeL );
		mainPan.add( type );
		
		idL = new JLabel( "id field" );
		idL.setBounds( 20, 50, 100, 20 );
		id = new JComboBox();
		id.setBounds( 120, 50, 200, 20 );
		
		mainPan.add( idL );
		mainPan.add( id );
		
		fieldL = new JLabel( "id to extract" );
		fieldL.setBounds( 20, 70, 100, 20 );
		field = new JComboBox();
		field.setBounds( 120, 70, 200, 20 );
		
		mainPan.add( fieldL );
		mainPan.add( field );
		// The id box is filled before it gets its listener, so no item event fires while the type
		// box is still empty.
		for ( int i = 0; i < this.data.getColumnCount(); i++ )
			id.addItem( this.data.getColumnName( i ) );
		// These row numbers are a placeholder; adding the first type item below replaces them.
		for ( int i = 0; i < this.data.getRowCount(); i++ )
			field.addItem( i );
		
		// The listeners are registered before "id" is added, because adding the first item selects
		// it and fires itemStateChanged, which fills the field box with the ID column's values.
		type.addItemListener( this );
		id.addItemListener( this );
		type.addItem( "id" );
		type.addItem( "field" );
		
		mainPan.add( run );
		
		this.setSize( 345, 280 );
		this.setVisible( true );
	}
}
