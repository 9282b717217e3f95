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

/* This API is an on server class for GoComics Favorites. It will return an 
 * array of Favorites called Vector<GocomicsFeatureItem> */

public class GocomicsApiFavorites implements ContentHandler {

	// parsing instance variables
	private Vector<GocomicsFeatureItem> gocomicsFeatureItems;

	// declarations
	private GocomicsFeatureItem tempGocomicsFeatureItem;
	private StringBuffer appendedTitle;
	private StringBuffer appendedAuthor;
	private StringBuffer appendedIconUrl;
	private String lastElementTraversed;
	private String lastName;
	private String tempVal;
	private String tempTitle;
	private String tempPublishDate;

	// constructor
	public GocomicsApiFavorites() {
	}

	// getter
	public Vector<GocomicsFeatureItem> getGocomicsFavorites(String userId)
			throws ClientProtocolException, IOException,
			ParserConfigurationException, SAXException {

		// bind the comics information into a class
		gocomicsFeatureItems = new Vector<GocomicsFeatureItem>();

		// get the xml of the user's favorites from the url

		String feedURL = "http://www.strips.example/api/user/" + userId
				+ "/favorites.xml?client_code=YOUR_CLIENT_CODE";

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

		// grab the XML from the url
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

		// Every start tag becomes lastName, so characters() routes text by the most recently
		// opened element.
		lastName = localName;
		// The title and author buffers restart at every start tag; appendedIconUrl is cleared only
		// when icon-url closes.
		appendedTitle = null;
		appendedAuthor = null;
		tempVal = "";

		// start and create it
		if (localName.equalsIgnoreCase("object")) {
			// Each object opens a new item. The field elements after it write onto this item until
			// it is added at its end tag.
			tempGocomicsFeatureItem = new GocomicsFeatureItem();
			tempTitle = "";
			tempPublishDate = "";
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// SAX may split one text node over several characters() calls, so title, author and
		// icon-url text is appended rather than replaced.
		if ((lastName.equalsIgnoreCase("title"))
				&& (!lastName.equalsIgnoreCase(lastElementTraversed))) {

			String newTitle = new String(ch, start, length);

			if (appendedTitle == null) {
				appendedTitle = new StringBuffer(newTitle);
			} else {
				appendedTitle.append(newTitle);
			}
		} else if ((lastName.equalsIgnoreCase("author"))
				&& (!lastName.equalsIgnoreCase(lastElementTraversed))) {
			String newAuthor = new String(ch, start, length);

			if (appendedAuthor == null) {
				appendedAuthor = new StringBuffer(newAuthor);
			} else {
				appendedAuthor.append(newAuthor);
			}
		} else if ((lastName.equalsIgnoreCase("icon-url"))
				&& (!lastName.equalsIgnoreCase(lastElementTraversed))) {
			String newIconUrl = new String(ch, start, length);

			if (appendedIconUrl == null) {
				appendedIconUrl = new StringBuffer(newIconUrl);
			} else {
				appendedIconUrl.append(newIconUrl);
			}
		}

		else {

			// SAX may split one text node over several calls, so the chunks are joined.
			tempVal += new String(ch, start, length);

		}
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// Text after this end tag is not part of the element, so characters() sends it to tempVal.
		lastElementTraversed = localName;
		// finish and put in array
		if (localName.equalsIgnoreCase("object")) {
			// Items are added in the order their object tags close.
			gocomicsFeatureItems.add(tempGocomicsFeatureItem);
		}
		// assing the id
		else if (localName.equalsIgnoreCase("item-id")) {
			tempGocomicsFeatureItem.setId(tempVal);
		} 
		// assign the date
		else if (localName.equalsIgnoreCase("publish-date")) {
			tempGocomicsFeatureItem.setPublishDate(tempVal);
			// The date is kept for the combined title, which is only built when feature closes.
			tempPublishDate = tempVal;
		}

		else if (localName.equalsIgnoreCase("created-date")) {

		}

		// assign the title
		else if (localName.equalsIgnoreCase("title")) {

			if (appendedTitle != null) {
				tempTitle = appendedTitle.toString();
				appendedTitle = null;
			} else {
				// An empty title gives "", so the combined title then starts with a space.
				tempTitle = "";
			}

		} else if (localName.equalsIgnoreCase("id")) {
			// Here id sets the feature id; the item's own id comes from item-id.
			tempGocomicsFeatureItem.setFeatureId(tempVal);

		} else if (localName.equalsIgnoreCase("feature")) {

			// A title T and publish date D give "T D". The date must close before feature does, or
			// the date stays empty: both restart at each object.
			tempGocomicsFeatureItem.setTitle(tempTitle + " " + tempPublishDate);

		}

		// assign the author
		else if (localName.equalsIgnoreCase("author")) {

			if (appendedAuthor != null) {
				tempGocomicsFeatureItem.setAuthor(appendedAuthor.toString());
				appendedAuthor = null;
			} else {
				tempGocomicsFeatureItem.setAuthor("");
			}

		}

		// assign the icon-url
		else if (localName.equalsIgnoreCase("icon-url")) {

			if (appendedIconUrl != null) {
				tempGocomicsFeatureItem
						.setIconUrl(appendedIconUrl.toString());
				appendedIconUrl = null;
			} else {
				tempGocomicsFeatureItem.setIconUrl("");
			}

		}
	}

	@Override
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
	}

}
