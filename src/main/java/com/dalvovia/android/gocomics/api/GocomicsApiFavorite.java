/*
 * Runs one HTTP request and parses the XML answer with SAX, with this object as its own content
 * handler. read() stores the wanted element name, adds an XML Accept header, executes the request
 * and streams the body through the parser. The handler keeps the trimmed text of each matching
 * element, so the last match wins, and read() returns that text or null. send() turns the text
 * into a boolean. The value field is never cleared, so each instance serves a single call.
 */
package com.dalvovia.android.gocomics.api;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/* This API adds a strip to the user's favorites on the server. The answer is
 * <hash><success>true</success></hash>, or an errors list when it failed. The
 * other update calls and the page collection lookup send their requests
 * through send() and read() as well. */
public class GocomicsApiFavorite extends DefaultHandler {

	/**
	 * Holds the text seen since the latest start tag; startElement resets it and characters
	 * appends to it.
	 */
	private StringBuffer tempVal = new StringBuffer();
	private String element;
	private String value;

	// constructor
	public GocomicsApiFavorite() {
	}

	// add the feature item to the favorites of the user the token belongs to
	public boolean addToFavorites(String userId, String featureItemId)
			throws ClientProtocolException, IOException,
			ParserConfigurationException, SAXException {
		return send(new HttpPost("http://www.strips.example/api/user/" + userId
				+ "/favorites/" + featureItemId + ".xml?client_code=YOUR_CLIENT_CODE"));
	}

	// run the request and read the success flag from the answer
	boolean send(HttpUriRequest request) throws ClientProtocolException,
			IOException, ParserConfigurationException, SAXException {
		// A missing success element makes read() return null, which compares as false; "TRUE"
		// gives true, while "1" or "yes" give false.
		return "true".equalsIgnoreCase(read(request, "success"));
	}

	// run the request and return the text of the named element of the answer, or null
	String read(HttpUriRequest request, String element) throws ClientProtocolException,
			IOException, ParserConfigurationException, SAXException {
		// Set before parsing because endElement compares each closing tag with it.
		this.element = element;
		request.addHeader("Accept", "application/xml");
		HttpResponse response = new DefaultHttpClient().execute(request);

		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader parser = sp.getXMLReader();
		// do not resolve external entities
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setContentHandler(this);
		parser.parse(new InputSource(response.getEntity().getContent()));

		return value;
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String rawName, Attributes atts) throws SAXException {
		tempVal.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The parser may deliver one element's text in several chunks, so they are appended rather
		// than assigned.
		tempVal.append(ch, start, length);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// The comparison ignores case. For "<hash><success>true</success></hash>" the buffer holds
		// "true" when success closes, so value becomes "true".
		if (localName.equalsIgnoreCase(element)) {
			value = tempVal.toString().trim();
		}
	}
}
