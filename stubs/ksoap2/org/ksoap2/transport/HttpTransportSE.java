/*
 * Stand-in for ksoap2's HttpTransportSE (ksoap2 is served by no registry reached here): posts the
 * envelope with its SOAPAction header over HttpURLConnection and reads the reply into it.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
	final String url;
	final int timeout;

	public HttpTransportSE(String url) {
		this(url, 20000);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			OutputStream out = conn.getOutputStream();
			out.write(envelope.toXml().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
				InputStream error = conn.getErrorStream();
				if (error != null) {
					envelope.parse(error); // a SOAP fault throws with its text
				}
				throw new IOException("HTTP " + code + " from " + url);
			}
			envelope.parse(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
