/*
 * Reads a cached XML feature feed from the local database and turns each feature element into a
 * GocomicsFeature. getGocomicsFeatures picks the feed name and the target vector from the filter
 * and comic type. It then registers this object as the SAX content handler, so startElement,
 * characters and endElement fill that vector through shared fields while parse runs. theComicType
 * is set before parsing; endElement uses it to choose the vector for each feature, and the method
 * returns the same vector afterward. Each call makes a new vector, so results from an earlier call
 * are not carried over.
 */
package com.dalvovia.android.gocomics.api;

import android.content.Context;
import android.database.Cursor;

import com.dalvovia.android.gocomics.adapter.GocomicsDatabaseAdapter;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeature;

import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class GocomicsApiFeatureList implements ContentHandler{


	/**
	 * Holds the last characters chunk seen outside title, author and icon-url. Each chunk
	 * overwrites it, so an element's value is whatever chunk came last before its end tag.
	 */
	private String tempVal;
	/**
	 * The feature being built; it is replaced at each feature start tag and added to a vector at
	 * the matching end tag.
	 */
	private GocomicsFeature tempGocomicsFeature;
	private Vector<GocomicsFeature> gocomicsFeatures;
	private Vector<GocomicsFeature> gocomicsEditorialFeatures;
	private Vector<GocomicsFeature> gocomicsEspanolFeatures;
	private StringBuffer appendedTitle;
	/**
	 * Local name of the element most recently opened.
	 */
	private String lastName;
	/**
	 * Local name of the element most recently closed; together with lastName it separates text
	 * inside an element from text that follows its end tag.
	 */
	private String lastElementTraversed;
	/**
	 * Comic type after the branches below have normalized it; endElement reads it to pick the
	 * vector.
	 */
	private String theComicType;
	private StringBuffer appendedAuthor;
	private StringBuffer appendedIconUrl;
	private GocomicsDatabaseAdapter mDbHelper;
	private String feedName;

	/**
	 * Both constructors ignore their arguments; the type and filter are passed to
	 * getGocomicsFeatures instead.
	 */
	public GocomicsApiFeatureList(String comicType) {
	
	}
	
	public GocomicsApiFeatureList(String comicType, String filterType) {
	}

	/**
	 * Picks the feed and vector, loads the cached XML, parses it and returns the vector for the
	 * normalized type. For example, filter "featured" with type "espanol" reads "featured-comic"
	 * and returns the comic vector.
	 */
	public Vector<GocomicsFeature> getGocomicsFeatures(Context ctx, String comicType,String filterType) throws ClientProtocolException, IOException, ParserConfigurationException, SAXException{

		// A null filter means the alphabetical feed.
		if (filterType == null){
			filterType = "aToZ";
		}
		
		// Only "aToZ" and "newest" are matched by name; any other filter string falls to the
		// featured branch.
		if (filterType.equals("aToZ")){

			if(comicType.equals("comic")){
				this.feedName = "comic";
				gocomicsFeatures = new Vector<GocomicsFeature>();
			}
			else if(comicType.equals("editorial")){
				this.feedName = "editorial";
				gocomicsEditorialFeatures = new Vector<GocomicsFeature>();
			}
			else if(comicType.equals("espanol")){
				this.feedName = "espanol";
				gocomicsEspanolFeatures = new Vector<GocomicsFeature>();
			}
			else {
				this.feedName = "comic";
				gocomicsFeatures = new Vector<GocomicsFeature>();
			}

		}
		else if (filterType.equals("newest")){
			// The newest feed holds comics only, so it goes to the comic vector for any type.
			this.feedName = "newest";
			comicType = "comic";
			gocomicsFeatures = new Vector<GocomicsFeature>();

		}
		else {

			if(comicType.equals("comic")){
				this.feedName = "featured-comic";
				gocomicsFeatures = new Vector<GocomicsFeature>();
			}
			else if(comicType.equals("editorial")){
				this.feedName = "featured-editorial";
				gocomicsEditorialFeatures = new Vector<GocomicsFeature>();
			}
			else {
				// Only comics and editorials have a featured feed; any other type reads the comic one.
				this.feedName = "featured-comic";
				comicType = "comic";
				gocomicsFeatures = new Vector<GocomicsFeature>();
			}

		}
		// Must be set before parse, since endElement reads it for every feature.
		this.theComicType = comicType;
		
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader parser = sp.getXMLReader();
		// never load external entities
		parser.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		mDbHelper = new GocomicsDatabaseAdapter(ctx);
		mDbHelper.open();
		// The XML comes from the first column of the cached row, not from the network. The
		// database is closed before parsing begins, also when no row is cached.
		Cursor mCursor = mDbHelper.findFeedByNameAndContentType(feedName,"xml");	
		String data;
		try {
			data = mCursor.getString(0);
		} finally {
			mCursor.close();
			mDbHelper.close();
		}
		// The XML is already a string, so the reader supplies characters directly; the encoding
		// set on the source does not govern decoding here.
		StringReader reader = new StringReader(data);
	    InputSource is = new InputSource( reader );
	    is.setEncoding("UTF-8");
		parser.setContentHandler(this);

		// Parsing runs synchronously and calls back into this object; when it returns, the vector
		// holds every completed feature.
		parser.parse(is);
		
		if(comicType.equals("comic")){
			return gocomicsFeatures;
		}
		else if(comicType.equals("editorial")){
			return gocomicsEditorialFeatures;
		}
		else if(comicType.equals("espanol")){
			return gocomicsEspanolFeatures;
		}
		else{
			return gocomicsFeatures;
		}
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
	 * Clears the title and author buffers so that text from an earlier element is not carried
	 * over. A feature start tag begins a fresh object that the child end tags then fill.
	 */
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
    	lastName = localName;

    	appendedTitle = null;
    	appendedAuthor = null;
    	
    	if(localName.equalsIgnoreCase("feature")){
			tempGocomicsFeature = new GocomicsFeature();
		}



	}
	

	

	/**
	 * SAX may deliver one text node in several calls, so title, author and icon-url chunks are
	 * joined in buffers. The lastElementTraversed test drops text that comes after an end tag but
	 * before the next start tag. After </title>, lastName and lastElementTraversed both read
	 * "title", so the whitespace before <author> is ignored.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		if(lastName.equalsIgnoreCase("title") && !lastName.equalsIgnoreCase(lastElementTraversed)){
			String s = new String(ch, start, length);
			if(appendedTitle==null) appendedTitle = new StringBuffer(s);
			else appendedTitle.append(s);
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
			// Other elements keep only this chunk; any earlier chunks of the same node are
			// replaced.
			tempVal = new String(ch, start, length);
		}
	}

	public void endDocument() throws SAXException {
	}

	/**
	 * Records the closed name first so that characters can filter any trailing text, then copies
	 * the collected value into the current feature.
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException {
		lastElementTraversed = localName;
	    if (localName.equalsIgnoreCase("feature")) {
	    	if(theComicType.equals("comic")){
				gocomicsFeatures.add(tempGocomicsFeature);
			}
			else if(theComicType.equals("editorial")){
				gocomicsEditorialFeatures.add(tempGocomicsFeature);
			}
			else if(theComicType.equals("espanol")){
				gocomicsEspanolFeatures.add(tempGocomicsFeature);
			}
			else{
				gocomicsFeatures.add(tempGocomicsFeature);
			}
	    }
	    else if(localName.equalsIgnoreCase("id")){
	    	tempGocomicsFeature.setId(tempVal);
	    	// Integer.parseInt throws NumberFormatException for a non-numeric id, and the
	    	// exception propagates out of parse.
	    	tempGocomicsFeature.setFeatureId(Integer.parseInt(tempVal));
	    }
	    else if(localName.equalsIgnoreCase("author")){
	    	if (appendedAuthor != null){
		    	tempGocomicsFeature.setAuthor(appendedAuthor.toString());
		    	appendedAuthor = null; //turn off appending -- just in case
	    	}
	    	else {
	    		// An author element with no text stores an empty string rather than leaving the
	    		// field unset.
	    		tempGocomicsFeature.setAuthor("");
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
	    else if(localName.equalsIgnoreCase("feature-code")){
	    	tempGocomicsFeature.setFeatureCode(tempVal);
	    }
	    else if(localName.equalsIgnoreCase("sort-title")){
	    	tempGocomicsFeature.setSortTitle(tempVal);
	    }
	    else if(localName.equalsIgnoreCase("permalink-title")){
	    	tempGocomicsFeature.setPermalinkTitle(tempVal);
	    }
	    else if(localName.equalsIgnoreCase("gocomics-link")){
	    	tempGocomicsFeature.setGocomicsLink(tempVal);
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
	    else if(localName.equalsIgnoreCase("political-slant")){
	    	tempGocomicsFeature.setPoliticalSlant(tempVal);
	    }

	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

}
