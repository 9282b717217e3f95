/*
 * Sends a DELETE to the same feature path that GocomicsApiAddToComicsPage posts to. It returns
 * true only when GocomicsApiFavorite.send finds a success element reading "true".
 */
package com.dalvovia.android.gocomics.api;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.xml.sax.SAXException;

/* This API removes a feature from the feature collection of the user's My
 * Comics page. True when the server answers success. */
public class GocomicsApiRemoveFromComicsPage {

	// constructor
	public GocomicsApiRemoveFromComicsPage() {
	}

	public boolean removeFromMyComicsPage(String userId, String featureCollectionId, String featureId)
			throws ClientProtocolException, IOException,
			ParserConfigurationException, SAXException {
		// The ids are joined into the path as given; through string concatenation a null id
		// becomes the text "null".
		return new GocomicsApiFavorite().send(new HttpDelete("http://www.strips.example/api/user/"
				+ userId + "/feature_collection/" + featureCollectionId + "/feature/" + featureId
				+ ".xml?client_code=YOUR_CLIENT_CODE"));
	}
}
