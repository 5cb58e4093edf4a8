/*
 * Fits a cohort-based population model by evolutionary search: each instance holds one candidate
 * set of cohort and movement parameters and scores it as soon as it is built. The static init
 * stores the bounds, the start and observed counts, the step count and the mutation settings that
 * all instances share, so it must run before any constructor. Children come from two parents
 * through either the resampling constructor or the Gaussian-mutation constructor, and both end in
 * run. run simulates Inhabitant objects for the given number of steps and sets score to the
 * inverse squared error against observed. print writes a candidate's parameters and prediction as
 * semicolon-separated files.
 */
package ufz.aloe.urban.preprocessing;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Random;
import java.util.Vector;

import ufz.aloe.urban.helper.VectorConverter;
import ufz.aloe.urban.model.Inhabitant;

/**
 * Once built, an instance changes only through run, which recomputes predicted, error and score
 * from the current parameter fields.
 */
public class DemographyParameters extends VectorConverter
{
	
	/**
	 * Each cohort array has one value per cohort; both child constructors rescale cohortZu and
	 * cohortWeg so their entries sum to 100.
	 */
	private float[] cohortSurvive;
	private float[] cohortZu;
	private float[] cohortWeg;
	private float[] cohortBirth;
	/**
	 * These scalars multiply the cohortZu and cohortWeg shares in run, turning them into arrival
	 * counts and leaving probabilities.
	 */
	private float   moveZu;
	private float   moveWeg;
	
	/**
	 * predicted holds the inhabitant count per cohort after the last simulated step; error is the
	 * sum of squared differences to observed, and score is its inverse.
	 */
	private float[] predicted;
	private float error;
	private float score;
	
	/**
	 * Only the Gaussian steps of the three-argument constructor use this; every other random draw
	 * uses Math.random.
	 */
	private Random  random = new Random();
	
	/**
	 * Each border table holds lower bounds in row 0 and widths in row 1, so entry i may range over
	 * [border[0][i], border[0][i] + border[1][i]]; the move borders hold the same two values for a
	 * scalar. These statics are shared by all instances.
	 */
	public static float[][] cohortSurviveBorder;
	public static float[][] cohortZuBorder;
	public static float[][] cohortWegBorder;
	public static float[][] cohortBirthBorder;
	public static float[]   moveZuBorder;
	public static float[]   moveWegBorder;
	public static int       steps;
	/**
	 * pCross steers which crossover branch runs, pMut and pMut2 are per-value mutation chances,
	 * and range and range2 scale the Gaussian steps by the border width.
	 */
	public static float     pCross;
	public static float     pMut;
	public static float     pMut2;
	public static float     range;
	public static float     range2;
	/**
	 * start gives the initial head count per cohort and observed the target counts compared with
	 * predicted; both are indexed by cohort like the parameter arrays.
	 */
	public static float[]   start;
	public static float[]   observed;
	
