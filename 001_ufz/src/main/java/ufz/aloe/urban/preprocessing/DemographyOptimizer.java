/*
 * Fits demography parameters with a steady-state genetic algorithm. main loads bounds and
 * inhabitant series from six CSV files under opt/. The constructor converts them and hands them,
 * with the search settings, to the static DemographyParameters.init. It then fills a population of
 * 25 random members and runs one million generations before returning. Each generation picks two
 * parents and builds one child, which replaces the weakest member only if it scores at least as
 * well; the population statistics are then appended to opt/<name>_progress.csv. Higher getScore
 * values count as better throughout.
 */
package ufz.aloe.urban.preprocessing;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

import ufz.aloe.urban.helper.CsvReader;
import ufz.aloe.urban.helper.VectorConverter;

/**                                                                    
 * This class searches a parameterization of the demography parameters<br>
 * with a genetic algorithm, keeping the population members with the best scores.<br> 
 * 
 */

public class DemographyOptimizer extends VectorConverter{

	/**
	 * The population; insert overwrites its slots in place, so its length stays pop.
	 */
	private DemographyParameters[] para;
	/**
	 * Bound tables: row 0 holds each cohort's lower bound and row 1 the width added on top, so a
	 * sampled value lies in [row 0, row 0 + row 1).
	 */
	private float[][] cohortSurviveBorder;
	private float[][] cohortZuBorder;
	private float[][] cohortWegBorder;
	private float[][] cohortBirthBorder;
	/**
	 * Same pair for the two move values: index 0 is the lower bound and index 1 the width.
	 */
	private float[] moveZuBorder;
	private float[] moveWegBorder;
	private float pCross=0.30f;
	private float pMut=0.01f;
	private float pMut2=0.002f;
	private float range;
	private float range2;
	/**
	 * Population size; rank selection loops to pop rather than para.length, so the two must stay
	 * equal.
	 */
	private int pop = 25;
	private int steps = 1;
	private float[] start;
	private float[] observed;
	/**
	 * Names the progress file opt/<name>_progress.csv.
	 */
	private String name ;
	/**
	 * Passed to every child constructor in run.
	 */
	private boolean block;
	/**
	 * This method is the starting point for the Optimization.
	 * @param args the command line parameter
	 */
	
	public static void main(String[] args) throws IOException{
		Vector cohortSurvive = new Vector();
    Vector cohortZu = new Vector();
    Vector cohortWeg = new Vector();
    Vector cohortBirth = new Vector();
    Vector move = new Vector();
    Vector inhab = new Vector();
		
		cohortSurvive=readParameterFiles("opt/survive.csv");
		cohortBirth=readParameterFiles("opt/birth.csv");
		cohortZu=readParameterFiles("opt/cohortZu.csv");
		cohortWeg=readParameterFiles("opt/cohortWeg.csv");
		move=readParameterFiles("opt/move.csv");
		inhab=readParameterFiles("opt/inhabitants.csv");
		// Construction alone performs the whole optimization, so nothing further is done with the
		// instance.
		new DemographyOptimizer(cohortSurvive,cohortZu,cohortWeg,cohortBirth,move,inhab);
	}
	
