/*
 * Downloads a user's page over HTTP and turns each item element of the XML reply into a
 * GocomicsFeature. getGocomicsPage issues the GET request. It then registers this object as the
 * SAX content handler, so the callbacks fill the shared gocomicsFeatures vector while parse runs,
 * and the method returns that vector afterward. Text of title, feature-id, author and icon-url is
 * gathered in buffers across character callbacks and stored when each element closes. An item's
 * end tag adds the current feature to the vector.
 */
package com.dalvovia.android.gocomics.api;

import com.dalvovia.android.gocomics.datamodel.GocomicsFeature;

import java.io.IOException;
import java.io.StringReader;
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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class GocomicsApiPage implements ContentHandler{


	String tempVal;
	private GocomicsFeature tempGocomicsFeature;
	/**
	 * Result list, replaced by a new empty vector on each getGocomicsPage call.
	 */
	private Vector<GocomicsFeature> gocomicsFeatures;
	private StringBuffer appendedTitle;
	private String lastName;
	private String lastElementTraversed;
	private StringBuffer appendedAuthor;
	private StringBuffer appendedIconUrl;
	/**
	 * Collects feature-id text; the value goes to setId, not setFeatureId.
	 */
	private StringBuffer appendedFeatureId;

	public GocomicsApiPage() {
	}

	public Vector<GocomicsFeature> getGocomicsPage(String userId) throws ClientProtocolException, IOException, ParserConfigurationException, SAXException{


		gocomicsFeatures = new Vector<GocomicsFeature>();

		// The userId is placed into the path as given, and the client_code query parameter is sent
		// with every request.
		String feedURL = "http://www.gocomics.com/api/user/" + userId + "/page.xml?client_code=YOUR_CLIENT_CODE";
		
		HttpGet httpget = new HttpGet(feedURL);
		HttpClient httpclient = new DefaultHttpClient();
		// Blocks until the response arrives; the parser below reads the body stream.
		HttpResponse response = httpclient.execute(httpget);
		HttpEntity entity = response.getEntity();
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader parser = sp.getXMLReader();
		// never load external entities
		parser.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		
		parser.setContentHandler(this);

		// The parser reads the body straight from the entity stream without copying it into a
		// string first. The handler methods below run during this call.
		parser.parse(new InputSource(entity.getContent()));

		return gocomicsFeatures;
	}

	public void endPrefixMapping(String prefix) throws SAXException {
	}

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {

	}

	public void processingInstruction(String target, String data) throws SAXException {
	}

	public void setDocumentLocator(Locator locator) {
	}

	public void skippedEntity(String name) throws SAXException {
	}

	public void startDocument() throws SAXException {
	}

	/**
	 * An item start tag creates a new feature. The title and author buffers are cleared here,
	 * while the feature-id and icon-url buffers are cleared when their own elements close.
	 */
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
    	lastName = localName;

    	appendedTitle = null;
    	appendedAuthor = null;

    	if(localName.equalsIgnoreCase("item")){
			tempGocomicsFeature = new GocomicsFeature();
		}

	}

	/**
	 * Chunks of the four buffered elements are joined, since one text node can arrive in several
	 * calls. The lastElementTraversed test skips text that follows an element's own end tag, such
	 * as the whitespace between </title> and the next start tag.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		if(lastName.equalsIgnoreCase("title") && !lastName.equalsIgnoreCase(lastElementTraversed)){
			String s = new String(ch, start, length);
			if(appendedTitle==null) appendedTitle = new StringBuffer(s);
			else appendedTitle.append(s);
		}
		else if(lastName.equalsIgnoreCase("feature-id") && !lastName.equalsIgnoreCase(lastElementTraversed)){
			String s = new String(ch, start, length);
			if(appendedFeatureId==null) appendedFeatureId = new StringBuffer(s);
			else appendedFeatureId.append(s);
		}
		else if(lastName.equalsIgnoreCase("author") && !lastName.equalsIgnoreCase(lastElementTraversed) ){
			String s = new String(ch, start, length);
			if(appendedAuthor==null) appendedAuthor = new StringBuffer(s);
			else appendedAuthor.append(s);
		}
		else if(lastName.equalsIgnoreCase("icon-url") && !lastName.equalsIgnoreCase(lastElementTraversed) ){
			String s = new String(ch, start, length);
			if(appendedIconUrl==null) appendedIconUrl = new StringBuffer(s);
			else appendedIconUrl.append(s);
		}


		else{
			tempVal = new String(ch, start, length);
		}
	}

	public void endDocument() throws SAXException {
	}

	/**
	 * Stores the closed name before copying the buffered value, so that characters can filter
	 * trailing text.
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException {
		lastElementTraversed = localName;
	    if (localName.equalsIgnoreCase("item")) {
	    	gocomicsFeatures.add(tempGocomicsFeature);
	    }
	    else if(localName.equalsIgnoreCase("feature-id")){
	    	if (appendedFeatureId != null){
		    	tempGocomicsFeature.setId(appendedFeatureId.toString());
		    	appendedFeatureId = null; //turn off appending -- just in case
	    	}
	    	else {
	    		// An empty feature-id element gives an empty id rather than none.
	    		tempGocomicsFeature.setId("");
	    	}
	    }
	    else if(localName.equalsIgnoreCase("title")){
	    	if (appendedTitle != null){
		    	tempGocomicsFeature.setTitle(appendedTitle.toString());
		    	appendedTitle = null; //turn off appending -- just in case
	    	}
	    	else {
	    		tempGocomicsFeature.setTitle("");
	    	}
	    }
	    else if(localName.equalsIgnoreCase("author")){
	    	if (appendedAuthor != null){
		    	tempGocomicsFeature.setAuthor(appendedAuthor.toString());
		    	appendedAuthor = null; //turn off appending -- just in case
	    	}
	    	else {
	    		tempGocomicsFeature.setAuthor("");
	    	}
	    }
	    else if(localName.equalsIgnoreCase("icon-url")){
	    	if (appendedIconUrl != null){
		    	tempGocomicsFeature.setIconUrl(appendedIconUrl.toString());
		    	appendedIconUrl = null; //turn off appending -- just in case
	    	}
	    	else {
	    		tempGocomicsFeature.setIconUrl("");
	    	}
	    }
	    else if(localName.equalsIgnoreCase("created-date")){
	    }



	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

}
