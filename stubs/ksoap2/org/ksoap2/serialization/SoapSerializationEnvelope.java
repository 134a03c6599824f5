/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is served by no registry reached here):
 * writes a request as a SOAP 1.1 envelope and reads the reply, whose first result element
 * getResponse() gives as a SoapPrimitive.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** ASP.NET style: the parameters are in the method's namespace. */
	public boolean dotNet;
	SoapObject bodyOut;
	SoapPrimitive bodyIn;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	public Object getResponse() {
		return bodyIn;
	}

	public String toXml() {
		String method = (dotNet ? "" : "n0:") + bodyOut.name;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
				.append(ENV).append("\"><v:Body><").append(method)
				.append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(bodyOut.namespace)).append("\">");
		for (PropertyInfo p : bodyOut.properties) {
			xml.append('<').append(p.name).append('>').append(escape(String.valueOf(p.value)))
					.append("</").append(p.name).append('>');
		}
		return xml.append("</").append(method).append("></v:Body></v:Envelope>").toString();
	}

	/** Reads a reply; a SOAP fault, or a reply that is not SOAP, throws. */
	public void parse(InputStream in) throws IOException {
		Element reply;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Node body = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
			reply = body == null ? null : firstElement(body);
		} catch (Exception e) {
			throw new IOException("not a SOAP reply", e);
		}
		if (reply == null) {
			throw new IOException("SOAP reply without a body");
		}
		if ("Fault".equals(reply.getLocalName())) {
			throw new IOException("SOAP fault: " + reply.getTextContent().trim());
		}
		Element result = firstElement(reply);
		bodyIn = result == null ? null : new SoapPrimitive(result.getTextContent());
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
