package fendania.btcontroller.Utils;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import fendania.btcontroller.Log.L;

/**
 * XML helpers.
 */
public class XMLUtils {

    private static final String TAG = XMLUtils.class.getSimpleName();

    /**
     * Parses the text into a DOM Document; null when it is not valid XML.
     */
    public static Document xmlFromString(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            L.e(TAG, "Failed to parse XML", e);
            return null;
        }
    }
}
