// Stand-in for the SRB client library's SRBException.
package edu.sdsc.grid.io.srb;

import java.io.IOException;

public class SRBException extends IOException {

	public SRBException(String message) {
		super(message);
	}
}
