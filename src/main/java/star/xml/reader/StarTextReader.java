/*
 * Reads one grouped star text from asset 8. It matches an xingdi element on both its group and its
 * joined id, and returns that element's title and whole trimmed text in a StarText.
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
 * 分组星曜文字读取器：资料 8，&lt;xingdi group="组" id="星曜编号[#编号]" title&gt;正文
 */
public class StarTextReader extends XmlReaderBase {

    public StarTextReader(Context context) {
        super(context);
    }

    /**
     * 总是返回对象；找不到或读取失败时标题和正文为空串
     */
    public StarText loadText(int group, Integer... ids) {
        StarText starText = new StarText();
        String idTxt = toId(ids);
        // The group is compared as text, so group 3 matches group="3" but not a padded value such
        // as "03".
        String groupTxt = String.valueOf(group);
        InputStream inputStream = null;
        try {
            inputStream = openXml(8);
            Document dom = parseXml(inputStream);
            NodeList chapters = dom.getDocumentElement().getElementsByTagName("xingdi");
            for (int i = 0; i < chapters.getLength(); i++) {
                Element chapter = (Element) chapters.item(i);
                // Both attributes must match; the same id under another group is skipped.
                if (groupTxt.equals(chapter.getAttribute("group")) && idTxt.equals(chapter.getAttribute("id"))) {
                    starText.title = chapter.getAttribute("title");
                    // getTextContent joins the text of every descendant, so any nested markup is
                    // flattened into the body.
                    starText.text = chapter.getTextContent().trim();
                    break;
                }
            }
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        } finally {
            if (inputStream != null) {
                // Closed in finally so the asset stream is released on success and on a parse
                // failure alike.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return starText;
    }

    public static class StarText {
        public String title = "";
        public String text = "";

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }
}
