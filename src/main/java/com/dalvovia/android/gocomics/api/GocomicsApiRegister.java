/*
 * Registers a new account by posting an XML document with the username, password and email, then
 * parses the XML reply into a GocomicsUser. createAccount builds and sends the request and hands
 * this object to a SAX parser. The callbacks fill the shared gocomicsUser field, which the method
 * returns once parse ends. The reply is handled either as profile fields or as an errors block;
 * error texts become fixed messages joined into the user's errors string.
 */
package com.dalvovia.android.gocomics.api;

import android.annotation.SuppressLint;

import com.dalvovia.android.gocomics.datamodel.GocomicsUser;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class GocomicsApiRegister implements ContentHandler{


	private String tempVal;
	private GocomicsUser gocomicsUser;
	/**
	 * Messages joined across error elements; cleared when an errors element opens.
	 */
	private StringBuffer appendedErrors;
	/**
	 * Name of the latest opened element other than error, so inside error children it still reads
	 * "errors".
	 */
	private String lastName;
	/**
	 * Never assigned in this class, so it stays null. equalsIgnoreCase(null) returns false, so the
	 * check in characters passes every time.
	 */
	private String lastElementTraversed;
	private String feedUrl;
	/**
	 * True while inside error elements; cleared at the errors end tag.
	 */
	private Boolean inErrors = false;
	

	public GocomicsApiRegister() {
	}

	// splits any CDATA terminator so the value cannot close the section early
	private static String cdata(String value) {
		// For example, "a]]>b" becomes "a]]]]><![CDATA[>b", which a parser reads back as "a]]>b"
		// across two CDATA sections. A null value stays null.
		return value == null ? null : value.replace("]]>", "]]]]><![CDATA[>");
	}

	/**
	 * Each call starts with a fresh user. A reply with neither profile fields nor errors returns
	 * that user unfilled.
	 */
	public GocomicsUser createAccount(String username,String password, String email) throws ClientProtocolException, IOException, ParserConfigurationException, SAXException{


		gocomicsUser = new GocomicsUser();
		
		// Each value is wrapped in CDATA so that characters such as < and & need no escaping; the
		// body is encoded as UTF-8.
		StringEntity stringEntity = new StringEntity("<account><username><![CDATA[" + cdata(username) + "]]></username><password><![CDATA[" + cdata(password) + "]]></password><email><![CDATA[" + cdata(email) + "]]></email></account>","UTF-8");
	    
		feedUrl = "https://www.gocomics.com/api/user/register?client_code=YOUR_CLIENT_CODE";
		HttpPost httppost = new HttpPost(feedUrl);
		HttpClient httpclient = new DefaultHttpClient();

		
		  httppost.setEntity(stringEntity);
		
		// The headers declare XML in both directions, matching the body sent and the reply the
		// parser expects.
		httppost.addHeader("Accept", "application/xml");
	    httppost.addHeader("Content-Type", "application/xml");
		
		HttpResponse response = httpclient.execute(httppost);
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

		// The handler methods run during this call and write into gocomicsUser.
		parser.parse(new InputSource(entity.getContent()));


		return gocomicsUser;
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

	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// Clearing tempVal at every start tag keeps one element's text from joining the next,
		// since characters appends.
		tempVal="";
		if(localName.equalsIgnoreCase("errors")){
			appendedErrors = null; 
		}
			// An error tag does not update lastName, so its text is still routed to the errors
			// branch of characters.
			if(localName.equalsIgnoreCase("error")){
				inErrors = true;
			}
			else{
				lastName = localName;
			}
	}

	/**
	 * The annotation silences the lint warning for toLowerCase without a locale. Inside the errors
	 * block, text starting with "username" or "email", in any letter case, maps to a fixed
	 * message; any other text adds an empty string. For example, "username has already been taken"
	 * adds "That username has already been taken.\n".
	 */
	@SuppressLint("DefaultLocale")
	public void characters(char[] ch, int start, int length) throws SAXException {
		if(lastName.equalsIgnoreCase("errors") && !lastName.equalsIgnoreCase(lastElementTraversed)){
			if(inErrors){
				String s = new String(ch, start, length);
				if(s!=null){
					String e="";
					if(s.toLowerCase().startsWith("username")) //produces username has already been taken which is not so nice of an error message
					{
					  e = "That username has already been taken.\n";
						
					}
					else if(s.toLowerCase().startsWith("email")) //produces email has already been taken which is not so nice of an error message
					{
					  e = "That email address has already been taken.\n";
						
					}
					// The first message starts the buffer and later ones are appended, so two
					// errors yield two lines.
					if(appendedErrors==null) appendedErrors = new StringBuffer(e);
					else appendedErrors.append(e);
				}
			}
		}
		else{		
			// SAX may split one text node over several calls, so the chunks are joined.
			tempVal += new String(ch, start, length);
		}
	}

	public void endDocument() throws SAXException {
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		// The wrapper elements hash and object carry no value of their own and are skipped.
		if(!(localName.equalsIgnoreCase("hash") || localName.equalsIgnoreCase("object")) ) {
		    
			if(localName.equalsIgnoreCase("username")){
				gocomicsUser.setUsername(tempVal);
			}
			else if(localName.equalsIgnoreCase("display-name")){
				gocomicsUser.setDisplayName(tempVal);
			}
			else if(localName.equalsIgnoreCase("email")){
				gocomicsUser.setEmail(tempVal);
			}
			else if(localName.equalsIgnoreCase("pro")){
				// Only the text "true", in any letter case, makes the user pro; any other value,
				// including empty, sets false.
				if (tempVal.equalsIgnoreCase("true")){
					gocomicsUser.setPro(true);
				}
				else{
					gocomicsUser.setPro(false);
				}
			}
			else if(localName.equalsIgnoreCase("pro-expires")){
				gocomicsUser.setProExpires(tempVal);
			}
			else if(localName.equalsIgnoreCase("avatar")){
				gocomicsUser.setAvatar(tempVal);
			}
			else if(localName.equalsIgnoreCase("avatar-large")){
				gocomicsUser.setAvatarLarge(tempVal);
			}
			else if(localName.equalsIgnoreCase("token")){
				gocomicsUser.setToken(tempVal) ;
			}
			else if(localName.equalsIgnoreCase("token-expires")){
				gocomicsUser.setTokenExpires(tempVal);
			}
			else if(localName.equalsIgnoreCase("member-since")){
				gocomicsUser.setMemberSince(tempVal);
			}
			else if(localName.equalsIgnoreCase("description")){
				gocomicsUser.setDescription(tempVal);
			}
			else if(localName.equalsIgnoreCase("errors")){
				// Leaving errors stops routing text to the messages. If no recognized message was
				// found, the user's errors are set to an empty string.
				inErrors=false;
				if(appendedErrors!=null){
					gocomicsUser.setErrors(appendedErrors.toString());
					appendedErrors=null;
				}
				else{
					gocomicsUser.setErrors("");
				}
			}
		}
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

}
