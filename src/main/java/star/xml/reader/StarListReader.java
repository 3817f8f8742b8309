/*
 * Builds a StarInfo for each xingdi element, in the XML opened with openXml(9), whose id is in the
 * given list. Each StarInfo's fields are filled from the element's child elements by tag name. The
 * branch argument picks which one of six paired child elements supplies the fortune text. The file
 * is parsed on each call and the stream is closed in finally.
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 星曜列表读取器
 *
 */
public class StarListReader extends XmlReaderBase {

    public StarListReader(Context context) {
        super(context);
    }

    public List<StarInfo> loadStarInfos(List<String> ids, String branch) {
        List<StarInfo> infos = new ArrayList<StarInfo>();

        InputStream inputStream = null;
        try {
            inputStream = openXml(9);
            Document dom = parseXml(inputStream);
            Element root = dom.getDocumentElement();
            NodeList stars = root.getElementsByTagName("xingdi");

            for (int i = 0; i < stars.getLength(); i++) {
                Element star = (Element) stars.item(i);
                // Matching uses List.contains on the attribute string, so ids must be in the exact
                // textual form used in the file. Each matching element adds one StarInfo in
                // document order, whatever the order of ids.
                if (ids.contains(star.getAttribute("id"))) {

                    NodeList fields = star.getChildNodes();
                    StarInfo starInfo = new StarInfo();
                    starInfo.name = star.getAttribute("name");
                    for (int j = 0; j < fields.getLength(); j++) {
                        Node node = fields.item(j);

                        // Whitespace text nodes between child elements are skipped here; only
                        // element children are read.
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element field = (Element) node;
                            String fname = field.getNodeName();
                            // A child element with no content has no first child, so this throws.
                            // The loop then ends, the current StarInfo is not added, and the list
                            // built so far is returned. A text or CDATA child gives its raw text,
                            // which is trimmed next.
                            String value = field.getFirstChild().getNodeValue();
                            if (value != null) {
                                value = value.trim();
                            }

                            if ("juese".equals(fname)) {
                                starInfo.role = value;
                            } else if ("zhiye".equals(fname)) {
                                starInfo.career = value;
                            } else if ("zongping".equals(fname)) {
                                starInfo.review = value;
                            } else if ("jianyi".equals(fname)) {
                                starInfo.advice = value;
                            } else if ("ziwu".equals(fname) && "#0#6#".contains("#" + branch + "#")) {
                                starInfo.fortune = value;
                            } else if ("chouwei".equals(fname) && "#1#7#".contains("#" + branch + "#")) {
                                starInfo.fortune = value;
                            } else if ("yinshen".equals(fname) && "#2#8#".contains("#" + branch + "#")) {
                                starInfo.fortune = value;
                            } else if ("maoyou".equals(fname) && "#3#9#".contains("#" + branch + "#")) {
                                starInfo.fortune = value;
                            } else if ("chenxu".equals(fname) && "#4#10#".contains("#" + branch + "#")) {
                                starInfo.fortune = value;
                            } else if ("sihai".equals(fname) && "#5#11#".contains("#" + branch + "#")) {
                                starInfo.fortune = value;
                            }
                        }
                    }

                    infos.add(starInfo);
                }
            }

        } catch (Exception e) {
            // Failure is only logged; the caller receives the partial list, not null.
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
        return infos;
    }

    /**
     * Data holder; any field whose child element was missing stays null.
     */
    public static class StarInfo {
        public String name;
        public String role;
        public String career;
        public String review;
        public String advice;
        public String fortune;

        public String getAdvice() {
            return advice;
        }

        public String getRole() {
            return role;
        }

        public String getFortune() {
            return fortune;
        }

        public String getName() {
            return name;
        }

        public String getCareer() {
            return career;
        }

        public String getReview() {
            return review;
        }
    }
}
