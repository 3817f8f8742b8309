/*
 * Supplies the shared steps of the asset readers: open a numbered XML file from the assets' xml
 * folder, parse it into a DOM, join numbers into an entry id, and pull a trimmed child text.
 */
package star.xml.reader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 星曜资料读取的基类：资料是 assets/xml/ 下按编号命名的 XML 文件
 */
public class XmlReaderBase {
    public Context context;

    public XmlReaderBase(Context context) {
        this.context = context;
    }

    /**
     * openXml(7) opens xml/7.xml; the caller owns the stream and must close it.
     */
    public InputStream openXml(int id) throws IOException {
        return context.getAssets().open("xml/" + id + ".xml");
    }

    public Document parseXml(InputStream in) throws ParserConfigurationException, IOException, SAXException {
        // Builds a fresh factory on each call, using its default settings, and reads the whole
        // stream into memory.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }

    /**
     * 多个编号合成一个资料 id，以 # 相连，如 5#13
     */
    public String toId(Integer... ids) {
        StringBuilder sb = new StringBuilder();
        for (Integer id : ids) {
            // The separator goes only between numbers, so (5, 13) becomes 5#13 with no leading #.
            if (sb.length() > 0) {
                sb.append('#');
            }
            sb.append(id);
        }
        return sb.toString();
    }

    /**
     * 取第一个该名子元素的文字（去掉首尾空白），没有时为空串
     */
    public String childText(Element element, String tag) {
        // getElementsByTagName searches all descendants in document order, so a nested element
        // with the same tag can be the one taken.
        NodeList list = element.getElementsByTagName(tag);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
    }
}
