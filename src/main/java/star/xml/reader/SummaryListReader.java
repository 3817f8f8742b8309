/*
 * Parses the XML opened with openXml(20), also used by BrightnessLevelReader, but reads the
 * xingyao elements under the first zonghe element and turns each into a MessageDialog. An entry's
 * position in the list decides its shape: the first ten take two item texts, the rest one.
 */
package star.xml.reader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import star.util.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 星耀总览
 */
public class SummaryListReader extends XmlListReaderBase {

    public SummaryListReader(Context context) {
        super(context);
    }

    public List<MessageDialog> loadSummaries() {
        List<MessageDialog> list = new ArrayList<MessageDialog>();

        InputStream inputStream = null;

        try {
            inputStream = openXml(20);
            Document domTree = parseXml(inputStream);
            Element root = domTree.getDocumentElement();

            // Despite the variable name, this is the zonghe element. If it is absent, the next
            // line throws and the method returns null.
            Element xingxiang = (Element) root.getElementsByTagName("zonghe").item(0);

            NodeList chapters = xingxiang.getElementsByTagName("xingyao");

            for (int i = 0; i < chapters.getLength(); i++) {
                Element chapter = (Element) chapters.item(i);

                String id = chapter.getAttribute("id");
                String name = chapter.getAttribute("name");

                // the first ten entries carry a second item
                if (i < 10) {
                    // The cut is by index, not by id. Indexes 0 to 9 read item 0 as character and
                    // item 1 as content, and any of them with only one item throws on item(1).
                    // From index 10 on, only item 0 is read.
                    String character = chapter.getElementsByTagName("item").item(0).getFirstChild().getNodeValue();
                    String content = chapter.getElementsByTagName("item").item(1).getFirstChild().getNodeValue();
                    list.add(new MessageDialog(id, name, character, content));
                } else {
                    String character = chapter.getElementsByTagName("item").item(0).getFirstChild().getNodeValue();
                    list.add(new MessageDialog(id, name, character));
                }


            }

        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
            // Any failure discards the entries read so far and returns null.
            list = null;
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

}
