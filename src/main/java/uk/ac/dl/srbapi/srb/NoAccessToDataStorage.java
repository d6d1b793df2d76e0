/*
 * A checked exception holding only a message; the tests expect Srb.connect to raise it.
 */
package uk.ac.dl.srbapi.srb;

/**
 * Thrown when the proxy's subject is not registered to the SRB host.
 */
public class NoAccessToDataStorage extends Exception {

	public NoAccessToDataStorage(String message) {
		super(message);
	}
}
