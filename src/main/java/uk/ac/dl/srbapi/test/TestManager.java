/*
 * Downloads one SRB URL through SRBFileManager, using a proxy file for credentials, into a given
 * local file.
 */
package uk.ac.dl.srbapi.test;

import java.io.File;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import uk.ac.dl.srbapi.srb.SRBFileManager;

public class TestManager {

	 private static Logger log = Logger.getLogger(TestManager.class);
	 
	 public TestManager() throws Exception{
		 // The basic console setup is applied first, then the properties resource is loaded on top
		 // of it.
		 BasicConfigurator.configure();
		 PropertyConfigurator.configure(getClass().getResource("log4j.properties"));
		 
		
			SRBFileManager man = new SRBFileManager();
			man.setCredentials("srb-c.example", 7500, new File("c:/x509up_u_user01"));
			man.getSRBFile(new String[]
			{
				"srb://dfdfd:676/tdlszone/home/user01.tdls/srbmon.tar.gz"
			}
			, new File("c:/ddfg.zip"));
	 }
	 
	 public static void main(String[] args) throws Exception
	 {
		new TestManager();
	 }
	 
}
