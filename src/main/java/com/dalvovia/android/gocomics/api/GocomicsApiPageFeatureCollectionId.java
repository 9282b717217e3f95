/*
 * Sends a GET for the user's page feature collection and returns the text of the answer's id
 * element through GocomicsApiFavorite.read, with no conversion to a boolean.
 */
package com.dalvovia.android.gocomics.api;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.xml.sax.SAXException;

/* This API looks up the id of the feature collection behind the user's My
 * Comics page: <feature-collection><id>...</id></feature-collection>. */
public class GocomicsApiPageFeatureCollectionId {

	// constructor
	public GocomicsApiPageFeatureCollectionId() {
	}

	// null when the answer holds no id, e.g. for an unknown token
	public String getComicsPageId(String userId) throws ClientProtocolException,
			IOException, ParserConfigurationException, SAXException {
		// If the answer has several id elements, the last one to close is returned, because the
		// handler overwrites its value on each match.
		return new GocomicsApiFavorite().read(new HttpGet("http://www.strips.example/api/user/" + userId
				+ "/page/feature_collection.xml?client_code=YOUR_CLIENT_CODE"), "id");
	}
}
