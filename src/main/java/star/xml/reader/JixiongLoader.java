/*
 * Reads the "xingyao" children of the first "jixiongzhishu" element in XML source 20, which the
 * other list loaders also read under different top elements, and wraps each child as a
 * MessageDialog.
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

public class JixiongLoader extends XmlListReaderBase {

	public JixiongLoader(Context context) {
		super(context);
	}

	public java.util.List<MessageDialog> loadJixiongList() {
		List<MessageDialog> info = new ArrayList<MessageDialog>();
		InputStream in = null;
		try {
			in = openXml(20);
			Document oDoc = parseXml(in);
			Element eAnalysis = (Element) oDoc.getDocumentElement().getElementsByTagName("jixiongzhishu").item(0);
			NodeList nlAnalysis = eAnalysis.getElementsByTagName("xingyao");
			for (int j = 0; j < nlAnalysis.getLength(); j++) {
				Element e = (Element) nlAnalysis.item(j);
				String id = e.getAttribute("id");
				String abbr = e.getAttribute("name");
				// Item 0 is always taken as the result text; what the later items mean depends on
				// the entry's position.
				String result = e.getElementsByTagName("item").item(0).getFirstChild().getNodeValue();
				// the first 17 entries carry three items, the rest two
				if (j <= 16) {
					String jixiong = e.getElementsByTagName("item").item(1).getFirstChild().getNodeValue();
					String reverse = e.getElementsByTagName("item").item(2).getFirstChild().getNodeValue();
					info.add(new MessageDialog(id, abbr, result, jixiong, reverse));
				} else {
					String reverse = e.getElementsByTagName("item").item(1).getFirstChild().getNodeValue();
					info.add(new MessageDialog(id, abbr, result, reverse));
				}

			}
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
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
