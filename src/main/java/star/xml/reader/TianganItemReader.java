/*
 * Returns item text from XML source 6 for a "xingdi" element chosen by id and, when the element
 * carries a tiangan value, also by position.
 */
package star.xml.reader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import star.util.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TianganItemReader extends XmlReaderBase {

	public TianganItemReader(Context context) {
		super(context);
	}

	/**
	 * @param itemIndex
	 *            宫顺数
	 */
	public String getTianganItem(int itemIndex, String id, int pos) {

		String result = null;
		InputStream in = null;
		try {
			in = openXml(6);
			Document oDoc = parseXml(in);
			NodeList childs = oDoc.getDocumentElement().getElementsByTagName("xingdi");
			for (int j = 0; j < childs.getLength(); j++) {
				Element e = (Element) childs.item(j);
				String newid = e.getAttribute("id");
				// Several elements may share an id; an element that fails the tiangan test is
				// skipped and the scan goes on.
				if (id.equals(newid)) {
					int tiangan = Integer.parseInt(e.getAttribute("tiangan"));
					// Position 2 takes the first id match whose tiangan is anything other than -1;
					// for other positions an element matches when its tiangan is -1 or equals pos.
					// With tiangan 3, pos 2 or 3 matches, while pos 5 moves on to the next
					// element.
					if (tiangan != -1 && pos == 2) {
						Element temp = (Element) e.getElementsByTagName("gong").item(0);
						Element item = (Element) temp.getElementsByTagName("item").item(itemIndex);
						result = item.getFirstChild().getNodeValue();
						return result;

					} else if (tiangan == -1 || pos == tiangan) {
						Element temp = (Element) e.getElementsByTagName("gong").item(0);
						Element item = (Element) temp.getElementsByTagName("item").item(itemIndex);
						result = item.getFirstChild().getNodeValue();
						return result;
					}
				}
			}

		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}


}
