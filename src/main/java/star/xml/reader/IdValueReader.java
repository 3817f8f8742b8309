/*
 * Over XML source 5, the first "xingdi" element whose "id" equals starId supplies the text of item
 * itemIndex from its first "gong" child.
 */
package star.xml.reader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import star.util.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class IdValueReader extends XmlReaderBase {

	public IdValueReader(Context context) {
		super(context);
	}

	public String getIdValue(int itemIndex, String starId) {

		String result = null;
		InputStream in = null;
		try {
			in = openXml(5);
			Document oDoc = parseXml(in);
			NodeList childs = oDoc.getDocumentElement().getElementsByTagName("xingdi");
			for (int j = 0; j < childs.getLength(); j++) {
				Element e = (Element) childs.item(j);
				String id = e.getAttribute("id");
				if (starId.equals(id)) {
					Element temp = (Element) e.getElementsByTagName("gong").item(0);
					Element item = (Element) temp.getElementsByTagName("item").item(itemIndex);
					result = item.getFirstChild().getNodeValue();
					// Returning from inside try still runs the finally block, so the stream is
					// closed on a match as well as after an unmatched scan or an exception, both
					// of which yield null.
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
