/*
 * Collects the whole of a stream into one byte array, reading it in 1024-byte chunks.
 */
package com.dradania.getdata;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamTools {

	//读完输入流的全部内容，然后关闭它
	public byte[] readInputStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			// read returns -1 only at the end of the stream, and a short read writes just len
			// bytes, so the last chunk carries no leftover buffer bytes.
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} finally {
			inStream.close();
		}
		return outStream.toByteArray();
	}
}
