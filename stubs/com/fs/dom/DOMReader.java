// Stand-in for the missing framework (see README): a small working replacement of the members the library calls.
package com.fs.dom;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the framework's XML reader, on the JDK's DOM parser. Each element at the set depth
 * below the root (1: the root's children) becomes a Hashtable of its attributes and of each child
 * element's text under the child's tag name.
 */
public class DOMReader {
	private int depth = 1;
	private Document doc;

	public DOMReader() {
	}

	public DOMReader(int depth) {
		this.depth = depth;
	}

	/**
	 * the writer is not used: errors are thrown to the caller
	 */
	public DOMReader(PrintWriter out) {
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public Vector loadXML(String xmlText) throws Exception {
		return load(new InputSource(new StringReader(xmlText)));
	}

	public Vector loadXML(InputStream in) throws Exception {
		return load(new InputSource(in));
	}

	public Vector getElementsByTagName(String tag, int depth) {
		Vector rows = new Vector();
		collect(doc.getDocumentElement(), 0, depth, tag, rows);
		return rows;
	}

	private Vector load(InputSource src) throws Exception {
		doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(src);
		return getElementsByTagName(null, depth);
	}

	private void collect(Element e, int level, int depth, String tag, Vector rows) {
		if (level == depth) {
			if (tag == null || tag.equals(e.getTagName())) rows.add(toHash(e));
			return;
		}
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				collect((Element) nodes.item(i), level + 1, depth, tag, rows);
			}
		}
	}

	private Hashtable toHash(Element e) {
		Hashtable hash = new Hashtable();
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			hash.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				hash.put(nodes.item(i).getNodeName(), nodes.item(i).getTextContent());
			}
		}
		return hash;
	}
}
