package com.dalvovia.android.gocomics.api;

import com.dalvovia.android.gocomics.datamodel.GocomicsFeatureItem;

import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/* This API is an on server class for GoComics. It will return an 
 * Array of GoComics called Vector<GocomicsFeatureItem> */
public class GocomicsApiFeatureItem implements ContentHandler {

	/**
	 * Parse state is held in fields for one request at a time; each get method replaces this list.
	 */
	private Vector<GocomicsFeatureItem> gocomicsFeatureItems;
	private GocomicsFeatureItem tempGocomicsFeatureItem;
	private StringBuffer tempValStringBuffer;
	private StringBuffer appendedTitle;
	private StringBuffer appendedAuthor;
	private StringBuffer appendedDisplayDate;
	private String lastElementTraversed;
	private String lastName;
	private String feedURL;

	// constructor
	public GocomicsApiFeatureItem() {
	}

	/**
	 * Parse failures are caught and printed, so this returns the items finished before the
	 * failure, possibly none. Errors from the request itself still reach the caller.
	 */
	public Vector<GocomicsFeatureItem> getGocomicsFeatureItem(int featureId)
			throws ClientProtocolException, IOException,
			ParserConfigurationException, SAXException {

		// convert the id to a string
		String featureIdString = Integer.toString(featureId);

		// bind the comics information into a class
		gocomicsFeatureItems = new Vector<GocomicsFeatureItem>();

		// setup the url
		feedURL = "http://www.strips.example/api/feature/" + featureIdString
				+ "/recent.xml?client_code=YOUR_CLIENT_CODE";

		// setup the for an httpget
		HttpGet httpget = new HttpGet(feedURL);

		// create a new httpclient
		HttpClient httpclient = new DefaultHttpClient();

		// get the results, should be XML
		HttpResponse response = httpclient.execute(httpget);
		HttpEntity entity = response.getEntity();

		// parse the results, printing any failure
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader parser = sp.getXMLReader();
			// do not resolve external entities
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// If the reader rejects either feature, the exception is caught below in the same way
			// as a parse error.
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// grab the XML from the url and populate the class
			parser.setContentHandler(this);
			parser.parse(new InputSource(entity.getContent()));

		} catch (Exception e) {
			System.out.println(e);
		}
		// An item whose closing tag was never reached is not in the list.
		return gocomicsFeatureItems;
	}

	/**
	 * This sends the same recent.xml request as the one-argument version, but parse errors reach
	 * the caller instead of being printed.
	 */
	public Vector<GocomicsFeatureItem> getGocomicsFeatureItem(int featureId,
			String currentFeatureDate, String archiveDirection)
			throws ClientProtocolException, IOException,
			ParserConfigurationException, SAXException {

		// convert the id to a string
		String featureIdString = Integer.toString(featureId);

		// bind the comics information into a class
		gocomicsFeatureItems = new Vector<GocomicsFeatureItem>();

		// setup the url
		feedURL = "http://www.strips.example/api/feature/" + featureIdString
				+ "/recent.xml?client_code=YOUR_CLIENT_CODE";

		// setup the for an httpget
		HttpGet httpget = new HttpGet(feedURL);

		// create a new httpclient
		HttpClient httpclient = new DefaultHttpClient();

		// get the results, should be XML
		HttpResponse response = httpclient.execute(httpget);
		HttpEntity entity = response.getEntity();

		// parse the results
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader parser = sp.getXMLReader();
		// do not resolve external entities
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		// grab the XML from the url and populate the class
		parser.setContentHandler(this);
		parser.parse(new InputSource(entity.getContent()));

		// return the items grabbed from GoComics
		return gocomicsFeatureItems;
	}

	// get the items from the given url
	public Vector<GocomicsFeatureItem> getGocomicsFeatureItemByLink(String link)
			throws ClientProtocolException, IOException,
			ParserConfigurationException, SAXException {

		// bind the comics information into a class
		gocomicsFeatureItems = new Vector<GocomicsFeatureItem>();

		// setup the for an httpget
		HttpGet httpget = new HttpGet(link);

		// create a new httpclient
		HttpClient httpclient = new DefaultHttpClient();

		// get the results, should be XML
		HttpResponse response = httpclient.execute(httpget);
		HttpEntity entity = response.getEntity();

		// parse the results
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader parser = sp.getXMLReader();
		// do not resolve external entities
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// grab the XML from the url and populate the class
		parser.setContentHandler(this);
		parser.parse(new InputSource(entity.getContent()));

		// return the items grabbed from GoComics
		return gocomicsFeatureItems;
	}

	// get the item by id
	public Vector<GocomicsFeatureItem> getGocomicsFeatureItemById(String id)
			throws ClientProtocolException, IOException,
			ParserConfigurationException, SAXException {

		// bind the comics information into a class
		gocomicsFeatureItems = new Vector<GocomicsFeatureItem>();

		// setup the url
		feedURL = "http://www.strips.example/api/feature/" + id
				+ "/item.xml?client_code=YOUR_CLIENT_CODE";

		// setup the for an httpget
		HttpGet httpget = new HttpGet(feedURL);

		// create a new httpclient
		HttpClient httpclient = new DefaultHttpClient();

		// get the results, should be XML
		HttpResponse response = httpclient.execute(httpget);
		HttpEntity entity = response.getEntity();

		// parse the results
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader parser = sp.getXMLReader();
		// do not resolve external entities
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// grab the XML from the url and populate the class
		parser.setContentHandler(this);
		parser.parse(new InputSource(entity.getContent()));

		// return the items grabbed from GoComics
		return gocomicsFeatureItems;
	}

	/**
	 * The path holds the feature id, year and month. For example, feature 7 with year Y and month
	 * M requests /api/feature/7/year/Y/month/M/calendar.xml.
	 */
	public Vector<GocomicsFeatureItem> getGocomicsFeatureItemByDate(int featureId, String year, String month, String day)
			throws ClientProtocolException, IOException,
			ParserConfigurationException, SAXException {

		// convert the id to a string
		String featureIdString = Integer.toString(featureId);

		// bind the comics information into a class
		gocomicsFeatureItems = new Vector<GocomicsFeatureItem>();

		// get the xml from the url
		feedURL = "http://www.strips.example/api/feature/" + featureIdString
				+ "/year/" + year + "/month/" + month +  "/calendar.xml?client_code=YOUR_CLIENT_CODE";

		// setup the for an httpget
		HttpGet httpget = new HttpGet(feedURL);

		// create a new httpclient
		HttpClient httpclient = new DefaultHttpClient();

		// get the results, should be XML
		HttpResponse response = httpclient.execute(httpget);
		HttpEntity entity = response.getEntity();

		// parse the results
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader parser = sp.getXMLReader();
		// do not resolve external entities
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		// grab the XML from the url and populate the class
		parser.setContentHandler(this);
		parser.parse(new InputSource(entity.getContent()));

		// return the items grabbed from GoComics
		return gocomicsFeatureItems;
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
	}

	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {
	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String rawName, Attributes atts) throws SAXException {

		lastName = localName;
		appendedTitle = null;
		tempValStringBuffer = new StringBuffer();

		// start and create it
		if (localName.equalsIgnoreCase("hash")) {
			// Both hash and object open an item, and whichever opened last receives the following
			// fields.
			tempGocomicsFeatureItem = new GocomicsFeatureItem();
		} else if (localName.equalsIgnoreCase("object")) {
			tempGocomicsFeatureItem = new GocomicsFeatureItem();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// The text of the element opened last collects here; the buffer restarts at each start tag.
		// SAX may split a text node over several calls, so chunks are appended.
		String newText = new String(ch, start, length);

		if (tempValStringBuffer == null) {
			tempValStringBuffer = new StringBuffer(newText);
		} else {
			tempValStringBuffer.append(newText);
		}
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {

		// Every branch below reads the buffer before it is cleared at the end of this method, so a
		// closing tag sees the text since its own start tag.
		lastElementTraversed = localName;

		// finish and put in array
		if (localName.equalsIgnoreCase("hash")) {
			// An item is added when its hash or object closes, in document order.
			gocomicsFeatureItems.add(tempGocomicsFeatureItem);
		} else if (localName.equalsIgnoreCase("object")) {
			gocomicsFeatureItems.add(tempGocomicsFeatureItem);
		} // assing the id
		else if (localName.equalsIgnoreCase("id")) {
			// Here id is the item's own id and feature-id is the feature id; the favorites
			// response maps id to the feature id instead.
			tempGocomicsFeatureItem.setId(tempValStringBuffer.toString());
		}
		// assing the title
		else if (localName.equalsIgnoreCase("title")) {
			tempGocomicsFeatureItem.setTitle(tempValStringBuffer.toString());
		}
		// assing the author
		else if (localName.equalsIgnoreCase("author")) {
			tempGocomicsFeatureItem.setAuthor(tempValStringBuffer.toString());

		}
		// assing the feature-id
		else if (localName.equalsIgnoreCase("feature-id")) {
			tempGocomicsFeatureItem.setFeatureId(tempValStringBuffer
					.toString());
		}
		// assing the feature-code
		else if (localName.equalsIgnoreCase("feature-code")) {
			tempGocomicsFeatureItem.setFeatureCode(tempValStringBuffer
					.toString());
		}
		// assing the image-link
		else if (localName.equalsIgnoreCase("image-link")) {
			tempGocomicsFeatureItem.setImageLink(tempValStringBuffer.toString());
		}
		// assing the display-date
		else if (localName.equalsIgnoreCase("display-date")) {
			tempGocomicsFeatureItem.setDisplayDate(tempValStringBuffer
					.toString());
		}
		// assing the previous-link
		else if (localName.equalsIgnoreCase("previous-link")) {
			tempGocomicsFeatureItem.setPreviousLink(tempValStringBuffer
					.toString());
		}
		// assing the next-link
		else if (localName.equalsIgnoreCase("next-link")) {
			tempGocomicsFeatureItem.setNextLink(tempValStringBuffer.toString());
		}
		// assing the publish-date
		else if (localName.equalsIgnoreCase("publish-date")) {
			tempGocomicsFeatureItem.setPublishDate(tempValStringBuffer
					.toString());

		}
		// assing the gocomics-link
		else if (localName.equalsIgnoreCase("gocomics-link")) {
			tempGocomicsFeatureItem.setGocomicsLink(tempValStringBuffer
					.toString());

		}

		// reset String Buffer
		tempValStringBuffer = null;

	}

	@Override
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
	}

}
