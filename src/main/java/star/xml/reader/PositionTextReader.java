/*
 * Looks up the text for one position. It parses the XML opened with openXml(3), finds the first
 * xingdi element whose position attribute equals the number as a string, and returns the value of
 * that element's first child node.
 */
package star.xml.reader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import star.util.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 宫位解释
 *
 */
public class PositionTextReader extends XmlReaderBase {
    public PositionTextReader(Context context) {
        super(context);
    }

    public String getPositionText(int position) {
        String result = null;

        // Example: position 4 is compared as "4", so an attribute written "04" would not match.
        String id = String.valueOf(position);

        InputStream inputStream = null;

        try {
            inputStream = openXml(3);
            Document domTree = parseXml(inputStream);
            Element root = domTree.getDocumentElement();
            NodeList chapters = root.getElementsByTagName("xingdi");

            for (int i = 0; i < chapters.getLength(); i++) {
                Element chapter = (Element) chapters.item(i);

                if (id.equals(chapter.getAttribute("position"))) {
                    // Only the first child node's value is taken, so text after a nested element
                    // or comment is dropped. A childless element throws, and the method returns
                    // null.
                    result = chapter.getFirstChild().getNodeValue();
                    break;
                }
            }
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Null when no element matches or when reading failed.
        return result;
    }

}