	public static  String name;
	/**
	 * The arrays are stored by reference, so a caller who later changes them alters every later
	 * run.
	 */
	public static void init(float[][] cohortSurviveBorder, float[][] cohortZuBorder, float[][] cohortWegBorder, float[][] cohortBirthBorder, float[] moveZuBorder, float[] moveWegBorder, float[] start, float[] observed, float pCross, float pMut, float pMut2, int steps, float range, float range2, String dataname)
	{
		DemographyParameters.cohortSurviveBorder = cohortSurviveBorder;
		DemographyParameters.cohortZuBorder = cohortZuBorder;
		DemographyParameters.cohortWegBorder = cohortWegBorder;
		DemographyParameters.cohortBirthBorder = cohortBirthBorder;
		DemographyParameters.moveZuBorder = moveZuBorder;
		DemographyParameters.moveWegBorder = moveWegBorder;
		DemographyParameters.start = start;
		DemographyParameters.observed = observed;
		DemographyParameters.pCross = pCross;
		DemographyParameters.pMut = pMut;
		DemographyParameters.pMut2 = pMut2;
		DemographyParameters.steps = steps;
		DemographyParameters.range = range;
		DemographyParameters.range2 = range2;
		name = dataname;
	}
	
	
	/**
	 * Wraps the given arrays without copying them and evaluates at once, so the object already has
	 * a score when the constructor returns.
	 */
	public DemographyParameters(float[] cohortSurvive, float[] cohortZu,
			float[] cohortWeg, float[] cohortBirth, float moveZu, float moveWeg)
	{
		this.cohortSurvive = cohortSurvive;
		this.cohortZu = cohortZu;
		this.cohortWeg = cohortWeg;
		this.cohortBirth = cohortBirth;
		this.moveZu = moveZu;
		this.moveWeg = moveWeg;		
		run();
	}
	
	
	/**
	 * Builds a child from copies of para1 and scores it. With chance 1 - pCross (for pCross in
	 * [0,1]) it keeps para1 or takes all of para2 with equal odds, then redraws each value
	 * uniformly within its borders with chance pMut. Otherwise it recombines and then redraws the
	 * same way: cross with block picks each of the six parts whole from either parent, cross
	 * without block picks each single value, and no cross averages the parents. The clones stop
	 * the child from sharing arrays with its parents, whose values the redraws would otherwise
	 * change.
	 */
	public DemographyParameters(DemographyParameters para1, DemographyParameters para2, boolean cross, boolean block)
	{
		cohortSurvive = para1.cohortSurvive.clone();
		cohortZu = para1.cohortZu.clone();
		cohortWeg = para1.cohortWeg.clone();
		cohortBirth = para1.cohortBirth.clone();
		moveZu = para1.moveZu;
		moveWeg = para1.moveWeg;
		if(Math.random() > pCross)//pCross wahrsch., dass uberhaupt para2 beeinflussss
		{
			if(Math.random() < 0.5) //bne wahrsch, dass komplett nur para 2
			{
				cohortSurvive = para2.cohortSurvive.clone();
				cohortZu = para2.cohortZu.clone();
				cohortWeg = para2.cohortWeg.clone();
				cohortBirth = para2.cohortBirth.clone();
				moveZu = para2.moveZu;
				moveWeg = para2.moveWeg;
			}
			for(int i=0;i<cohortSurvive.length;i++)
			{
				if(Math.random() <= pMut)
				{
					// A redraw is uniform over the border range: lower 0.9 and width 0.1 give a
					// value in [0.9, 1.0).
					cohortSurvive[i] = cohortSurviveBorder[0][i] + cohortSurviveBorder[1][i] * (float)Math.random();
				}
			}	
			float sumZu=0;
			float sumWeg=0;
			for(int i=0;i<cohortZu.length;i++)
			{				
				if(Math.random() <= pMut)
				{
					cohortZu[i] = cohortZuBorder[0][i] + cohortZuBorder[1][i] * (float)Math.random();
				}
				sumZu += cohortZu[i];
			}
			// Rescales the entries to sum to 100: 20 and 30 (sum 50) become 40 and 60. A zero sum
			// leaves non-finite values.
			for(int i=0;i<cohortZu.length;i++)
			{				
				cohortZu[i] *= 100f/sumZu;
			}
			for(int i=0;i<cohortWeg.length;i++)
			{				
				if(Math.random() <= pMut)
				{
					cohortWeg[i] = cohortWegBorder[0][i] + cohortWegBorder[1][i] * (float)Math.random();
				}
				sumWeg += cohortWeg[i];
			}
			// sumWeg is taken after any redraw, so the redrawn value counts in the rescaling.
			for(int i=0;i<cohortWeg.length;i++)
			{				
				cohortWeg[i] *= 100f/sumWeg;
			}
			for(int i=0;i<cohortBirth.length;i++)
			{				
				if(Math.random() <= pMut)
				{
					cohortBirth[i] = cohortBirthBorder[0][i] + cohortBirthBorder[1][i] * (float)Math.random();
				}
			}
			if(Math.random() <= pMut)
			{				
				moveZu = moveZuBorder[0] + moveZuBorder[1] * (float)Math.random();
			}
			if(Math.random() <= pMut)
			{				
				moveWeg = moveWegBorder[0] + moveWegBorder[1] * (float)Math.random();
			}
		}
		else
		{
			if(cross)
			{
				if(block)
				{	//komplette Zeile wird uebernommen
					// Each part comes from para2 with chance 0.5 and otherwise stays from para1;
					// the redraws below act on whichever parent was chosen.
					if(Math.random() > 0.5)
					{
						cohortSurvive = para2.cohortSurvive.clone();
					}
					for(int i=0;i<cohortSurvive.length;i++)
					{
						if(Math.random() <= pMut)
						{
							cohortSurvive[i] = cohortSurviveBorder[0][i] + cohortSurviveBorder[1][i] * (float)Math.random();
						}
					}	
					
					float sumZu=0;
					float sumWeg=0;
					if(Math.random() > 0.5)
					{
						cohortZu = para2.cohortZu.clone();
					}
					for(int i=0;i<cohortZu.length;i++)
					{				
						if(Math.random() <= pMut)
						{
							cohortZu[i] = cohortZuBorder[0][i] + cohortZuBorder[1][i] * (float)Math.random();
						}
						sumZu += cohortZu[i];
					}
					for(int i=0;i<cohortZu.length;i++)
					{				
						cohortZu[i] *= 100f/sumZu;
					}
					if(Math.random() > 0.5)
					{
						cohortWeg = para2.cohortWeg.clone();
					}
					for(int i=0;i<cohortWeg.length;i++)
					{				
						if(Math.random() <= pMut)
						{
							cohortWeg[i] = cohortWegBorder[0][i] + cohortWegBorder[1][i] * (float)Math.random();
						}
						sumWeg += cohortWeg[i];
					}
					for(int i=0;i<cohortWeg.length;i++)
					{				
						cohortWeg[i] *= 100f/sumWeg;
					}
					if(Math.random() > 0.5)
					{
						cohortBirth = para2.cohortBirth.clone();
					}
					for(int i=0;i<cohortBirth.length;i++)
					{				
						if(Math.random() <= pMut)
						{
							cohortBirth[i] = cohortBirthBorder[0][i] + cohortBirthBorder[1][i] * (float)Math.random();
						}
					}
					// Each scalar gets its own coin flip for para2 before its own redraw chance.
					if(Math.random() > 0.5)
					{
						moveZu = para2.moveZu;
					}
					if(Math.random() <= pMut)
					{				
						moveZu = moveZuBorder[0] + moveZuBorder[1] * (float)Math.random();
					}
					if(Math.random() > 0.5)
					{
						moveWeg = para2.moveWeg;
					}
					if(Math.random() <= pMut)
					{				
						moveWeg = moveWegBorder[0] + moveWegBorder[1] * (float)Math.random();
					}					
				}
				else //uebernimmt zufaellig einzelne Parameter
				{
					// Mixes value by value; since the arrays are already clones of para1, writing
					// single entries from para2 leaves both parents untouched.
					for(int i=0;i<cohortSurvive.length;i++)
					{
						if(Math.random() > 0.5)
						{
							cohortSurvive[i] = para2.cohortSurvive[i];
						}
						if(Math.random() <= pMut)
						{
							cohortSurvive[i] = cohortSurviveBorder[0][i] + cohortSurviveBorder[1][i] * (float)Math.random();
						}
					}	
					float sumZu=0;
					float sumWeg=0;
					for(int i=0;i<cohortZu.length;i++)
					{	
						if(Math.random() > 0.5)
						{
							cohortZu[i] = para2.cohortZu[i];
						}
						if(Math.random() <= pMut)
						{
							cohortZu[i] = cohortZuBorder[0][i] + cohortZuBorder[1][i] * (float)Math.random();
						}
						sumZu += cohortZu[i];
					}
					for(int i=0;i<cohortZu.length;i++)
					{				
						cohortZu[i] *= 100f/sumZu;
					}
					for(int i=0;i<cohortWeg.length;i++)
					{				
						if(Math.random() > 0.5)
						{
							cohortWeg[i] = para2.cohortWeg[i];
						}
						if(Math.random() <= pMut)
						{
							cohortWeg[i] = cohortWegBorder[0][i] + cohortWegBorder[1][i] * (float)Math.random();
						}
						sumWeg += cohortWeg[i];
					}
					for(int i=0;i<cohortWeg.length;i++)
					{				
						cohortWeg[i] *= 100f/sumWeg;
					}
					for(int i=0;i<cohortBirth.length;i++)
					{				
						if(Math.random() > 0.5)
						{
							cohortBirth[i] = para2.cohortBirth[i];
						}
						if(Math.random() <= pMut)
						{
							cohortBirth[i] = cohortBirthBorder[0][i] + cohortBirthBorder[1][i] * (float)Math.random();
						}
					}
					if(Math.random() > 0.5)
					{				
						moveZu = para2.moveZu;
					}
					if(Math.random() <= pMut)
					{				
						moveZu = moveZuBorder[0] + moveZuBorder[1] * (float)Math.random();
					}
					if(Math.random() > 0.5)
					{				
						moveWeg = para2.moveWeg;
					}
					if(Math.random() <= pMut)
					{				
						moveWeg = moveWegBorder[0] + moveWegBorder[1] * (float)Math.random();
					}
				}
			}
			else //mittelt einzelne Parameter
			{
				for(int i=0;i<cohortSurvive.length;i++)
				{
					// Averages the two parents, so 0.8 and 0.9 give 0.85, before the redraw
					// chance; the averaged cohortZu and cohortWeg are then rescaled to sum 100
					// too.
					cohortSurvive[i] = (para1.cohortSurvive[i] + para2.cohortSurvive[i])/2;
					if(Math.random() <= pMut)
					{
						cohortSurvive[i] = cohortSurviveBorder[0][i] + cohortSurviveBorder[1][i] * (float)Math.random();
					}
				}	
				float sumZu=0;
				float sumWeg=0;
				for(int i=0;i<cohortZu.length;i++)
				{	
					cohortZu[i] = (para1.cohortZu[i] + para2.cohortZu[i])/2;
					if(Math.random() <= pMut)
					{
						cohortZu[i] = cohortZuBorder[0][i] + cohortZuBorder[1][i] * (float)Math.random();
					}
					sumZu += cohortZu[i];
				}
				for(int i=0;i<cohortZu.length;i++)
				{				
					cohortZu[i] *= 100f/sumZu;
				}
				for(int i=0;i<cohortWeg.length;i++)
				{
					cohortWeg[i] = (para1.cohortWeg[i] + para2.cohortWeg[i])/2;
					if(Math.random() <= pMut)
					{
						cohortWeg[i] = cohortWegBorder[0][i] + cohortWegBorder[1][i] * (float)Math.random();
					}
					sumWeg += cohortWeg[i];
				}
				for(int i=0;i<cohortWeg.length;i++)
				{				
					cohortWeg[i] *= 100f/sumWeg;
				}
				for(int i=0;i<cohortBirth.length;i++)
				{
					cohortBirth[i] = (para1.cohortBirth[i] + para2.cohortBirth[i])/2;
					if(Math.random() <= pMut)
					{
						cohortBirth[i] = cohortBirthBorder[0][i] + cohortBirthBorder[1][i] * (float)Math.random();
					}
				}
				moveZu = (para1.moveZu + para2.moveZu)/2f;
				if(Math.random() <= pMut)
				{				
					moveZu = moveZuBorder[0] + moveZuBorder[1] * (float)Math.random();
				}
				moveWeg = (para1.moveWeg + para2.moveWeg)/2f;
				if(Math.random() <= pMut)
				{				
					moveWeg = moveWegBorder[0] + moveWegBorder[1] * (float)Math.random();
				}
			}
		}
		run();
	}
	/**
	 * Builds a child by crossover followed by Gaussian mutation, then scores it. With chance 1 -
	 * pCross it keeps para1 or takes all of para2 with equal odds. Otherwise it mixes either per
	 * value, taking each from para2 with chance pCross, or per whole array, taking each with
	 * chance 1 - pCross, and each scalar comes from para2 with chance pCross. Every value then
	 * gets up to two Gaussian steps and is clamped into its borders.
	 */
	public DemographyParameters(DemographyParameters para1, DemographyParameters para2, boolean block)
	{
		cohortSurvive = para1.cohortSurvive.clone();
		cohortZu = para1.cohortZu.clone();
		cohortWeg = para1.cohortWeg.clone();
		cohortBirth = para1.cohortBirth.clone();
		moveZu = para1.moveZu;
		moveWeg = para1.moveWeg;
		if(Math.random() > pCross)//pCross wahrsch., dass uberhaupt para2 beeinflussss
		{
			if(Math.random() < 0.5) //bne wahrsch, dass komplett nur para 2
			{
				cohortSurvive = para2.cohortSurvive.clone();
				cohortZu = para2.cohortZu.clone();
				cohortWeg = para2.cohortWeg.clone();
				cohortBirth = para2.cohortBirth.clone();
				moveZu = para2.moveZu;
				moveWeg = para2.moveWeg;
			}
		}
		else
		{
			if(!block)
			{				
				for(int i=0;i<cohortSurvive.length;i++)
				{
					if(Math.random() < pCross)
					{
						cohortSurvive[i] = para2.cohortSurvive[i];
					}
				}	
				for(int i=0;i<cohortZu.length;i++)
				{				
					if(Math.random() < pCross)
					{
						cohortZu[i] = para2.cohortZu[i];
					}
				}				
				for(int i=0;i<cohortWeg.length;i++)
				{				
					if(Math.random() < pCross)
					{
						cohortWeg[i] = para2.cohortWeg[i];
					}
				}				
				for(int i=0;i<cohortBirth.length;i++)
				{				
					if(Math.random() < pCross)
					{
						cohortBirth[i] = para2.cohortBirth[i];
					}
				}				
			}
			else
			{				
				// In block mode the test is reversed, so each whole array comes from para2 with
				// chance 1 - pCross; pCross 0.7 gives 0.3.
				if(Math.random() > pCross)
				{
					cohortSurvive = para2.cohortSurvive.clone();
				}				
				if(Math.random() > pCross)
				{
					cohortZu = para2.cohortZu.clone();
				}				
				if(Math.random() > pCross)
				{
					cohortWeg = para2.cohortWeg.clone();
				}				
				if(Math.random() > pCross)
				{
					cohortBirth = para2.cohortBirth.clone();
				}				
			}
			if(Math.random() < pCross)//pCross wahrsch., dass uberhaupt para2 beeinflussss
			{
				moveZu = para2.moveZu;
			}
			if(Math.random() < pCross)//pCross wahrsch., dass uberhaupt para2 beeinflussss
			{
				moveWeg = para2.moveWeg;
			}
		}
		
		
		// Two independent steps can hit the same value: one with chance pMut and standard
		// deviation width times range, one with chance pMut2 and width times range2. Width 0.1 and
		// range 0.05 give a standard deviation of 0.005.
		for(int i=0;i<cohortSurvive.length;i++)
		{
			if(Math.random() <= pMut)
			{
				cohortSurvive[i] += cohortSurviveBorder[1][i] * range * random.nextGaussian();
			}
			if(Math.random() <= pMut2)
			{
				cohortSurvive[i] += cohortSurviveBorder[1][i] * range2 * random.nextGaussian();
			}
			// Clamping keeps the value inside the border range however large the step was; 1.07
			// with lower 0.9 and width 0.1 becomes 1.0.
			if(cohortSurvive[i] < cohortSurviveBorder[0][i])
			{
				cohortSurvive[i] = cohortSurviveBorder[0][i];
			}
			if(cohortSurvive[i] > cohortSurviveBorder[0][i] + cohortSurviveBorder[1][i])
			{
				cohortSurvive[i] = cohortSurviveBorder[0][i] + cohortSurviveBorder[1][i];
			}
		}	
		float sumZu=0;
		float sumWeg=0;
		for(int i=0;i<cohortZu.length;i++)
		{				
			if(Math.random() <= pMut)
			{
				cohortZu[i] += cohortZuBorder[1][i] * range * random.nextGaussian();
			}
			if(Math.random() <= pMut2)
			{
				cohortZu[i] += cohortZuBorder[1][i] * range2 * random.nextGaussian();
			}
			if(cohortZu[i] < cohortZuBorder[0][i])
			{
				cohortZu[i] = cohortZuBorder[0][i];
			}
			if(cohortZu[i] > cohortZuBorder[0][i] + cohortZuBorder[1][i])
			{
				cohortZu[i] = cohortZuBorder[0][i] + cohortZuBorder[1][i];
			}
			sumZu += cohortZu[i];
		}
		// Rescaling comes after clamping, so the stored cohortZu entries sum to 100 but may lie
		// outside their borders; cohortWeg below behaves the same.
		for(int i=0;i<cohortZu.length;i++)
		{				
			cohortZu[i] *= 100f/sumZu;
		}
		for(int i=0;i<cohortWeg.length;i++)
		{				
			if(Math.random() <= pMut)
			{
				cohortWeg[i] += cohortWegBorder[1][i] * range * random.nextGaussian();
			}
			if(Math.random() <= pMut2)
			{
				cohortWeg[i] += cohortWegBorder[1][i] * range2 * random.nextGaussian();
			}
			if(cohortWeg[i] < cohortWegBorder[0][i])
			{
				cohortWeg[i] = cohortWegBorder[0][i];
			}
			if(cohortWeg[i] > cohortWegBorder[0][i] + cohortWegBorder[1][i])
			{
				cohortWeg[i] = cohortWegBorder[0][i] + cohortWegBorder[1][i];
			}
			sumWeg += cohortWeg[i];
		}
		for(int i=0;i<cohortWeg.length;i++)
		{				
			cohortWeg[i] *= 100f/sumWeg;
		}
		for(int i=0;i<cohortBirth.length;i++)
		{				
			if(Math.random() <= pMut)
			{
				cohortBirth[i] += cohortBirthBorder[1][i] * range * random.nextGaussian();
			}
			if(Math.random() <= pMut2)
			{
				cohortBirth[i] += cohortBirthBorder[1][i] * range2 * random.nextGaussian();
			}
			if(cohortBirth[i] < cohortBirthBorder[0][i])
			{
				cohortBirth[i] = cohortBirthBorder[0][i];
			}
			if(cohortBirth[i] > cohortBirthBorder[0][i] + cohortBirthBorder[1][i])
			{
				cohortBirth[i] = cohortBirthBorder[0][i] + cohortBirthBorder[1][i];
			}
		}
		// The scalars follow the same two-step mutation and clamping but are not rescaled.
		if(Math.random() <= pMut)
		{				
			moveZu += moveZuBorder[1] * range * random.nextGaussian();
		}
		if(Math.random() <= pMut2)
		{				
			moveZu += moveZuBorder[1] * range2 * random.nextGaussian();
		}
		if(moveZu < moveZuBorder[0])
		{
			moveZu = moveZuBorder[0];
		}
		if(moveZu > moveZuBorder[0] + moveZuBorder[1])
		{
			moveZu = moveZuBorder[0] + moveZuBorder[1];
		}
		if(Math.random() <= pMut)
		{				
			moveWeg += moveWegBorder[1] * range * random.nextGaussian();
		}
		if(Math.random() <= pMut2)
		{				
			moveWeg += moveWegBorder[1] * range2 * random.nextGaussian();
		}
		if(moveWeg < moveWegBorder[0])
		{
			moveWeg = moveWegBorder[0];
		}
		if(moveWeg > moveWegBorder[0] + moveWegBorder[1])
		{
			moveWeg = moveWegBorder[0] + moveWegBorder[1];
		}
		run();
	}
	
