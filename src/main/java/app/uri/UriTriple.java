/*
 * Immutable holder for three URIs, set once in the constructor and read back by getters; none is
 * checked, so any may be null.
 */
package app.uri;

import java.net.URI;

public final class UriTriple {

	private final URI firstUri;
	private final URI secondUri;
	private final URI thirdUri;
	
	public UriTriple(URI firstUri, URI secondUri, URI thirdUri) {
		this.firstUri = firstUri;
		this.secondUri = secondUri;
		this.thirdUri = thirdUri;
	}
	
	public URI getThirdUri() {
		return this.thirdUri;
	}
	
	public URI getSecondUri() {
		return this.secondUri;
	}
	
	public URI getFirstUri() {
		return this.firstUri;
	}
}
