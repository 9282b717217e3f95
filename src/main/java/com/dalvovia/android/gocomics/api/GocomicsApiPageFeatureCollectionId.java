package com.dalvovia.android.gocomics.api;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/* This API looks up the id of the feature collection behind the user's My
 * Comics page: <feature-collection><id>...</id></feature-collection>. */
public class GocomicsApiPageFeatureCollectionId extends DefaultHandler {

	private StringBuffer tempVal = new StringBuffer();
	private String featureCollectionId;

	// constructor
	public GocomicsApiPageFeatureCollectionId() {
	}

	// null when the answer holds no id, e.g. for an unknown token
	public String getComicsPageId(String userId) throws ClientProtocolException,
			IOException, ParserConfigurationException, SAXException {
		HttpGet httpget = new HttpGet("http://www.strips.example/api/user/" + userId
				+ "/page/feature_collection.xml?client_code=YOUR_CLIENT_CODE");
		HttpResponse response = new DefaultHttpClient().execute(httpget);

		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader parser = sp.getXMLReader();
		// do not resolve external entities
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setContentHandler(this);
		parser.parse(new InputSource(response.getEntity().getContent()));

		return featureCollectionId;
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String rawName, Attributes atts) throws SAXException {
		tempVal.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		tempVal.append(ch, start, length);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("id")) {
			featureCollectionId = tempVal.toString().trim();
		}
	}
}
