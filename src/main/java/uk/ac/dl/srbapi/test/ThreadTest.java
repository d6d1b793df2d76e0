/*
 * Runs an SRBFileManagerThread download in the background with zipping and folder-files-only mode,
 * proxy credentials and default-user settings. The foreground polls until the thread finishes or
 * records an exception. It then logs the result path and time statistics or the exception, waits
 * briefly and exits.
 */
package uk.ac.dl.srbapi.test;

import java.io.File;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import uk.ac.dl.srbapi.srb.SRBFileManagerThread;

public class ThreadTest {

	 private static Logger log = Logger.getLogger(ThreadTest.class);
	 
	 
	 public ThreadTest() throws Exception{
		 PropertyConfigurator.configure(getClass().getResource("log4j.properties"));
			
			SRBFileManagerThread th = new SRBFileManagerThread();
			th.setZipeFile(true);
			th.setFolderFilesOnly(true);
			th.setSRBFile(new String[]{"srb://srb-a.example:5544/home/pat_jones.eminerals/urazole/KOXRIY_sym"});
			
			th.setCredentials("srb-a.example", 5544, new File("c:/x509up_u_user01"));
			th.setDefaultUser("user01");
			th.setDefaultDomain("eminerals");
			th.setDefaultPass("PASSWORD");

			th.start();
			// The loop stops as soon as either flag changes, and sleeps two seconds between
			// progress reports.
			while(!th.isFinished() && (th.getException() == null))
			{
				if(th.getException() == null)
				{
					log.info(""+th.getPercentageComplete()+" %");
						Thread.sleep(2000);
				}
			}	
			log.info("");
			
			if(th.getException() == null)
			{
				log.info("No errors");
				log.info(th.getFile().getAbsolutePath());
				log.info(th.getTimeStats());
				
			}
			else
			{
				log.info("Exception: "+th.getException());
			}
        	
		// A one-second pause before System.exit ends the JVM.
		try {
	        Thread.sleep(1000);
	    } catch (InterruptedException ex) {
	        ex.printStackTrace();
	    }
	    th = null;
	    System.exit(0);
	}
	 
	 public static void main(String[] args) throws Exception
	 {
		new ThreadTest();
	 }
	 
}
