/*
 * Command-line GSI download test. The arguments override the default SRB file, host, port and
 * proxy location. Both the loaded credential and the proxy file are then passed to an
 * SRBFileManager, in that order. It fetches the file, prints the time statistics and exits the
 * JVM.
 */
package uk.ac.dl.srbapi.test;

import java.io.File;

import org.apache.log4j.PropertyConfigurator;
import org.globus.common.CoGProperties;

import uk.ac.dl.srbapi.cog.CogUtil;
import uk.ac.dl.srbapi.srb.SRBFileManager;

public class TestExample_GSI {
	
	
	private String srbfile = "srb://server/ngs/home/sam-lee.ngs/test";
	private String hostname = "srb-b.example";
	/**
	 * By default the proxy is found where the CoG properties say it lives.
	 */
	private String proxy_file_location = CoGProperties.getDefault().getProxyFile();
	private int port = 5544;
	
	public TestExample_GSI(String[] args) throws Exception{
		
		int length =args.length;
		
		//load log4j props 
		PropertyConfigurator.configure(getClass().getResource("log4j.properties"));	
		
		//decide run type 
		if (length == 0){
		}
		else {
			
	    	if( (args[0] != null) && (args[0].equalsIgnoreCase("usage")) ){
	    		System.out.println("Usage:  java TestExample_GSI srbFile hostname port proxy_file_location");
	    		return;
	        }
	    	//specifying with args runs gsi connection with supplied params if present
	    	else {
	    		if (args[0] != null) srbfile = args[0];
	    	
	    		// Host and port are only taken together: with exactly two arguments, args[1] is
	    		// ignored. A non-numeric port throws NumberFormatException.
	    		if ( length > 2 && (args[2] != null) ){
	    			hostname = args[1];
	    			port = Integer.parseInt(args[2]);
	    			System.out.println("Hostname: "+hostname+" and port: "+port);
	    		}
	    		
	    		if ( length > 3 && (args[3] != null) ) { 
	    			proxy_file_location = args[3];
	    		}
	    		
	    	}
	    	
		}
		//get manager
		SRBFileManager th = new SRBFileManager();
		th.setCredentials(hostname, port, CogUtil.loadProxy(proxy_file_location));
		th.setCredentials(hostname, port, new File(proxy_file_location));
		th.getSRBFile(srbfile);
		System.out.println(""+th.getTimeStats());
		th = null;
		// System.exit ends the JVM, including any threads still running.
		System.exit(0);
	}
	/*@param
	 * args[0] srbFile
	 * args[1] srbHostname
	 * args[2] port
	 * args[3]	gsi proxy file location
	 */
	public static void main(String[] args) throws Exception{
		new TestExample_GSI(args);
	}
}
