/*
 * Reads one star detail entry from asset 7. The given numbers are joined into an id, the xingdi
 * element whose id attribute equals it is located, and its title and five child texts are copied
 * into a StarDetail created before parsing starts. Joining, parsing and child lookup come from
 * XmlReaderBase.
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
 * 星曜详解读取器：资料 7，&lt;xingdi id="星曜编号[#编号]" title&gt; 下有 neirong（正文）、beiyong（另一正文）、
 * buchong（补充）、miaowang（庙旺时）和 xianruo（陷弱时）
 */
public class StarDetailReader extends XmlReaderBase {

    public StarDetailReader(Context context) {
        super(context);
    }

    /**
     * 总是返回对象；找不到或读取失败时各段为空串
     */
    public StarDetail loadDetail(Integer... ids) {
        StarDetail detail = new StarDetail();
        // For example loadDetail(5, 13) gives 5#13 and loadDetail(5) gives 5; order matters, so
        // (13, 5) matches a different entry.
        String idTxt = toId(ids);
        InputStream inputStream = null;
        try {
            inputStream = openXml(7);
            Document dom = parseXml(inputStream);
            NodeList chapters = dom.getDocumentElement().getElementsByTagName("xingdi");
            for (int i = 0; i < chapters.getLength(); i++) {
                Element chapter = (Element) chapters.item(i);
                // The first element with an equal id wins; later duplicates are never read.
                if (idTxt.equals(chapter.getAttribute("id"))) {
                    // getAttribute returns an empty string when title is absent, so the non-null
                    // defaults stay intact.
                    detail.title = chapter.getAttribute("title");
                    detail.text = childText(chapter, "neirong");
                    detail.alternateText = childText(chapter, "beiyong");
                    detail.extraText = childText(chapter, "buchong");
                    detail.strongPhaseText = childText(chapter, "miaowang");
                    detail.weakPhaseText = childText(chapter, "xianruo");
                    break;
                }
            }
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        } finally {
            // Null when openXml threw, in which case there is nothing to close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return detail;
    }

    public static class StarDetail {
        /**
         * Empty defaults let callers read every field without null checks, whether or not an entry
         * was found.
         */
        public String title = "";
        public String text = "";
        public String alternateText = "";
        public String extraText = "";
        public String strongPhaseText = "";
        public String weakPhaseText = "";

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getAlternateText() {
            return alternateText;
        }

        public String getExtraText() {
            return extraText;
        }

        public String getStrongPhaseText() {
            return strongPhaseText;
        }

        public String getWeakPhaseText() {
            return weakPhaseText;
        }
    }
}
