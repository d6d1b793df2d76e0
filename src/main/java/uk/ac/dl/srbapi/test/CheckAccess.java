/*
 * Manual check of SRBFileManager.checkAccess. It builds two AccessInfo entries with ids 0 and 1
 * that share one SRB URL and sets host, port and proxy-file credentials. It then runs the check
 * and prints each entry's read flag, read back from the same objects after checkAccess returns.
 */
package uk.ac.dl.srbapi.test;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import uk.ac.dl.srbapi.srb.SRBFileManager;
import uk.ac.dl.srbapi.util.AccessInfo;

public class CheckAccess {
	 private static Logger log = Logger.getLogger(TestManager.class);
	public CheckAccess() throws Exception
	{
		// log4j settings come from a resource next to this class; getResource returns null if it
		// is absent.
		PropertyConfigurator.configure(getClass().getResource("log4j.properties"));
		
		Collection<AccessInfo> info = new ArrayList<AccessInfo>();
		for(int i =0;i<2;i++)
		{
			AccessInfo in = new AccessInfo();
			in.setId(i);
			//fake
		in.setSrbUrl("srb://dfdfd:676/ngs/home/sam-lee.ngs");
			info.add(in);
		}
		SRBFileManager man = new SRBFileManager();
		man.setCredentials("srb-b.example", 5544, new File("c:/x509up_u_user01"));
			log.info("fdf");
			System.out.println("tt");
		
		man.checkAccess(info);
		
		 for(AccessInfo in : info) {
				System.out.println(""+in.isRead());
				
			} 
		
	}
	
	public static void main(String[] args) throws Exception
	{
		new CheckAccess();
	}
	
	
}
