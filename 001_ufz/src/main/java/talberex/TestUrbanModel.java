/*
 * Reads -verbose, -input and -output options from the command line, checks both folders through
 * FileHelper, and prints either the gathered error messages or "Success!", followed by the status
 * of both folders.
 */
package talberex;

import java.io.IOException;

import ufz.aloe.urban.helper.FileHelper;

public class TestUrbanModel {

    public static void main(String args[]) {
    	
		int i = 0;
		boolean vflag = false;
		String inputFolder = "";
		String outputFolder = "";
		String errMsg = "";
		System.out.println("Starting TestUrbanModel...");

		// Parsing stops at the first argument without a leading dash; an option's value is read by
		// advancing i past it, and unknown dash options are skipped silently.
		while (i < args.length && args[i].startsWith("-")) //Check if the input equals an option
		{
			String arg = args[i++];
			if (arg.equals("-verbose")) {
				System.out.println("verbose mode on");
				vflag = true;
			}
			if (arg.equals("-input")) {
				if (i < args.length)
					inputFolder = args[i++];
				else
					System.err.println("-input requires a filename");
				if (vflag)
					System.out.println("output file = " + inputFolder);
			} else if (arg.equals("-output")) {
				if (i < args.length)
					outputFolder = args[i++];
				else
					System.err.println("-output requires a filename");
				if (vflag)
					System.out.println("output file = " + outputFolder);
			}
		} //End the parsing while loop

		try {
			// i counts the arguments the loop consumed, and -input and -output with their values
			// take four, so fewer means an option is missing; for example "-input a" leaves i at
			// 2.
			if (i<4) {
				errMsg = "Usage: ParseCmdLine [-verbose] -input afile -output afolder";
			}
			if(FileHelper.testFolder(inputFolder) == false) 
				errMsg += FileHelper.newline + "No correct input file: " + inputFolder;
			if(FileHelper.testFolder(outputFolder) == false) 
				errMsg += FileHelper.newline + "No correct output file: " + outputFolder;
			if(errMsg != "")
				System.err.println(errMsg);			
			else
				System.out.println("Success!");
			System.out.println(FileHelper.status(inputFolder) + FileHelper.status(outputFolder));
			
		}

		catch (IOException ioe) {
			System.err.println("Usage: ParseCmdLine [-verbose] -input afile -output afolder");
		}
	}// End the main method

}
