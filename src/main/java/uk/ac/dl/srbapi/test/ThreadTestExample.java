/*
 * Command-line example of a background download with user-name and password credentials. Arguments
 * override the file, user, password and expected size. Progress is printed every two seconds until
 * the thread finishes or fails, then the returned file path and time statistics or the exception
 * are printed before exit.
 */
package uk.ac.dl.srbapi.test;

import uk.ac.dl.srbapi.srb.SRBFileManagerThread;

public class ThreadTestExample {
	
	private String srbfile = "srb://server//ESCPC10/home/user02.test1/file1";
	private String password = "PASSWORD";
	private String username = "user02";
	private long size = 0;
	
	public ThreadTestExample(String[] args) throws Exception{
		
		int length = args.length;
		//test run
		if (length == 0){
		}
		else {
			if( (args[0] != null) && (args[0].equalsIgnoreCase("usage")) ){
				System.out.println("Usage:  java ThreadTestExample srbFile srbUsername srbPassword srbFileSize");
		        return;
		    }
			//specifying with args runs test with supplied params if present
			else {
				if (args[0] != null) srbfile = args[0];
			
				// User name and password are only taken together: with exactly two arguments,
				// args[1] is ignored.
				if ( length > 2 && (args[2] != null) ){
					username = args[1];
					password = args[2];
					System.out.println("Username: "+username+" and password: ********");
				}
					
				// A non-numeric size throws NumberFormatException; without a fourth argument the
				// size stays 0.
				if ( length > 3 && (args[3] != null) )
					size = Long.parseLong(args[3]);
			}
		}
		SRBFileManagerThread th = new SRBFileManagerThread();
		// The expected size is passed along with the URL.
		th.setSRBFile(srbfile, size);	
		th.setCredentials(username,password);
		th.start();
		System.out.println("Percent complete...");
		// Ends when the thread finishes or records an exception; getFile is only read on the
		// no-exception path.
		while(!th.isFinished() && (th.getException() == null)){
			if(th.getException() == null){
				System.out.println(""+th.getPercentageComplete()+" %");
				Thread.sleep(2000);
			}
		}	
		System.out.println("");
		if(th.getException() == null){
			System.out.println("No errors");
			System.out.println("Returned file path is: "+th.getFile().getAbsolutePath());
			System.out.println(th.getTimeStats());
		}
		else{
		//Do what you want with the exception here
			System.out.println("Exception: "+th.getException() );
		}
	    th = null;
	    System.exit(0);
	}

	public static void main(String[] args) throws Exception{
		new ThreadTestExample(args);
	}
}
