/*
 * Reads the "gongzhi" children of the first "lucky" element in XML source 20 and turns each into a
 * MessageDialog whose third value packs seven item texts into one string.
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

public class LuckyLoader extends XmlListReaderBase {

	public LuckyLoader(Context context) {
		super(context);
	}

	public java.util.List<MessageDialog> loadLuckyList() {
		List<MessageDialog> info = new ArrayList<MessageDialog>();
		InputStream in = null;
		try {
			in = openXml(20);
			Document oDoc = parseXml(in);
			Element eAnalysis = (Element) oDoc.getDocumentElement().getElementsByTagName("lucky").item(0);
			NodeList nlAnalysis = eAnalysis.getElementsByTagName("gongzhi");
			for (int j = 0; j < nlAnalysis.getLength(); j++) {
				Element e = (Element) nlAnalysis.item(j);
				String id = e.getAttribute("id");
				String abbr = e.getAttribute("name");
				// Each entry needs at least seven item children with text; if one is missing,
				// item() returns null, the dereference throws and the whole method returns null.
				String result = e.getElementsByTagName("item").item(0).getFirstChild().getNodeValue();
				String zhaocai = e.getElementsByTagName("item").item(1).getFirstChild().getNodeValue();
				String huodong = e.getElementsByTagName("item").item(2).getFirstChild().getNodeValue();
				String piancai = e.getElementsByTagName("item").item(3).getFirstChild().getNodeValue();
				String gendong = e.getElementsByTagName("item").item(4).getFirstChild().getNodeValue();
				String tao = e.getElementsByTagName("item").item(5).getFirstChild().getNodeValue();
				String taoxiang = e.getElementsByTagName("item").item(6).getFirstChild().getNodeValue();
				// the seven items are joined with '#'
				String _result = result + "#" + zhaocai + "#" + huodong + "#" + piancai + "#" + gendong + "#" + tao + "#" + taoxiang;
				info.add(new MessageDialog(id, abbr, _result));
			}
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			// Returning null here discards any entries already added.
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
