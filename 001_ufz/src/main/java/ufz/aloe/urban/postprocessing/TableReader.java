/*
 * Reads a delimited text file into a MetaData table and writes such a table back out. readFile
 * loads every line and splits each one with StringTokenizer on the delimiter characters. It fills
 * a rectangular grid whose width is the token count of the first line. When namesFromFirstRow is
 * set, that first row becomes the column names and the remaining rows become the values. writeFile
 * mirrors this and emits a header line only under the same flag.
 */
package ufz.aloe.urban.postprocessing;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.util.StringTokenizer;
import java.util.Vector;

public class TableReader extends StringHandler
{
	/**
	 * Used as a StringTokenizer delimiter set, so each character in it separates fields on its own
	 * and a run of them counts as a single break.
	 */
	protected String delimiter; 
	protected boolean namesFromFirstRow;
	
	
	public TableReader(String delim, boolean namesFromFirstRow) 
	{
		delimiter = delim;
		this.namesFromFirstRow =namesFromFirstRow;
	}
	
	
	public MetaData readFile(String f)
	{
			return readFile(new File(f)); 
	}
	
	
	public MetaData readFile(File f)
	{	
		String[] s = new String[0];
		String line;
		int word;	
		try 
		{
			Reader fr = new FileReader(f);
		    LineNumberReader fn = new LineNumberReader(fr);
			line=fn.readLine();
			while (line!=null)
			{
				s = addString(s,line);
			   	line=fn.readLine();
		    }
			fn.close();
		}
	    catch(IOException e) {throw new IncorrectInputException("Fehler beim Lesen der Datei "+f);}
		if (s.length==0) throw new IncorrectInputException("Datei ist leer: "+f);
		
	    // l counts only lines that yielded at least one token, so a blank line is skipped, the
	    // following rows move up, and the last rows of data stay null.
	    int l=0;
    	StringTokenizer cntr = new StringTokenizer (s[0],delimiter);
	    // Every row gets the first line's width; a shorter later line leaves its trailing cells
	    // null.
	    String[][] data= new String[s.length][cntr.countTokens()];
	    int nrow;
	    int ncol;
	    nrow=s.length;
	    ncol=cntr.countTokens();
	    for (int i=0;i<s.length;i++)
	    {
	    	boolean new_line=false;
    		word=0;
	    	StringTokenizer st = new StringTokenizer (s[i],delimiter);
		    String[] w= new String[st.countTokens()];
		    int j=0;
		    while (st.hasMoreTokens()) 
		    {
		    	w[j]=st.nextToken();
		    	if (!new_line)
		    	{
		    		l=l+1;
		    		new_line=true;
		    	}
		    	word=word+1;	
		    	// Fields beyond the first line's count have no column and are left out.
		    	if (word<=ncol) data[l-1][word-1]=w[j];
		    	j++;
		    }
	    }	  
	  
	    if (namesFromFirstRow)
	    {
	    	Vector names=new Vector();
	    	for (int i=0;i<ncol;i++)
	    		names.add(data[0][i]);
	    	// The header row is not a data row, so a file of 5 lines gives 4 value rows.
	    	MetaData ret = new MetaData(names,nrow-1);
		    for (int i=0;i<ncol;i++)
		    {
		    	for (int j=1;j<nrow;j++)
		    	{
		    		ret.setValueAt(data[j][i],j-1,i);
		    	}
		    }
	    	return ret;
	    }
	    else 
	    {
	    	MetaData ret = new MetaData(nrow,ncol);
	    	for (int i=0;i<ncol;i++)
		    {
		    	for (int j=0;j<nrow;j++)
		    	{
		    		ret.setValueAt(data[j][i],j,i);
		    	}
		    }
	    	return ret;
	    }
	    
	}
	
	public void writeFile(MetaData md, File file)
	{
	StringWriter buffer = new StringWriter();
	PrintWriter out = new PrintWriter(buffer);
	if (this.namesFromFirstRow)
    {
	    	String str="";
	    	for (int j=0;j<md.getColumnCount();j++)
	    	{
	    		// The empty-string prefix turns a null name into the text null rather than
	    		// failing.
	    		str=str.concat(""+md.getColumnName(j)); 
	    		if (j!=md.getColumnCount()-1) str=str.concat(this.delimiter);
	    	}
	    	out.println(str);
    }
	    for (int i=0;i<md.getRowCount();i++)
	    {
	    	String str="";
	    	for (int j=0;j<md.getColumnCount();j++)
	    	{
	    		str=str.concat(""+md.getValueAt(i,j)); 
	    		if (j!=md.getColumnCount()-1) str=str.concat(this.delimiter);
	    		
	    	}
	    	out.println(str);
	    }
	String toWrite = buffer.toString();
	FileWriter fw;
	// A write failure is only printed to standard output, and the method returns normally either
	// way.
	try 
	{
		fw = new FileWriter(file);
		fw.write(toWrite);
		fw.close();
	}
	catch (IOException e) {System.out.println("Konnte Datei nicht erstellen");}

	}

}
