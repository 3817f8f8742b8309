/*
 * Finds the first xingdi element, in the XML opened with openXml(10), whose id equals the text
 * toId builds from the ids. It returns that element's name, together with the texts of its youdian
 * and quedian children, as a StrengthInfo. The file is parsed on each call, and the stream is
 * closed in finally before any return.
 */
package star.xml.reader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import star.util.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 星曜优缺点读取器
 *
 */
public class StarStrengthReader extends XmlReaderBase {

    public StarStrengthReader(Context context) {
        super(context);
    }

    public StrengthInfo loadStrengths(Integer... ids) {
        StrengthInfo sInfo = new StrengthInfo();

        // The ids are matched as one combined key, not one by one.
        String idTxt =toId(ids);

        InputStream inputStream = null;
        try {
            inputStream = openXml(10);
            Document dom = parseXml(inputStream);
            Element root = dom.getDocumentElement();
            NodeList chapters = root.getElementsByTagName("xingdi");

            for (int i = 0; i < chapters.getLength(); i++) {
                Element chapter = (Element) chapters.item(i);
                // Only the first matching element is used, because the return inside the loop
                // stops the scan.
                if (idTxt.equals(chapter.getAttribute("id"))) {

                    sInfo.name = chapter.getAttribute("name");
                    NodeList fields = chapter.getChildNodes();
                    for (int j = 0; j < fields.getLength(); j++) {
                        Node node = fields.item(j);

                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element field = (Element) node;
                            String fname = field.getNodeName();
                            // A child element with no content throws here, and the method then
                            // returns null rather than the fields read so far.
                            String value = field.getFirstChild().getNodeValue();
                            if (value != null) {
                                value = value.trim();
                            }

                            if ("youdian".equals(fname)) {
                                sInfo.strength = value;
                            } else if ("quedian".equals(fname)) {
                                sInfo.weakness = value;
                            } else if ("fenxi".equals(fname)) {
                                // the analysis text is not used
                            }
                        }
                    }

                    // Returning from inside try still runs the finally block, so the stream is
                    // closed.
                    return sInfo;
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

        // no matching entry or the file could not be read
        return null;
    }

    /**
     * Holder; strength or weakness stays null when its child element is absent.
     */
    public static class StrengthInfo {
        public String name;
        public String strength;
        public String weakness;

        public String getStrength() {
            return strength;
        }

        public String getWeakness() {
            return weakness;
        }

        public String getName() {
            return name;
        }
    }
}
