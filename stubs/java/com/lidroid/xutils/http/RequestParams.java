/*
 * Stand-in for the xUtils 2 HTTP library (com.lidroid.xutils), which no package registry serves:
 * only the members this app calls, doing real HTTP through Apache HttpClient.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Headers and file parts of one request.
 */
public class RequestParams {
	public final List<String[]> headers = new ArrayList<String[]>();
	public final List<FilePart> fileParts = new ArrayList<FilePart>();

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		addBodyParameter(name, file, null);
	}

	public void addBodyParameter(String name, File file, String mimeType) {
		fileParts.add(new FilePart(name, file, mimeType));
	}

	public static class FilePart {
		public final String name;
		public final File file;
		public final String mimeType;

		FilePart(String name, File file, String mimeType) {
			this.name = name;
			this.file = file;
			this.mimeType = mimeType;
		}
	}
}
