/*
 * Exercises SRBFileManager with a proxy file plus a default user, domain and password and
 * folder-files-only mode. It downloads one collection URL into a local file.
 */
package uk.ac.dl.srbapi.test;

import java.io.File;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import uk.ac.dl.srbapi.srb.SRBFileManager;

public class TestingConnection {
private static Logger log = Logger.getLogger(TestingConnection.class);
	
	public TestingConnection() throws Exception {
		
		SRBFileManager man = new SRBFileManager();
		man.setCredentials("srb-a.example", 5544, new File("c:/x509up_u_user01"));
		man.setFolderFilesOnly(true);
		man.setDefaultUser("user01");
		man.setDefaultDomain("eminerals");
		man.setDefaultPass("PASSWORD");
		man.getSRBFile(new String[]{"srb://srb-a.example:5544/home/pat_jones.eminerals/urazole/KOXRIY_sym"}, new File("c:/ddfg.zip"));
	}
	 
	 public static void main(String[] args) throws Exception
	 {
		// log4j is configured from a fixed file before construction, so the manager's logging
		// already uses it.
		PropertyConfigurator.configure("c:/log4j.properties");
		new TestingConnection();
	 }
}
