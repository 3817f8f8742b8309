/*
 * Parses the XML opened with openXml(20) and lists each liangdu element under the first xingxiang
 * element as a MessageDialog built from its id, name and character attributes, in document order.
 * The document is parsed anew on every call and the stream is closed in finally.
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
 * 亮度读取
 */
public class BrightnessLevelReader extends XmlListReaderBase {

    public BrightnessLevelReader(Context context) {
        super(context);
    }

    public List<MessageDialog> loadBrightnessLevels() {
        List<MessageDialog> list = new ArrayList<MessageDialog>();

        InputStream inputStream = null;
        try {
            inputStream = openXml(20);
            Document domTree = parseXml(inputStream);
            Element root = domTree.getDocumentElement();

            // If no xingxiang element exists, item(0) is null and the next call throws, which
            // lands in the catch below.
            Element xingxiang = (Element) root.getElementsByTagName("xingxiang").item(0);

            NodeList chapters = xingxiang.getElementsByTagName("liangdu");
            for (int i = 0; i < chapters.getLength(); i++) {
                Element chapter = (Element) chapters.item(i);
                String id = chapter.getAttribute("id");
                String name = chapter.getAttribute("name");
                String character = chapter.getAttribute("character");
                list.add(new MessageDialog(id, name, character));
            }
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
            // Unlike the readers that return a partial list, any failure here gives null, so
            // callers must check for it.
            list = null;
        } finally {

            if(inputStream != null){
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
