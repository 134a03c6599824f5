/*
 * Stand-in for ksoap2's SoapPrimitive (ksoap2 is served by no registry reached here): the text of
 * one element of a SOAP reply.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
	final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
