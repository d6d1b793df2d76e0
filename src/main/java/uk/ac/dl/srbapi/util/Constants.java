/*
 * Shared integer constants; only a port range, with MIN_PORT below MAX_PORT.
 */
package uk.ac.dl.srbapi.util;

public class Constants {

	// The firewall port range for SRB data connections.
	public static final int MIN_PORT = 64000;
	public static final int MAX_PORT = 65250;
}