	/**
	 * Simulates the population and sets predicted, error and score from the current fields.
	 * Inhabitant.init receives this candidate's cohortSurvive and cohortBirth and the constant 5
	 * before any Inhabitant is created.
	 */
	public void run()
	{
		
		Inhabitant.init(cohortSurvive, cohortBirth, 5);
		
		//start, Bevoelkerungszahlen !
		Vector inhabitants = new Vector();
		// For each cohort, creates one Inhabitant per unit of start, rounding a fractional count
		// up (2.5 gives 3), each with a random second argument from 0 to 4.
		for(int coh = 0; coh<start.length;coh++)
		{
			for(int n=0;n<start[coh];n++)
			{
				inhabitants.addElement(new Inhabitant(coh, (int) (Math.random()*5)));
			}
		}
		
		// Each step ages the population, removes leavers, adds newcomers and births, then recounts
		// predicted; only the count after the last step is scored.
		for( int t=0;t<steps;t++)
		{
			Vector inhabitantsAdd = new Vector();
			predicted = new float[cohortSurvive.length];
			float[]    inhabZu = new float[cohortSurvive.length];
			float[]    inhabWeg = new float[cohortSurvive.length];
			
			for(int i=0;i<inhabitants.size();i++)
			{
				Inhabitant inhab = (Inhabitant) inhabitants.elementAt(i);
				int res = inhab.mature();
				// Result -1 removes the inhabitant and 1 queues a new Inhabitant(0,0). The index
				// steps back after a removal so the next element is not skipped. Queuing keeps new
				// inhabitants from maturing in the same step.
				if(res == -1)
				{
					inhabitants.removeElementAt(i);
					i--;
				}
				else
				{
					if(res == 1)
					{
						inhabitantsAdd.addElement(new Inhabitant(0,0));
					}
				}
			}	
			
			//move
			for(int i=0;i<inhabZu.length;i++)
			{
				// inhabZu is a count of arrivals and inhabWeg a per-inhabitant chance of leaving:
				// cohortZu 10 with moveZu 200 gives 20 arrivals, and cohortWeg 10 with moveWeg 200
				// and start 40 gives 0.5. The loop reads cohortZu, cohortWeg and start at each
				// index below cohortSurvive.length.
				inhabZu[i] = cohortZu[i]*moveZu/100f;
				inhabWeg[i] = cohortWeg[i]*moveWeg/100f/start[i];
			}
			// Leaving is tested before arrivals are added, so newcomers and births of this step
			// cannot leave in it.
			for(int rem=0;rem<inhabitants.size();rem++)
			{
				Inhabitant inhab = (Inhabitant) inhabitants.elementAt(rem);
				if(Math.random()<=inhabWeg[inhab.getCohort()])//mit wahrscheinlichkeit 1/bevoelkerungszahl aller kohorte
				{
					inhabitants.removeElementAt(rem);
					rem--;
				}
			}
			for(int i=0;i<inhabZu.length;i++)
			{
				// Fractional counts round up as in the start loop: 2.5 arrivals make 3.
				for(int add=0;add<inhabZu[i];add++)
				{
					inhabitantsAdd.addElement(new Inhabitant(i, (int) (Math.random()*5)));
				}
			}
			
			for(int a=0;a<inhabitantsAdd.size();a++)
			{
				inhabitants.addElement(inhabitantsAdd.elementAt((a)));
			}
			
			
			// Each cohort index that getCohort returns must be below cohortSurvive.length.
			for(int i=0;i<inhabitants.size();i++)
			{
				Inhabitant inhab = (Inhabitant) inhabitants.elementAt(i);
				predicted[inhab.getCohort()] += 1;
			}
		}
		// Predicted 10 and 5 against observed 8 and 5 give error 4 and score 0.25; an exact match
		// gives error 0 and an infinite score.
		error = 0;
		for(int i=0;i<predicted.length;i++)
		{
			error += Math.abs(Math.pow(predicted[i]-observed[i], 2));
		}
		score = 1f/error;
	}

