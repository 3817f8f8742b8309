/*
 * Reads the first "jiyi" element of XML source 20 and turns each of its "gongwei" children into a
 * MessageDialog built from the id, name and character attributes, in document order.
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

public class GongweiLoader extends XmlListReaderBase {

	public GongweiLoader(Context context) {
		super(context);
	}

	public java.util.List<MessageDialog> loadGongweiList() {
		List<MessageDialog> info = new ArrayList<MessageDialog>();
		InputStream in = null;
		try {
			in = openXml(20);
			Document oDoc = parseXml(in);
			Element eAnalysis = (Element) oDoc.getDocumentElement().getElementsByTagName("jiyi").item(0);
			NodeList nlAnalysis = eAnalysis.getElementsByTagName("gongwei");
			for (int j = 0; j < nlAnalysis.getLength(); j++) {
				Element e = (Element) nlAnalysis.item(j);
				String id = e.getAttribute("id");
				String abbr = e.getAttribute("name");
				String result = e.getAttribute("character");
				info.add(new MessageDialog(id, abbr, result));
			}
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			// Any failure returns null rather than a partial list, so callers get either every
			// entry or none; the finally block still closes the stream.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return info;
	}

}
