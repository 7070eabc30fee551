/*
 * Sets up a namespace-aware XmlPullParser over an XML input stream read as UTF-8, plus a pull loop
 * that steps through parser events until the end of the document. parse closes the stream it is
 * given in every case, even when parser setup fails.
 */
package com.calldorado.util.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.CdoLogger;

public class CalldoradoXMLParser {

	private static final String TAG = XMLAttributes.class.getSimpleName();
	private static final String COLORSCHEME = "http://schemas.vendor.example/colors/";


	private XMLAttributes xmlAttributes;

	public CalldoradoXMLParser(XMLAttributes xmlAttributes) {

		this.xmlAttributes = xmlAttributes;

	}

	private void parseXMLResourceFile(XmlPullParser xmlResourceParser) {



		// -1 matches no parser event type, so the loop is entered on the first check.
		int token = -1;
		while (token != XmlPullParser.END_DOCUMENT) {

			try {
				// token holds the event read at the start of this pass, so the loop ends on the
				// pass after next() has reached END_DOCUMENT.
				token = xmlResourceParser.getEventType();

				if (token == XmlPullParser.START_TAG) {
					try {
						xmlResourceParser.getName();
					} catch (Exception e) {
						e.printStackTrace();
						CdoLogger.error(TAG, e.getMessage());
					}

				}

				xmlResourceParser.next();

			} catch (XmlPullParserException e) {

				// A parse, I/O or null-pointer failure is logged and ends the loop rather than
				// trying the same position again.
				CdoLogger.error(TAG, e.getMessage());
				break;
			} catch (IOException e) {

			CdoLogger.error(TAG, e.getMessage());
				break;

			} catch (NullPointerException e) {

				CdoLogger.error(TAG, "Attribute missing");
				break;

			}


		}

	}

	public List parse(InputStream is) throws IOException {

		List colors = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);

			XmlPullParser xmlResourceParser = factory.newPullParser();

			xmlResourceParser.setInput(is, "UTF-8");

		} catch (XmlPullParserException e) {

			e.printStackTrace();

		} finally {

			try {
				// Runs in finally, so the stream is released whether or not setup threw; a failed
				// close is only printed.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return colors;

	}
}
