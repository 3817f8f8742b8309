/*
 * Adds no members to XmlReaderBase; it only passes the Context up.
 */
package star.xml.reader;

import android.content.Context;

/**
 * 读取整张列表的资料读取器的基类
 */
public class XmlListReaderBase extends XmlReaderBase {

    public XmlListReaderBase(Context context) {
        super(context);
    }
}
