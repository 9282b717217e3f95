/*
 * Builds a POST to the user's feature collection path for one feature and lets
 * GocomicsApiFavorite.send run it, so the result is true only when the answer's success element
 * reads "true", ignoring case.
 */
package com.dalvovia.android.gocomics.api;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.xml.sax.SAXException;

/* This API adds a feature to the feature collection of the user's My Comics
 * page. True when the server answers success. */
public class GocomicsApiAddToComicsPage {

	// constructor
	public GocomicsApiAddToComicsPage() {
	}

	public boolean addToMyComicsPage(String userId, String featureCollectionId, String featureId)
			throws ClientProtocolException, IOException,
			ParserConfigurationException, SAXException {
		// A new GocomicsApiFavorite is made for each call because that class keeps its parsed
		// value in fields.
		return new GocomicsApiFavorite().send(new HttpPost("http://www.strips.example/api/user/"
				+ userId + "/feature_collection/" + featureCollectionId + "/feature/" + featureId
				+ ".xml?client_code=YOUR_CLIENT_CODE"));
	}
}
