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
	
	public static long getSRBFileSize(File file) throws Exception{
		return getSize(file);
	}
	
	/**
	 * A directory is the sum of its children, so an empty or unreadable one counts as 0.
	 */
	private static long getSize(File file) throws Exception {
		long size = 0L;
		if (file.isDirectory()) {
			String[] children = file.list();
			for (int i = 0; children != null && i < children.length; i++) {
				size += getSize(new File(file, children[i]));
			}
		} else {
			size += file.length();
		}

		return size;
	}
	
}
