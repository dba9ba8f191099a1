// The project's own small stand-in for the ksoap2 library, written from the project's callers.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * SOAP 1.1 RPC/encoded: writes the request with an xsi:type on every value and reads the reply
 * into String, Integer, Long, Boolean, Vector, mapped KvmSerializable classes and SoapPrimitive.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	SoapObject bodyOut;
	Object bodyIn;
	final HashMap<String, Class<?>> classes = new HashMap<String, Class<?>>();
	final HashMap<Class<?>, String[]> types = new HashMap<Class<?>, String[]>();

	/** Only SOAP 1.1 is spoken, so the version is not kept. */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		// Anything but a SoapObject fails here with ClassCastException; ksoap2 keeps any object as
		// the outgoing body.
		bodyOut = (SoapObject) soapObject;
	}

	public void addMapping(String namespace, String name, Class<?> clazz) {
		classes.put("{" + namespace + "}" + name, clazz);
		types.put(clazz, new String[] { namespace, name });
	}

	/** Returns the first child of the response element, or throws the Fault the server sent. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault)
			throw (SoapFault) bodyIn;
		// This holds only the first child of the response element (see parse); ksoap2 returns a
		// Vector of all the children when there are several.
		return bodyIn;
	}

	public byte[] write() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<v:Envelope xmlns:v=\"" + ENV
				+ "\" xmlns:c=\"" + ENC + "\" xmlns:d=\"" + XSD + "\" xmlns:i=\"" + XSI + "\"><v:Body><n0:" + bodyOut.name
				+ " xmlns:n0=\"" + escape(bodyOut.namespace) + "\" v:encodingStyle=\"" + ENC + "\">");
		for (int i = 0; i < bodyOut.names.size(); i++)
			writeElement(xml, bodyOut.names.elementAt(i), bodyOut.values.elementAt(i));
		xml.append("</n0:").append(bodyOut.name).append("></v:Body></v:Envelope>");
		return xml.toString().getBytes(StandardCharsets.UTF_8);
	}

	void writeElement(StringBuilder xml, String name, Object value) {
		xml.append('<').append(name);
		if (value == null) {
			xml.append(" i:null=\"true\"/>");
			return;
		}
		if (value instanceof Vector) {
			Vector<?> items = (Vector<?>) value;
			xml.append(" i:type=\"c:Array\" c:arrayType=\"d:anyType[").append(items.size()).append("]\">");
			for (Object item : items)
				writeElement(xml, "item", item);
		} else if (value instanceof KvmSerializable) {
			KvmSerializable object = (KvmSerializable) value;
			String[] type = types.get(value.getClass());
			xml.append(type == null ? " i:type=\"d:anyType\">" : " i:type=\"t:" + type[1] + "\" xmlns:t=\"" + type[0] + "\">");
			// The count comes first: it may drop unset properties and so renumber the rest.
			int count = object.getPropertyCount();
			PropertyInfo info = new PropertyInfo();
			for (int i = 0; i < count; i++) {
				object.getPropertyInfo(i, null, info);
				writeElement(xml, info.name, object.getProperty(i));
			}
		} else {
			String type = value instanceof String ? "string" : value instanceof Integer ? "int"
					: value instanceof Long ? "long" : value instanceof Boolean ? "boolean" : null;
			if (type == null)
				throw new IllegalArgumentException("Cannot write a " + value.getClass().getName());
			xml.append(" i:type=\"d:").append(type).append("\">").append(escape(value.toString()));
		}
		xml.append("</").append(name).append('>');
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\r", "&#13;");
	}

	public void parse(InputStream in) throws IOException {
		Element body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			body = child(factory.newDocumentBuilder().parse(in).getDocumentElement(), ENV, "Body");
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e.getMessage(), e);
		}
		Element first = body == null ? null : child(body, null, null);
		if (first == null)
			throw new IOException("The reply has no SOAP Body content");
		if (ENV.equals(first.getNamespaceURI()) && "Fault".equals(first.getLocalName())) {
			Element code = child(first, null, "faultcode");
			Element string = child(first, null, "faultstring");
			bodyIn = new SoapFault(code == null ? null : code.getTextContent(), string == null ? null : string.getTextContent());
		} else {
			Element result = child(first, null, null);
			bodyIn = result == null ? null : read(result);
		}
	}

	/** The first child element, with the given namespace and local name where these are not null. */
	static Element child(Element parent, String namespace, String name) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
			if (node instanceof Element && (namespace == null || namespace.equals(node.getNamespaceURI()))
					&& (name == null || name.equals(node.getLocalName())))
				return (Element) node;
		return null;
	}

	Object read(Element element) throws IOException {
		if ("true".equals(element.getAttributeNS(XSI, "nil")) || "true".equals(element.getAttributeNS(XSI, "null")))
			return null;
		String type = element.getAttributeNS(XSI, "type");
		String text = element.getTextContent();
		if (type.isEmpty())
			return new SoapPrimitive(null, null, text);
		int colon = type.indexOf(':');
		String namespace = element.lookupNamespaceURI(colon < 0 ? null : type.substring(0, colon));
		String name = type.substring(colon + 1);
		if (XSD.equals(namespace)) {
			if (name.equals("string"))
				return text;
			if (name.equals("int"))
				return Integer.valueOf(text.trim());
			if (name.equals("long"))
				return Long.valueOf(text.trim());
			if (name.equals("boolean"))
				return Boolean.valueOf(text.trim().equals("true") || text.trim().equals("1"));
		}
		if (ENC.equals(namespace) && name.equals("Array")) {
			Vector<Object> items = new Vector<Object>();
			for (Element item = child(element, null, null); item != null; item = next(item))
				items.addElement(read(item));
			return items;
		}
		Class<?> clazz = classes.get("{" + namespace + "}" + name);
		if (clazz == null)
			return new SoapPrimitive(namespace, name, text);
		KvmSerializable object;
		try {
			object = (KvmSerializable) clazz.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IOException("Cannot create " + clazz.getName(), e);
		}
		// Each child goes to the property of the same name; children with no such property are skipped.
		PropertyInfo info = new PropertyInfo();
		for (Element property = child(element, null, null); property != null; property = next(property)) {
			for (int i = 0; i < object.getPropertyCount(); i++) {
				object.getPropertyInfo(i, null, info);
				if (property.getLocalName().equals(info.name)) {
					object.setProperty(i, read(property));
					break;
				}
			}
		}
		return object;
	}

	static Element next(Element element) {
		for (Node node = element.getNextSibling(); node != null; node = node.getNextSibling())
			if (node instanceof Element)
				return (Element) node;
		return null;
	}
}
