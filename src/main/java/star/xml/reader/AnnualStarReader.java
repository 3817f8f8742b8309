/*
 * Reads one year's entries from the XML opened with openXml(47) and turns the matching starData
 * elements into AnnualStarInfo objects. loadAnnualStars parses the whole document on each call. It
 * walks every liunianData element whose id equals the year and, inside each one, collects the
 * starData descendants whose id equals the text toId builds from the ids. Results come back in
 * document order, and the stream is closed in finally whether or not parsing succeeded.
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
 * 某一年星曜读取器
 *
 */
public class AnnualStarReader extends XmlReaderBase {
    public AnnualStarReader(Context context) {
        super(context);
    }

    /**
     * 加载某一年指定星曜
     */
    public List<AnnualStarInfo> loadAnnualStars(int year, Integer... ids) {
        List<AnnualStarInfo> annualInfos = new ArrayList<AnnualStarInfo>();

        // Only one key is ever put in sids, so the middle loop runs once; each matching starData
        // in each matching year element adds one entry.
        List<String> sids = new ArrayList<String>();
        String sid = toId(ids);
        sids.add(sid);

        InputStream inputStream = null;

        try {
            inputStream = openXml(47);
            Document domTree = parseXml(inputStream);
            Element root = domTree.getDocumentElement();
            //lookup all liunianData node list
            NodeList all_liu_nian_list = root.getElementsByTagName("liunianData");
            // Year elements are not assumed unique: every liunianData whose id attribute matches
            // is scanned, so duplicates in the file give duplicate results. The year is compared
            // as its decimal string, so a padded attribute would not match.
            for (int i = 0; i < all_liu_nian_list.getLength(); i++) {
                //lookup special liu_nian node
                Element liu_nian_year = (Element) all_liu_nian_list.item(i);
                String liu_nian_id = liu_nian_year.getAttribute("id");
                //found we want node
                if (liu_nian_id.equals(String.valueOf(year))) {
                    //lookup all star under year node
                    NodeList star_list = liu_nian_year.getElementsByTagName("starData");
                    //iterator expression with star id
                    for (int s = 0; s < sids.size(); s++) {
                        //lookup all star info with star id
                        for (int j = 0; j < star_list.getLength(); j++) {
                            Element star = (Element) star_list.item(j);
                            String item_id = star.getAttribute("id");
                            //found we want star node
                            if (item_id.equals(sids.get(s))) {
                                AnnualStarInfo info = new AnnualStarInfo();
                                info.setId(item_id);
                                info.setName(star.getAttribute("name"));
                                info.setTitle(star.getAttribute("title"));
                                // getTextContent joins the text of all descendants and is not
                                // trimmed, so whitespace around the text in the XML stays in
                                // content.
                                info.setContent(star.getTextContent());
                                annualInfos.add(info);
                            }
                        }
                    }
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

        return annualInfos;
    }


    /**
     * Plain holder filled by loadAnnualStars; the fields are public, so the getters and setters
     * are not the only way in.
     */
    public static class AnnualStarInfo {
        public String name;
        public String content;
        public String title;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public void setId(String id) {
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