	public DemographyOptimizer(Vector cohortSurvive, Vector cohortZu, Vector cohortWeg,Vector cohortBirth,Vector move,Vector inhab)
	{
		range=0.05f;
		range2=0.2f;
		name="free_04_05";
		block=true;
		// Every per-cohort array below is sized by cohortSurviveBorder's row width, so the other
		// three bound tables need at least that many columns.
		this.cohortSurviveBorder=getFloatMatrix(1,cohortSurvive);
		this.cohortBirthBorder=getFloatMatrix(1,cohortBirth);
		this.cohortZuBorder=getFloatMatrix(1,cohortZu);
		this.cohortWegBorder=getFloatMatrix(1,cohortWeg);
		this.moveZuBorder=getFloatArray(1,move);
		this.moveWegBorder=getFloatArray(2,move);
		this.start=getFloatArray(1,inhab);
		this.observed=getFloatArray(2,inhab);
		
		// Called once before any member is built, handing the shared bounds, observed data and
		// search settings to DemographyParameters.
		DemographyParameters.init(this.cohortSurviveBorder,this.cohortZuBorder,this.cohortWegBorder,this.cohortBirthBorder
				,this.moveZuBorder,this.moveWegBorder, this.start, this.observed,this.pCross,this.pMut, this.pMut2,this.steps,this.range,this.range2,this.name);
		System.out.println("initializing population");
		para = new DemographyParameters[this.pop];
		for(int i=0;i<para.length;i++)
		{
			System.out.println("initializing "+i);
			float[] cohortSurviveP= new float[this.cohortSurviveBorder[0].length];
			float[] cohortZuP= new float[this.cohortSurviveBorder[0].length];
			float[] cohortWegP= new float[this.cohortSurviveBorder[0].length];
			float[] cohortBirthP = new float[this.cohortSurviveBorder[0].length];
			float moveZuP=0;
			float moveWegP=0;
			float sumZu = 0;
			float sumWeg =0;
			for (int j=0;j<cohortSurviveP.length;j++)
			{
				cohortSurviveP[j]=this.cohortSurviveBorder[0][j]+(float)Math.random()*(this.cohortSurviveBorder[1][j]);
				cohortZuP[j]=this.cohortZuBorder[0][j]+(float)Math.random()*(this.cohortZuBorder[1][j]);
				cohortWegP[j]=this.cohortWegBorder[0][j]+(float)Math.random()*(this.cohortWegBorder[1][j]);
				cohortBirthP[j]=this.cohortBirthBorder[0][j]+(float)Math.random()*(this.cohortBirthBorder[1][j]);
				sumZu = sumZu+cohortZuP[j];
				sumWeg = sumWeg+cohortWegP[j];
			}
			// Rescales in- and out-migration shares to total 100; draws of 1 and 3 sum to 4 and
			// become 25 and 75.
			for (int j=0;j<cohortWegP.length;j++)
			{
				cohortWegP[j]=cohortWegP[j]*100.f/sumWeg;
				cohortZuP[j]=cohortZuP[j]*100.f/sumZu;
			}
			moveZuP=this.moveZuBorder[0]+(float)Math.random()*(this.moveZuBorder[1]);
			moveWegP=this.moveWegBorder[0]+(float)Math.random()*(this.moveWegBorder[1]);			
			para[i]= new DemographyParameters(cohortSurviveP,cohortZuP,cohortWegP,cohortBirthP,moveZuP,moveWegP);
    	}
		System.out.println("starting optimization");
		// Blocks here until all one million generations finish.
		run(1000000);
	}
	
	/**
	 * Plain random search: each run draws a fresh member from the bounds without the percentage
	 * rescaling the constructor applies. The draw is kept whenever it beats the best so far, and
	 * the population itself is left unchanged.
	 */
	public void runMC(int runs)
	{
		DemographyParameters best=selectBest();
		for (int i = 0;i<runs;i++)
    	{
    		float[] cohortSurviveP= new float[this.cohortSurviveBorder[0].length];
			float[] cohortZuP= new float[this.cohortSurviveBorder[0].length];
			float[] cohortWegP= new float[this.cohortSurviveBorder[0].length];
			float[] cohortBirthP = new float[this.cohortSurviveBorder[0].length];
			float moveZuP=0;
			float moveWegP=0;
			for (int j=0;j<cohortSurviveP.length;j++)
			{
				cohortSurviveP[j]=this.cohortSurviveBorder[0][j]+(float)Math.random()*(this.cohortSurviveBorder[1][j]);
				cohortZuP[j]=this.cohortZuBorder[0][j]+(float)Math.random()*(this.cohortZuBorder[1][j]);
				cohortWegP[j]=this.cohortWegBorder[0][j]+(float)Math.random()*(this.cohortWegBorder[1][j]);
				cohortBirthP[j]=this.cohortBirthBorder[0][j]+(float)Math.random()*(this.cohortBirthBorder[1][j]);
			}
			moveZuP=this.moveZuBorder[0]+(float)Math.random()*(this.moveZuBorder[1]);
			moveWegP=this.moveWegBorder[0]+(float)Math.random()*(this.moveWegBorder[1]);
			DemographyParameters curr = new  DemographyParameters(cohortSurviveP,cohortZuP,cohortWegP,cohortBirthP,moveZuP,moveWegP);
    		if(curr.getScore()>best.getScore())
    		{
    			best=curr;
    			best.print();
    		}
    		System.out.println(i+"    "+best.getScore());
    	}
	}
	
