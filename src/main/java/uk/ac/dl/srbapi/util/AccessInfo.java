/*
 * A mutable holder passed to SRBFileManager.checkAccess, which reads srbUrl and writes read; id is
 * only stored and has no getter.
 */
package uk.ac.dl.srbapi.util;

/**
 * An SRB URL and whether it can be read, as set by SRBFileManager.checkAccess.
 */
public class AccessInfo {

	private long id;
	private String srbUrl;
	private boolean read;

	public void setId(long id) {
		this.id = id;
	}

	public String getSrbUrl() {
		return srbUrl;
	}

	public void setSrbUrl(String srbUrl) {
		this.srbUrl = srbUrl;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
