package com.bravanor.andengine.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

	/**
	 * The whole asset as UTF-8 text. A missing asset throws IOException.
	 */
	public static String readFileFromAssets(Context c, String path) throws IOException {
		return readStream(c.getAssets().open(path));
	}

	/** The whole stream as UTF-8 text; the stream is closed. */
	public static String readStream(InputStream stream) throws IOException {
		try (InputStream in = stream) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
