/*
 * Specification that is satisfied when java.net.URL accepts the stored string.
 */
package com.torvevia.encyclopedia.dbc;

import java.net.MalformedURLException;
import java.net.URL;

public class WellFormedUrlSpec implements ISpecification {

	private String url;
	
	public WellFormedUrlSpec (String url) {
		this.url = url;
	}
	/* (non-Javadoc)
	 * @see com.torvevia.encyclopedia.dbc.ISpecification#isSatisfied()
	 */
	public boolean isSatisfied() {
		try {
			// The parsed URL is discarded, since only whether the constructor throws matters; a
			// string with no protocol or an unknown protocol fails.
			new URL(url);
			return true;
		} catch (MalformedURLException e) {
			return false;
		}
	}

}
