package com.dalvovia.android.gocomics.api;

import android.annotation.SuppressLint;

import com.dalvovia.android.gocomics.datamodel.GocomicsUser;

import java.io.IOException;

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
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/* This API is an on server authentication for GoComics. It will return a
 * POJO class called GocomicsUser. */
public class GocomicsApiAuth implements ContentHandler {

	private Boolean inErrors = false;
	private StringBuffer appendedErrors;
	private String lastElementTraversed;
	private String lastName;
	private GocomicsUser gocomicsUser;
	private String feedUrl;
	private String tempVal;

	// constructor
	public GocomicsApiAuth() {}

	// authenticate the user
	public GocomicsUser login(String username, String password)
			throws ClientProtocolException, IOException,
			ParserConfigurationException, SAXException {

		// bind the user information into the POJO class
		gocomicsUser = new GocomicsUser();

		// keep the credentials from closing the CDATA sections early
		String safeUsername = username == null ? null : username.replace("]]>", "]]]]><![CDATA[>");
		// For example a]]>b becomes a]]]]><![CDATA[>b. The first section ends after a]], a new one
		// opens, and an XML parser joins the text back to a]]>b. A null credential is concatenated
		// as the word null.
		String safePassword = password == null ? null : password.replace("]]>", "]]]]><![CDATA[>");

		// add created XML message to http entity
		StringEntity message = new StringEntity(
				"<account>"
						+ "<username><![CDATA[" + safeUsername + "]]></username>"
						+ "<password><![CDATA[" + safePassword + "]]></password>" 
						+ "</account>", "UTF-8");

		// get the xml from the url
		feedUrl = "https://www.strips.example/api/user/authenticate?client_code=YOUR_CLIENT_CODE";

		// setup the httppost
		HttpPost httppost = new HttpPost(feedUrl);

		// create a new httpclient
		HttpClient httpclient = new DefaultHttpClient();

		// add the entity to the post
		httppost.setEntity(message);
		// add the headers for the post
		httppost.addHeader("Accept", "application/xml");
		httppost.addHeader("Content-Type", "application/xml");

		// post the message to GoComics to be processed
		HttpResponse response = httpclient.execute(httppost);

		// get the results, should be xml
		HttpEntity entity = response.getEntity();

		// parse the results, in this case there is a single item
		// therefore we will use a SAX Parser
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader parser = sp.getXMLReader();
		// do not resolve external entities
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// setFeature throws a SAXException subclass if the reader does not recognise or support a
		// feature, and login passes that on. Both calls must come before parse to take effect.
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		// Parsing state lives in fields of this object, so one instance must not run two logins at
		// the same time.
		parser.setContentHandler(this);
		parser.parse(new InputSource(entity.getContent()));

		// Fields whose elements are missing from the response keep the values the new GocomicsUser
		// gave them.
		return gocomicsUser;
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
	public void startDocument() throws SAXException {}

	@Override
	public void startElement(String namespaceURI, String localName,
			String rawName, Attributes atts) throws SAXException {
		// This is cleared at every start tag, so an element with no text stores "" rather than the
		// previous element's text.
		tempVal = "";

		if (localName.equalsIgnoreCase("strings")) {
			appendedErrors = null;
		}

		// string elements leave lastName at "strings", and that is what sends their text into
		// appendedErrors in characters().
		if (localName.equalsIgnoreCase("string")) {
			inErrors = true;
		} else {
			lastName = localName;
		}
	}

	/**
	 * toLowerCase() below uses the device's default locale; the annotation only silences lint's
	 * warning about that.
	 */
	@Override
	@SuppressLint("DefaultLocale")
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// error messages arrive as string elements inside strings,
		// any other text is kept as the current value

		if ((lastName.equalsIgnoreCase("strings")
				&& (!lastName.equalsIgnoreCase(lastElementTraversed)))) {
			// Text directly inside strings, before its first string element, is dropped because
			// inErrors is still false.
			if (inErrors) {
				
				String newErrorStr = new String(ch, start, length);
				if (newErrorStr != null) {

					// intercept the some parts and handle them differently
					if (newErrorStr.toLowerCase().startsWith(
							"this account has not")) {
						// Prefixes are compared case-insensitively on each text chunk. A matching
						// server message is replaced whole by the app's wording; other messages
						// are kept as sent.
						newErrorStr = "This account has not been activated.\nPlease check your email.";
					} else if (newErrorStr.toLowerCase().startsWith("this account has been")) {
						newErrorStr = "This account has been disabled.\nFor more information please contact us.";
					}else if (newErrorStr.toLowerCase().startsWith(
							"the username")) {
						newErrorStr = "The username or password is incorrect.";

					}

					// Several messages are joined with no separator between them.
					if (appendedErrors == null) {
						appendedErrors = new StringBuffer(newErrorStr);
					} else {
						appendedErrors.append(newErrorStr);
					}
				}
			}
		} else {
			// SAX may split one text node over several calls, so the chunks are joined.
			tempVal += new String(ch, start, length);
		}
	}

	@Override
	public void endDocument() throws SAXException {}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {

		// hash and object only wrap the user fields and carry no value of their own.
		if (localName.equalsIgnoreCase("hash")
				|| localName.equalsIgnoreCase("object")) {

		} else {
			if (localName.equalsIgnoreCase("username")) {
				gocomicsUser.setUsername(tempVal);
			} else if (localName.equalsIgnoreCase("display-name")) {
				gocomicsUser.setDisplayName(tempVal);
			} else if (localName.equalsIgnoreCase("email")) {
				gocomicsUser.setEmail(tempVal);
			} else if (localName.equalsIgnoreCase("pro")) {
				// Only the text true, in any case, sets pro; empty or any other text sets it
				// false.
				if (tempVal.equalsIgnoreCase("true")) {
					gocomicsUser.setPro(true);
				} else {
					gocomicsUser.setPro(false);
				}
			} else if (localName.equalsIgnoreCase("pro-expires")) {
				gocomicsUser.setProExpires(tempVal);
			} else if (localName.equalsIgnoreCase("avatar")) {
				gocomicsUser.setAvatar(tempVal);
			} else if (localName.equalsIgnoreCase("avatar-large")) {
				gocomicsUser.setAvatarLarge(tempVal);
			} else if (localName.equalsIgnoreCase("token")) {
				gocomicsUser.setToken(tempVal);
			} else if (localName.equalsIgnoreCase("token-expires")) {
				gocomicsUser.setTokenExpires(tempVal);
			} else if (localName.equalsIgnoreCase("member-since")) {
				gocomicsUser.setMemberSince(tempVal);
			} else if (localName.equalsIgnoreCase("description")) {
				gocomicsUser.setDescription(tempVal);
			} else if (localName.equalsIgnoreCase("strings")) {
				this.inErrors = false;
				// A null error means no string text arrived. The buffer is cleared so the next
				// strings block starts empty.
				if (appendedErrors != null) {
					gocomicsUser.setErrors(appendedErrors.toString());
					appendedErrors = null;
				} else {

					gocomicsUser.setErrors(null);
				}
			}
		}
	}

	@Override
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
	}

}
