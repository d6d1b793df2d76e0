/*
 * Standalone GSI test that drives Jargon directly. It builds an account from host, port, user,
 * proxy path, home, domain and zone, with option 51 and a CA directory. It then prints the home
 * collection's permissions and the connection state, lists its entries, and creates and deletes a
 * directory before closing.
 */
package uk.ac.dl.srbapi.test;

import edu.sdsc.grid.io.srb.SRBAccount;
import edu.sdsc.grid.io.srb.SRBFile;
import edu.sdsc.grid.io.srb.SRBFileSystem;

import java.io.File;

public class SRB {

	public SRB() throws Exception
	{
		// The proxy location is passed as a URI path rather than a Windows path.
		String p = new File("c:\\x509up_u_user01e").toURI().getPath() ;
		SRBAccount acc = new SRBAccount("srb-c.example", 7640, "user01", p, "/tdlszone/home/user01.tdls","tdls","tdlszone");
		acc.setOptions(51);
		
		// This version string passes Srb's check for 1.4.20 or higher.
		SRBAccount.setVersion("SRB-3.4jargon_v1.4.20&G");
		System.out.println(SRBAccount.getVersion());
		acc.setCertificateAuthority("C:/Documents and Settings/user01/.globus/certificates");
		SRBFileSystem srbFileSystem = new SRBFileSystem(acc);
		SRBFile rootSRBFile = new SRBFile(srbFileSystem, "/tdlszone/home/user01.tdls");
		
		System.out.println(rootSRBFile.getPermissions());
		
		System.out.println(""+srbFileSystem.isConnected());
		String[] files = rootSRBFile.list();
		
		System.out.println("List home directory");
		for(int i=0; i < files.length;i++) {
			System.out.println(files[i]);
		}
		SRBFile empty = new SRBFile(srbFileSystem, "/ngs/home/sam-lee.ngs/empty2");
		// mkdir and delete results are printed, so a failed create shows up as false rather than
		// an exception.
		System.out.println(empty.mkdir());
		System.out.println(empty.delete());
		
		srbFileSystem.close();
		srbFileSystem = null;
	}
	public static void main(String[] args) throws Exception
	{
		new SRB();
		
	}
}
