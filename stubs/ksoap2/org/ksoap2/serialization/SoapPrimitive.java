/*
 * Stand-in for ksoap2's SoapPrimitive (ksoap2 is served by no registry reached here): the text of
 * one element of a SOAP reply.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
	final String name;
	final String value;

	public SoapPrimitive(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
