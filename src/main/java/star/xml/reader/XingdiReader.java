/*
 * Opens and parses the XML from openXml(2) once, in the constructor, and keeps both the stream and
 * the document in public fields for repeated getItemText calls. getItemText picks an xingdi
 * element by its position in the file and returns the text of one item under that element's first
 * gong element. close only closes the stream; the parsed document stays readable.
 */
package star.xml.reader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import star.util.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 星曜总体运势读取器。
 *
 */
public class XingdiReader extends XmlReaderBase{
    public InputStream stream = null;
    public Document document = null;
    public XingdiReader(Context context){
        super(context);

        try {
            stream = openXml(2);
            // If opening or parsing fails, document stays null and every getItemText call returns
            // null.
            document = parseXml(stream);

        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }

    }

    public void close(){

        if (stream != null)
            try {
                stream.close();
            } catch (IOException e) {
                Logger.error(e.getMessage(), e);
            }
    }

    public String getItemText(int gong, int gan,String position) {

        try
        {
            Element root  = document.getDocumentElement();
            NodeList domainList = root.getElementsByTagName("xingdi");

            // position is an index into the xingdi elements in document order, not an id. A
            // non-numeric or out-of-range value ends in the catch and returns null.
            int index = Integer.parseInt(position);

            String lineText = null;
            // gan matters only here. gong 0 with gan 0 becomes 1, 11 becomes 10, and 1, 2 and 3
            // become 2, 3 and 4. Any other value, including 0 with a nonzero gan, stays as it is.
            // Example: gong 2 reads item index 3.
            if (gong == 0 && gan == 0)
                gong = 1;
            else if (gong == 11)
                gong = gong - 1;
            else if (gong == 3 || gong == 1 || gong == 2)
                gong = gong + 1;

            Element domain  = (Element) domainList.item(index);
            Element field =  (Element)domain.getElementsByTagName("gong").item(0);
            NodeList line = field.getElementsByTagName("item") ;
            lineText =  line.item(gong).getFirstChild().getNodeValue();

            return lineText;
        }catch (Exception localException){
            Logger.error(localException.getMessage(), localException);
        }

        return null;
    }
}
