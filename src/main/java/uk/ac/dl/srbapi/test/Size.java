package uk.ac.dl.srbapi.test;

import java.io.File;

import uk.ac.dl.srbapi.util.IOTools;

public class Size {
	public Size() throws Exception
	{
		
		// Polls forever, every 2 seconds, printing this recursive size next to IOTools.getSize for
		// comparison.
		while(true)
		{
		System.out.println(""+getSRBFileSize(new File("c:/jargondownload")));
		System.out.println(""+IOTools.getSize(new File("c:/jargondownload")));
		try
		{
			Thread.sleep(2000);
		    
		}
		 catch(Exception eie) 
		  {
			 // ignored, keep polling
		  }
		
		}
		
	}
	public static void main(String[] args) throws Exception
	{
		new Size();
	}
	
	public static long getSRBFileSize(File srbFile) throws Exception{
		return getSize(srbFile);
	}
	
	/**
	 * A directory is the sum of its children, so an empty or unreadable one counts as 0.
	 */
	private static long getSize(File srbfile) throws Exception {
		long size = 0L;
		if (srbfile.isDirectory()) {
			String[] children = srbfile.list();
			for (int i = 0; children != null && i < children.length; i++) {
				size += getSize(new File(srbfile, children[i]));
			}
		} else {
			size += srbfile.length();
		}

		return size;
	}
	
}
