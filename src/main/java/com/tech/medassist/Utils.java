/*
 * Copies an input stream to an output stream in 2048-byte chunks until read returns -1, swallowing
 * any exception and closing neither stream.
 */
package com.tech.medassist;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	public static void CopyStream(InputStream is, OutputStream os) {
		try {

			final int buffer_size = 2048;
			byte[] bytes = new byte[buffer_size];
			for (;;) {

				int count = is.read(bytes, 0, buffer_size);
				if (count == -1) {
					break;
				}
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
		}
	}
}
