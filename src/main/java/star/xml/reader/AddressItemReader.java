/*
 * Looks up one text item from XML source 11: it finds the first "xingdi" element whose "dizhi"
 * attribute equals the given position and returns the text of the item at the given index inside
 * that element's first "gong" child, or null when nothing matches or any step fails.
 */
package star.xml.reader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import star.util.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AddressItemReader extends XmlReaderBase {

	public AddressItemReader(Context context) {
		super(context);
	}

	/**
	 * @param itemIndex
	 *            宫顺数
	 * @param pos
	 *            起始地址
	 */
	public String getAddressItem(int itemIndex, int pos) {

		String result = null;
		InputStream in = null;
		try {
			// The position is compared as a string, so pos 7 matches dizhi="7" but not "07".
			String newid = String.valueOf(pos);
			in = openXml(11);
			Document oDoc = parseXml(in);
			NodeList childs = oDoc.getDocumentElement().getElementsByTagName("xingdi");
			for (int j = 0; j < childs.getLength(); j++) {
				Element e = (Element) childs.item(j);
				String id = e.getAttribute("dizhi");
				if (newid.equals(id)) {
					Element temp = (Element) e.getElementsByTagName("gong").item(0);
					Element item = (Element) temp.getElementsByTagName("item").item(itemIndex);
					result = item.getFirstChild().getNodeValue();
					return result;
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
