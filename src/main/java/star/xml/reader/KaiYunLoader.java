/*
 * Scans every "kaiyun" element of XML source 42 and copies the name, title and full text content
 * of the element whose numeric id equals starId into a KaiYunInfo.
 */
package star.xml.reader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import oms.mmc.elrevan.model.KaiYunInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 开运信息读取器
 */
public class KaiYunLoader extends XmlReaderBase {

	public KaiYunLoader(Context context) {
		super(context);
	}

	public KaiYunInfo loadKaiYunInfo(int starId) {

		// A new object is always returned, so when nothing matches or a step fails the caller gets
		// one with its fields unset instead of null.
		KaiYunInfo ky = new KaiYunInfo();
		InputStream is = null;
		try {
			is = openXml(42);
			Document oDoc = parseXml(is);
			NodeList kaiyunList = oDoc.getDocumentElement().getElementsByTagName("kaiyun");
			int length = kaiyunList.getLength();
			// The loop does not stop at a match, so when ids are duplicated the last matching
			// element's values win.
			for (int i = 0; i < length; i++) {
				Element kaiyunE = (Element) kaiyunList.item(i);
				String id = kaiyunE.getAttribute("id");
				String msg = "id:"+id+" starId: " + starId;
				int cid = Integer.parseInt(id);
				if (cid == starId) {
					String name = kaiyunE.getAttribute("name");
					String title = kaiyunE.getAttribute("title");
					String content = kaiyunE.getTextContent();
					ky.setTitle(title);
					ky.setContent(content);
					ky.setName(name);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return ky;
	}

}
