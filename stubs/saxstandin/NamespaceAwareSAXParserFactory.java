/*
 * A stand-in for Android's default SAX parser factory on the JVM, not part of the app. On a device
 * SAXParserFactory.newInstance() gives parsers that process namespaces unless told otherwise, so
 * handlers get each element's localName; the JDK's default factory does not. The test JVM names
 * this class in the javax.xml.parsers.SAXParserFactory system property (pom.xml).
 */
package saxstandin;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class NamespaceAwareSAXParserFactory extends SAXParserFactory {

	private final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

	public NamespaceAwareSAXParserFactory() {
		factory.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		// Settings made through this factory's setNamespaceAware or setValidating are not passed
		// on; the parser always comes from the inner, namespace-aware factory.
		return factory.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		factory.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return factory.getFeature(name);
	}
}
