/*
 * Reads every xingdi element of the XML opened with openXml(1) into a map. Each key is the
 * element's id attribute, and each value is a Star built from the id, name, level and character
 * attributes.
 */
package star.xml.reader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import oms.mmc.fortunetelling.independent.elrevan.data.Star;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 星曜映射加载器
 *
 */
public class StarMapLoader extends XmlReaderBase {

    public StarMapLoader(Context context) {
        super(context);
    }

    public Map<String, Star> loadStarMap() {
        Map<String, Star> maps = new HashMap<String, Star>();

        InputStream inputStream = null;
        try {
            inputStream = openXml(1);
            Document dom = parseXml(inputStream);
            Element root = dom.getDocumentElement();
            NodeList stars = root.getElementsByTagName("xingdi");

            for (int i = 0; i < stars.getLength(); i++) {
                Element star = (Element) stars.item(i);

                String name = star.getAttribute("name");
                String level = star.getAttribute("level");
                String id = star.getAttribute("id");
                String character = star.getAttribute("character");

                // Integer.parseInt throws NumberFormatException on a missing or non-numeric id.
                // That is not one of the caught types, so it leaves the method after finally
                // closes the stream.
                Star mStar = new Star(Integer.parseInt(id), name, level, character, null, null);
                // A repeated id replaces the earlier entry, so the last such element in the file
                // wins.
                maps.put(id, mStar);
            }

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            // Each of the three caught parser failures returns null rather than a partial map.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (SAXException e) {
            e.printStackTrace();
            return null;
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return maps;
    }
}
