/*
 * Fetches an RSS feed from a URL and turns each item into a PromoCard using SAX callbacks.
 * startElement clears the text buffer, characters appends to it, and endElement copies the
 * buffered text into a card field chosen by element name. Each closing item tag stores the current
 * card and starts a new one. The list and counter live on the instance, so a second fetchFeed call
 * on the same object adds to the earlier results.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class RssFeedParser extends DefaultHandler {

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Cleared at every start tag, so endElement sees only the text since the most recent
        // opening tag.
        textBuffer = new StringBuilder();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        // Fields are mapped as title to title, pubDate to link, link to message and description to
        // button text. Tags outside items, such as a channel title, also write into the pending
        // card until an item's own tags overwrite them.
        if (localName.equalsIgnoreCase("title")) {
            CdoLogger.debug("CardNews", "title " + textBuffer.toString());
            currentItem.setTitle(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("pubDate")) {
            currentItem.setLink(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("link")) {
            currentItem.setMessage(textBuffer.toString());
        } else if (localName.equalsIgnoreCase("description")) {
            currentItem.setButtonText(textBuffer.toString());
        }
        if (localName.equalsIgnoreCase("item")) {
            items.add(currentItem);
            currentItem = new PromoCard();
            itemCount++;
            if (itemCount >= 20) {
                // Throwing is the only way out of a SAX parse, and fetchFeed catches it. After 20
                // items the parse stops and those 20 cards are returned.
                throw new SAXException();
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // A single text node can arrive in several chunks, which is why the text is appended.
        textBuffer.append(new String(ch, start, length));
    }

    public List fetchFeed(String url) {
        try {
            CdoLogger.debug("CardNews", "get feeds");
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // The handler matches elements by local name, which a parser reports only when it is
            // namespace aware.
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            // Do not resolve external entities from the remote feed
            try {
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // the parser does not support these features
            }
            URL u = new URL(url);
            xmlReader.setContentHandler(this);
            try (InputStream in = u.openStream()) {
                xmlReader.parse(new InputSource(in));
            }
        } catch (IOException e) {
            CdoLogger.debug("CardNews", "IOException");
        } catch (SAXException e) {
            CdoLogger.debug("CardNews", "SAXException");
        } catch (ParserConfigurationException e) {
            CdoLogger.debug("CardNews", "ParserConfigurationException");
        }
        // On any error the cards gathered so far are returned, so the result is never null.
        return items;
    }
    private PromoCard currentItem = new PromoCard();
    private List items = new ArrayList();
    private int itemCount = 0;

    StringBuilder textBuffer = new StringBuilder();
}
