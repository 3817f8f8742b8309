/*
 * Looks up advice entries for a list of star ids in asset 12. It parses the whole file once, then
 * for each requested id scans the xingdi elements and copies the first match's title and child
 * texts into a StarAdvice. Parsing and text extraction come from XmlReaderBase, and the stream is
 * closed in every case.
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
 * 婚恋建议读取器：资料 12，&lt;xingdi id="星曜编号" title&gt; 下有 aiqingguan（爱情观）、miaowang（庙旺时）、
 * xianruo（陷弱时）、jianyi（建议）和 duixiang（理想对象）
 */
public class StarAdviceReader extends XmlReaderBase {

    public StarAdviceReader(Context context) {
        super(context);
    }

    /**
     * 按所给星曜编号的顺序返回找到的建议，没有资料的编号跳过；读取失败时为已找到的部分
     */
    public List<StarAdvice> loadAdvices(List<String> starIds) {
        List<StarAdvice> advices = new ArrayList<StarAdvice>();
        InputStream inputStream = null;
        try {
            inputStream = openXml(12);
            Document dom = parseXml(inputStream);
            NodeList chapters = dom.getDocumentElement().getElementsByTagName("xingdi");
            // Requested ids drive the outer loop, so results follow the caller's order and an id
            // listed twice gives two entries.
            for (String starId : starIds) {
                for (int i = 0; i < chapters.getLength(); i++) {
                    Element chapter = (Element) chapters.item(i);
                    // A null id in starIds throws here; the catch below ends the load and returns
                    // the entries gathered before it.
                    if (starId.equals(chapter.getAttribute("id"))) {
                        StarAdvice advice = new StarAdvice();
                        // Holds the requested id itself, not an attribute read from the element.
                        advice.starName = starId;
                        advice.title = chapter.getAttribute("title");
                        // childText yields an empty string when the child is missing, so these
                        // fields are never null for an added entry.
                        advice.loveView = childText(chapter, "aiqingguan");
                        advice.strongText = childText(chapter, "miaowang");
                        advice.weakText = childText(chapter, "xianruo");
                        advice.advice = childText(chapter, "jianyi");
                        advice.idealPartner = childText(chapter, "duixiang");
                        advices.add(advice);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Logger writes only in debug mode, so otherwise a failure leaves just a shorter or
            // empty list.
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
        return advices;
    }

    /**
     * Plain holder whose fields default to null; loadAdvices fills every field before adding an
     * entry.
     */
    public static class StarAdvice {
        /** 星曜编号，即 MingPan.getStarByName 的键 */
        public String starName;
        public String title;
        public String loveView;
        public String strongText;
        public String weakText;
        public String advice;
        public String idealPartner;

        public String getStarName() {
            return starName;
        }

        public String getTitle() {
            return title;
        }

        public String getLoveView() {
            return loveView;
        }

        public String getStrongText() {
            return strongText;
        }

        public String getWeakText() {
            return weakText;
        }

        public String getAdvice() {
            return advice;
        }

        public String getIdealPartner() {
            return idealPartner;
        }
    }
}
