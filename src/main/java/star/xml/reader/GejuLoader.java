/*
 * Builds GejuInfo records for a list of ids from XML source 26, one for each id that matches the
 * "id" attribute of a "minggonggeju" element.
 */
package star.xml.reader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GejuLoader extends XmlReaderBase {

	public GejuLoader(Context context) {
		super(context);
	}

	/**
	 * Holds one matched element: its gejuJixiong, gejuname and id attributes, with the element's
	 * first child text as the rule.
	 */
	public static class GejuInfo {
		public String type;// 类别
		public String name;// 格局名称
		public String rule;// 格局规则
		public int id;
	}

	public List<GejuInfo> loadGejuList(List<Integer> ids) {

		List<GejuInfo> gl = new ArrayList<GejuInfo>();
		try {

			InputStream is = openXml(26);
			Document document = parseXml(is);
			NodeList gejuList = document.getDocumentElement().getElementsByTagName("minggonggeju");

			// The requested ids form the outer loop, so the result keeps their order: ids [5, 2]
			// give the record for 5 first, a repeated id gives two records, and an unmatched id
			// gives none.
			for (int i = 0; i < ids.size(); i++) {
				String idStr = String.valueOf(ids.get(i));
				for (int j = 0; j < gejuList.getLength(); j++) {

					Element penel = (Element) gejuList.item(j);
					String id = penel.getAttribute("id");

					if (idStr.equals(id)) {
						String type = penel.getAttribute("gejuJixiong");
						String abbr = penel.getAttribute("gejuname");
						String gejuguize = penel.getFirstChild().getNodeValue();
						GejuInfo info = new GejuInfo();
						info.rule = gejuguize;
						info.type = type;
						info.name = abbr;
						// This parse cannot fail, since id equals the string form of an Integer.
						info.id = Integer.parseInt(id);
						gl.add(info);

					}

				}

			}
			is.close();

		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		return gl;
	}
}
