/*
 * Turns one XML entry of the data pack into a list of beans by reflection. Each child element of
 * the root becomes a new instance of the type, and each element inside it passes its text to the
 * one-String setter named after it. The stream from DataZipLoader.openDataStream is closed in
 * finally, whatever the outcome.
 */
package app.elrevan.liuyue;

import android.content.Context;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 读取数据包内的 XML：根下每个元素为一行，行内子元素按名字交给 bean 的 setter（liuyue0 → setLiuyue0）
 */
public class ZipDataParser {

    /**
     * @return 每行一个 bean；数据包打不开或没有该条目时为 null
     */
    public static <T> List<T> parse(Context context, String entryName, Class<T> type) throws Exception {
        InputStream in = DataZipLoader.openDataStream(context, entryName);
        if (in == null) {
            return null;
        }
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            List<T> rows = new ArrayList<T>();
            for (Node row = root.getFirstChild(); row != null; row = row.getNextSibling()) {
                // Text and comment nodes between rows are skipped, so whitespace in the XML
                // creates no empty beans.
                if (row.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                // The type needs an accessible no-argument constructor, or newInstance throws and
                // the whole parse fails.
                T bean = type.newInstance();
                NodeList values = row.getChildNodes();
                for (int i = 0; i < values.getLength(); i++) {
                    Node value = values.item(i);
                    if (value.getNodeType() == Node.ELEMENT_NODE) {
                        String name = value.getNodeName();
                        // Example: the element <liuyue0> looks up setLiuyue0(String). An element
                        // without a matching public setter makes getMethod throw
                        // NoSuchMethodException, which ends the parse.
                        Method setter = type.getMethod("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1), String.class);
                        // getTextContent gives the element's text, or an empty string for an empty
                        // element.
                        setter.invoke(bean, value.getTextContent());
                    }
                }
                rows.add(bean);
            }
            return rows;
        } finally {
            in.close();
        }
    }
}
