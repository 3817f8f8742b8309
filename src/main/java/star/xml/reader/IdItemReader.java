/*
 * Returns the text of the item at itemIndex inside the first "gong" child of the first "xingdi"
 * element in XML source 4 whose "id" attribute equals the given id; returns null when no element
 * matches.
 */
package star.xml.reader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import star.util.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class IdItemReader extends XmlReaderBase {

	public IdItemReader(Context context) {
		super(context);
	}

	public String getIdItem(int itemIndex, String id) {
		String result = null;
		InputStream in = null;
		try {
			in = openXml(4);
			Document oDoc = parseXml(in);
			NodeList childs = oDoc.getDocumentElement().getElementsByTagName("xingdi");
			for (int j = 0; j < childs.getLength(); j++) {
				Element e = (Element) childs.item(j);
				String newid = e.getAttribute("id");
				if (id.equals(newid)) {
					Element temp = (Element) e.getElementsByTagName("gong").item(0);
					// An index past the last item makes item() return null, so the dereference
					// below throws, the exception is logged and the method returns null.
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
