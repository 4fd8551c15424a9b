package com.ibm.as400.access;

// Stand-in for IBM's jt400 AS400Message: the text of a message a CL command sent back (see CommandCall).
public class AS400Message {

	private final String text;

	AS400Message(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