	public float getScore()
	{
		return score;
	}

	public void print()
	{
		// The two scalars go into one two-value row so they can share writeTable.
		float[] mv = new float[2];
		mv[0] = moveZu;
		mv[1] = moveWeg;
		// Files go to the relative directory opt, named after the dataname given to init; if that
		// directory is absent, FileWriter fails and only a message is printed.
		writeTable(cohortSurvive, new File("opt/"+name+"_survive_out.csv"));
		writeTable(cohortBirth, new File("opt/"+name+"_birth_out.csv"));
		writeTable(cohortZu, new File("opt/"+name+"_cohortZu_out.csv"));
		writeTable(cohortWeg, new File("opt/"+name+"_cohortWeg_out.csv"));
		writeTable(predicted, new File("opt/"+name+"_predicted_out.csv"));
		writeTable(mv, new File("opt/"+name+"_move_out.csv"));
		
	}
	
	/**
	 * Writes each row as values followed by semicolons, one row per line. Every row is read up to
	 * the length of row 0, so rows must be at least that long; an empty array yields an empty
	 * file.
	 */
	public static void writeTable(int[][] d, File f)
	{
		StringWriter buffer = new StringWriter();
		PrintWriter out = new PrintWriter(buffer);
		
		int i,j;
		
		for(i=0;i<d.length;i++)
		{		
			for(j=0;j<d[0].length;j++)
			{
				out.print((d[i][j])+";");
			}
			out.println("");
		}		
		String toWrite = buffer.toString();
		// The text is built in memory first, so the file is opened for a single write; an
		// IOException prints a message and is not rethrown, so callers cannot tell the write
		// failed.
		try (FileWriter fw = new FileWriter(f))
		{
			fw.write(toWrite);	
		}
		catch(IOException e)
		{
			System.out.println("Konnte Datei nicht erstellen");
		}	
	}
	
