/*
 * Sends a DELETE to the favorites path that GocomicsApiFavorite.addToFavorites posts to, and
 * reports success the same way through send().
 */
package com.dalvovia.android.gocomics.api;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.xml.sax.SAXException;

/* This API removes a strip from the user's favorites on the server. True when
 * the server answers success. */
public class GocomicsApiUnfavorite {

	// constructor
	public GocomicsApiUnfavorite() {
	}

	public boolean removeFromFavorites(String userId, String featureItemId)
			throws ClientProtocolException, IOException,
			ParserConfigurationException, SAXException {
		// The request goes through a new GocomicsApiFavorite, so no parse state is shared with
		// other calls.
		return new GocomicsApiFavorite().send(new HttpDelete("http://www.strips.example/api/user/"
				+ userId + "/favorites/" + featureItemId + ".xml?client_code=YOUR_CLIENT_CODE"));
	}
}