	public void run(int runs)
	{
		// Writing an empty table creates or truncates the progress file, so each run starts it
		// afresh before rows are appended.
		writeTable(new int[0][0],new File("opt/"+name+"_progress.csv"));
    for(int i=0;i<runs;i++)
		{
			 // Two of every three generations select by rank; generations 0, 3, 6 and so on use
			 // squared-score roulette.
			 DemographyParameters[] parents = selectParents(i%3!=0);
			 DemographyParameters child=new DemographyParameters(parents[0],parents[1],block);
			 // once=true replaces at most the single weakest member.
			 insert(child,true);
			 DemographyParameters best=selectBest();
			 DemographyParameters worst=selectWorst(); 
			 best.print();
			 float sum=0;
			 for (int j=0;j<para.length;j++)
			 {
				 sum=sum+para[j].getScore();
			 }
			 sum = sum/para.length;
		   System.out.println(i+" "+sum+"  "+best.getScore()+" "+worst.getScore()+"  "+child.getScore());
		// Progress row: generation, mean score, best, worst, both parent scores and the child
		// score.
		float[] f = new float[]{i,sum,best.getScore(),worst.getScore(),parents[0].getScore(),
				parents[1].getScore(),child.getScore()}; 
		appendToTable(f,new File("opt/"+name+"_progress.csv"));
		}
	}

    /**
     * Returns two parents drawn independently, so both may be the same member.
     */
    public DemographyParameters[] selectParents(boolean byRank)
	{
		if(byRank)
		{	
    		float sum=0;
    		DemographyParameters[] ret = new DemographyParameters[2];
    		Vector sort = new Vector();
    		// Insertion sort into descending score order: rank counts members already placed with
    		// a strictly higher score, so an equal score lands ahead of earlier equals.
    		for(int i=0;i<this.pop;i++)
    		{
    			int rank=0;
    			for (int j=0;j<sort.size();j++)
    			{
    				if(((DemographyParameters)sort.elementAt(j)).getScore()>para[i].getScore())
    					rank++;    				
    			}
    			sort.insertElementAt(this.para[i],rank);
    		}
    		// Rank i gets weight 1/(i+1); with 25 members the weights total about 3.82, so the
    		// best is chosen with probability about 0.26 and the last about 0.01.
    		for (int i=0;i<sort.size();i++)
    			sum=sum+(1.0f/(i+1));
    		float ran1=(float)Math.random()*sum;
    		float ran2=(float)Math.random()*sum;
    		sum=0;
    		for (int i=0;i<sort.size();i++)
    		{
    			sum=sum+(1.0f/(i+1));
    			if(sum>=ran1)
    			{
    				ret[0]=(DemographyParameters)sort.elementAt(i);
    				break;
    			}
    		}
    		sum=0;
    		for (int i=0;i<sort.size();i++)
    		{
    			sum=sum+(1.0f/(i+1));
    			if(sum>=ran2)
    			{
    				ret[1]=(DemographyParameters)sort.elementAt(i);
    				break;
    			}
    		}
    		return ret;
		}
    		
    		// Roulette weighted by the squared score: scores 1 and 3 give chances 1/10 and 9/10.
    		// Squaring also makes a negative score count like its positive value.
    		float sum=0;
    		DemographyParameters[] ret = new DemographyParameters[2]; 
    		for(int i=0;i<this.para.length;i++)
    		{
    			sum += this.para[i].getScore()*this.para[i].getScore();
    		}
    		// If every score is zero, both draws are zero and the first member is chosen, since 0
    		// >= 0 holds at once.
    		float ran1=(float)Math.random()*sum;
    		float ran2=(float)Math.random()*sum;
    		sum=0;
    		for(int i=0;i<this.para.length;i++)
    		{
    			sum += this.para[i].getScore()*this.para[i].getScore();
    			if(sum>=ran1)
    			{
    				ret[0] = this.para[i];
    				break;
    			}
    		}
    		sum=0;
    		for(int i=0;i<this.para.length;i++)
    		{
    			sum += this.para[i].getScore()*this.para[i].getScore();
    			if(sum>=ran2)
    			{
    				ret[1] = this.para[i];
    				break;
    			}
    		}
    		return ret;
    	}
    
