// Stands in for ksoap2's SoapSerializationEnvelope; this project's own stand-in in stubs/.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes a SoapObject body as the method element in its namespace with one child element per
 * property (byte[] as base64; in the method's namespace only when dotNet), and reads an answer
 * element into a SoapObject: child elements become properties, text as String, nested
 * elements as SoapObjects.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	@Override
	protected void writeBody(XmlSerializer writer) throws IOException {
		SoapObject method = (SoapObject) bodyOut;
		writer.setPrefix("n0", method.namespace);
		writeObject(writer, method, method.namespace);
	}

	private void writeObject(XmlSerializer writer, SoapObject object, String namespace) throws IOException {
		writer.startTag(namespace, object.name);
		String childNamespace = dotNet ? object.namespace : "";
		for (int i = 0; i < object.values.size(); i++) {
			Object value = object.values.get(i);
			if (value instanceof SoapObject) {
				writeObject(writer, (SoapObject) value, childNamespace);
				continue;
			}
			writer.startTag(childNamespace, object.names.get(i));
			if (value instanceof byte[]) {
				writer.text(java.util.Base64.getEncoder().encodeToString((byte[]) value));
			} else if (value != null) {
				writer.text(value.toString());
			}
			writer.endTag(childNamespace, object.names.get(i));
		}
		writer.endTag(namespace, object.name);
	}

	@Override
	protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		Object body = read(parser);
		return body instanceof SoapObject ? body : new SoapObject(parser.getNamespace(), parser.getName());
	}

	private Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		String namespace = parser.getNamespace();
		String name = parser.getName();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(namespace, name);
				}
				String child = parser.getName();
				object.addProperty(child, read(parser));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				return object != null ? object : text.toString();
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
	}
}
