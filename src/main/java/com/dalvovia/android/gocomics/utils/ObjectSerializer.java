/*
 * Converts a Serializable to text and back so it can be kept where only strings fit. serialize
 * writes the object with Java serialization and turns each byte into two lowercase hex digits,
 * high nibble first; deserialize reads the digits back in pairs and reads the object from those
 * bytes. The two methods undo each other for null as well: null becomes "", and "" (or null)
 * becomes null.
 */
package com.dalvovia.android.gocomics.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable into a hex string (Java serialization) for SharedPreferences, and back.
 */
public class ObjectSerializer {

	public static String serialize(Serializable obj) throws IOException {
		if (obj == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		out.close();
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes.toByteArray()) {
			// The & 0xF after the shift drops the sign bits a negative byte carries into the
			// shift. For example, byte -1 (0xFF) gives forDigit(15) twice, "ff", and byte 10 gives
			// "0a".
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}

	/**
	 * Null or empty gives null.
	 */
	public static Object deserialize(String str) throws IOException {
		if (str == null || str.length() == 0) {
			return null;
		}
		// An odd-length string loses its last character here, since length / 2 rounds down. A pair
		// that is not hex makes parseInt throw NumberFormatException, which is not an IOException.
		byte[] bytes = new byte[str.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// parseInt yields 0..255 and the cast wraps values above 127, so "ff" is 255 and comes
			// back as byte -1, the value serialize started from.
			bytes[i] = (byte) Integer.parseInt(str.substring(2 * i, 2 * i + 2), 16);
		}
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			return in.readObject();
		} catch (ClassNotFoundException e) {
			// Only the message text of the ClassNotFoundException is kept, so callers see a single
			// IOException type for every failure.
			throw new IOException(e.toString());
		} finally {
			in.close();
		}
	}
}