	/**
	 * Same layout as the int version, for float values.
	 */
	public static void writeTable(float[][] d, File f)
	{
		StringWriter buffer = new StringWriter();
		PrintWriter out = new PrintWriter(buffer);
		
		int i,j;
		
		for(i=0;i<d.length;i++)
		{		
			for(j=0;j<d[0].length;j++)
			{
				out.print((d[i][j])+";");
			}
			out.println("");
		}		
		String toWrite = buffer.toString();
		try (FileWriter fw = new FileWriter(f))
		{
			fw.write(toWrite);	
		}
		catch(IOException e)
		{
			System.out.println("Konnte Datei nicht erstellen");
		}	
	}
	
	/**
	 * Writes a single row of semicolon-terminated values with no line break.
	 */
	public static void writeTable(float[] d, File f)
	{
		StringWriter buffer = new StringWriter();
		PrintWriter out = new PrintWriter(buffer);
		
		int j;
		
		for(j=0;j<d.length;j++)
		{
			out.print((d[j])+";");
		}
			
		String toWrite = buffer.toString();
		try (FileWriter fw = new FileWriter(f))
		{
			fw.write(toWrite);	
		}
		catch(IOException e)
		{
			System.out.println("Konnte Datei nicht erstellen");
		}	
	}
	
}
