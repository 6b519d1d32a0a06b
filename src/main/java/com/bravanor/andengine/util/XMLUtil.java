package com.bravanor.andengine.util;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads and writes the attributes of saved games and reference data. Numbers are written in plain
 * decimal, so they read back the same on every device.
 */
public class XMLUtil {

	/**
	 * Comments are dropped, so getFirstChild() of the document is the root element even when a
	 * comment comes before it.
	 */
	public static Document toDocument(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringComments(true);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * Returns null when the attribute is absent.
	 */
	public static String getAttr(Node n, String name) {
		Node a = n.getAttributes().getNamedItem(name);
		return a == null ? null : a.getNodeValue();
	}

	// The numeric readers throw when the attribute is absent or not a number; callers rely on
	// that to apply their defaults.
	public static int getAttrAsInt(Node n, String name) {
		return Integer.parseInt(getAttr(n, name));
	}

	public static long getAttrAsLong(Node n, String name) {
		return Long.parseLong(getAttr(n, name));
	}

	public static short getAttrAsShort(Node n, String name) {
		return Short.parseShort(getAttr(n, name));
	}

	public static float getAttrAsFloat(Node n, String name) {
		return Float.parseFloat(getAttr(n, name));
	}

	/**
	 * "true" in any case gives true; anything else, absent included, gives false.
	 */
	public static boolean getAttrAsBool(Node n, String name) {
		return Boolean.parseBoolean(getAttr(n, name));
	}

	/**
	 * Appends ' name="value"' with the value escaped; the caller writes the tag around it.
	 */
	public static void writeXMLAttr(StringBuffer sb, String name, String value) {
		sb.append(' ').append(name).append("=\"");
		String v = String.valueOf(value);
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			// kept as references, or the parser would turn them into spaces
			case '\n': case '\r': case '\t': sb.append("&#").append((int) c).append(';'); break;
			default: sb.append(c);
			}
		}
		sb.append('"');
	}

	public static void writeXMLAttr(StringBuffer sb, String name, long value) {
		writeXMLAttr(sb, name, Long.toString(value));
	}

	public static void writeXMLAttr(StringBuffer sb, String name, boolean value) {
		writeXMLAttr(sb, name, Boolean.toString(value));
	}

	/**
	 * Writes the constant's name, which Enum.valueOf reads back.
	 */
	public static void writeXMLAttr(StringBuffer sb, String name, Enum<?> value) {
		writeXMLAttr(sb, name, value.name());
	}

	/**
	 * Comma-separated with no spaces, e.g. "3,7,12"; an empty array writes "".
	 */
	public static void writeXMLAttr(StringBuffer sb, String name, Object[] values) {
		StringBuilder v = new StringBuilder();
		for (Object o : values) {
			if (v.length() > 0) {
				v.append(',');
			}
			v.append(o);
		}
		writeXMLAttr(sb, name, v.toString());
	}

	/**
	 * Writes the attribute and returns its check, the same as MathUtil.genLineChk(name, value).
	 */
	public static long writeXMLAttrChk(StringBuffer sb, String name, String value) {
		writeXMLAttr(sb, name, value);
		return MathUtil.genLineChk(name, value);
	}

	public static long writeXMLAttrChk(StringBuffer sb, String name, long value) {
		writeXMLAttr(sb, name, value);
		return MathUtil.genLineChk(name, value);
	}
}