    /**
     * With once false, every member scoring below the child is overwritten by the same child
     * object, so several slots can end up sharing it.
     */
    public void insert(DemographyParameters child, boolean once)
	{
    	if(once)
    	{
    		float min = para[0].getScore();
    		int nr=0;
    		for(int i=0;i<para.length;i++)
    		{
    			if(para[i].getScore()<min)
    			{
    				min=para[i].getScore();
    				nr=i;
    			}
    		}
    		// A tie with the weakest still admits the child, letting equal-scoring newcomers
    		// replace old members.
    		if(para[nr].getScore()<=child.getScore()) 
    			para[nr]=child;
    		return;
    	}
    	for(int i=0;i<para.length;i++)
		{ 
  			if(para[i].getScore()<child.getScore())
  			{ 
  				para[i]=child;
  			}
		}
	}  

	    
    /**
     * Strict comparison keeps the lowest index among equal top scores; selectWorst does the same
     * for the minimum.
     */
    public DemographyParameters selectBest()
    {
    	float max = para[0].getScore();
		int nr=0;
		for(int i=0;i<para.length;i++)
		{
			if(para[i].getScore()>max)
			{
				max=para[i].getScore();
				nr=i;
			}
		}
		return  para[nr];
    }
    
    public DemographyParameters selectWorst()
    {
    	float min = para[0].getScore();
		int nr=0;
		for(int i=0;i<para.length;i++)
		{
			if(para[i].getScore()<min)
			{
				min=para[i].getScore();
				nr=i;
			}
		}
		return  para[nr];
    }
    
  
  /**
   * On a missing or unreadable file the error is printed and an empty Vector is returned instead
   * of throwing.
   */
  public static Vector readParameterFiles(String inputFile)
	{
		Vector inputVec = new Vector();
		try 
		{
      FileReader in = new FileReader(inputFile) ;
      CsvReader csv = new CsvReader(in);
      inputVec = csv.readCsvFile();
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return inputVec;
	}
	
  /**
   * Uses the first row's length for every row, so it expects a rectangular matrix.
   */
  public static void printMatrix(int[][] m)
  {
	for (int i=0;i<m.length;i++)
	{
		for (int j=0;j<m[0].length;j++)
			System.out.print(m[i][j]+ "  ");
		System.out.println("");
	}
  }
  
  public static void printArray(int[] m)
  {
	for (int i=0;i<m.length;i++)
	{
	  System.out.print(m[i]+ "  ");
	}
	System.out.println("");
  }
  
  /**
   * Each value is followed by a semicolon, including the last in a row; an empty array writes an
   * empty file.
   */
  public static void writeTable(int[][] d,File f)
  {	
	StringWriter buffer = new StringWriter();
	PrintWriter out = new PrintWriter(buffer);
	for (int i = 0;i<d.length;i++)
	{
		for (int j=0;j<d[0].length;j++)
		{
			out.print(d[i][j]+";");
		}
		out.println("");
	}
	String toWrite = buffer.toString();
	FileWriter fw;
	try 
	{
		fw = new FileWriter(f);
		fw.write(toWrite);
		fw.close();
	}
	catch (IOException e) {System.out.println("Konnte Datei nicht erstellen");}
  }
  
  /**
   * Opens in append mode and ends the row with the platform line separator; numbers use Java's
   * float text form and the default charset.
   */
  public static void appendToTable(float[] d,File f)
  {
	  try{
	  FileOutputStream out = new FileOutputStream(f,true); 
	  String lineSep=System.getProperty("line.separator");
	  for (int i=0;i<d.length;i++)
	  {
		  out.write(new String(d[i]+";").getBytes());
	  }
	  out.write(lineSep.getBytes());
	  out.close();
	  }
	  catch(IOException e){e.printStackTrace(System.out);}
  }
}
