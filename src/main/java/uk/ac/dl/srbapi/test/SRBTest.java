/*
 * Password-login test (option 53) that drives Jargon directly within the shared firewall port
 * range. It prints the home collection's permissions, connection state and listing. It then copies
 * the plain files of one remote collection into c:/ under their own names before closing.
 */
package uk.ac.dl.srbapi.test;

import edu.sdsc.grid.io.GeneralFile;
import edu.sdsc.grid.io.local.LocalFile;
import edu.sdsc.grid.io.srb.SRBAccount;
import edu.sdsc.grid.io.srb.SRBFile;
import edu.sdsc.grid.io.srb.SRBFileSystem;

import uk.ac.dl.srbapi.util.Constants;

public class SRBTest {

	public SRBTest() throws Exception
	{
		SRBAccount acc = new SRBAccount("srb-a.example", 5544, "user01", "PASSWORD", "/eminzone/home/user01.eminerals","eminerals","eminerals");
		acc.setOptions(53);
		
		SRBAccount.setVersion("SRB-3.3.1jargon_v1.4.20&G");
		System.out.println(SRBAccount.getVersion());
		SRBFileSystem srbFileSystem = new SRBFileSystem(acc);
		// Data connections are kept to the firewall port range.
		srbFileSystem.setFirewallPorts(Constants.MIN_PORT,Constants.MAX_PORT);
		SRBFile rootSRBFile = new SRBFile(srbFileSystem, "/eminzone/home/user01.eminerals");
		
		System.out.println(rootSRBFile.getPermissions());
		
		System.out.println(""+srbFileSystem.isConnected());
		
		String[] files = rootSRBFile.list();
		
		System.out.println("List home directory");
		for(int i=0; i < files.length;i++) {
			System.out.println(files[i]);
		}
		
		SRBFile empty = new SRBFile(srbFileSystem, "/home/pat_jones.eminerals/urazole/KOXRIY_sym");
		GeneralFile[] files2 = empty.listFiles();
		// Only direct children that are files are copied; subcollections are skipped, not walked.
		for(GeneralFile file : files2){
			
			if(file.isFile()){
			System.out.println("coping "+file.getAbsolutePath());
			file.copyTo(new LocalFile("c:/"+file.getName()));
			}
		}
		
		srbFileSystem.close();
		srbFileSystem = null;
	}
	public static void main(String[] args) throws Exception
	{
		new SRBTest();
		
	}
}
