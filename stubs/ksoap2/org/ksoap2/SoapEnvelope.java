/*
 * Stand-in for ksoap2's SoapEnvelope (ksoap2 is served by no registry reached here): only the
 * members the app calls. SoapSerializationEnvelope writes and reads the SOAP 1.1 envelope.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** Only SOAP 1.1 is written. */
	public SoapEnvelope(int version) {
	}
}
