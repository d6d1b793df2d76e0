/*
 * A checked exception holding only a message, raised by Srb.checkSRBFile in the tests.
 */
package uk.ac.dl.srbapi.srb;

/**
 * Thrown when an SRB file exists but cannot be read.
 */
public class ReadAccessException extends Exception {

	public ReadAccessException(String message) {
		super(message);
	}
}
