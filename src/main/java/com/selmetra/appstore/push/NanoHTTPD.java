package com.selmetra.appstore.push;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

/**
 * The push server's HTTP base: NanoHTTPD 2.3.1 (fi.iki.elonen) with the older API this package
 * calls (public Response constructors; an uploaded file is kept in the push folder under its
 * own name, and "files" maps the form field to that name).
 */
public abstract class NanoHTTPD extends fi.iki.elonen.NanoHTTPD {

	public NanoHTTPD(int port) {
		super(port);
	}

	@Override
	public fi.iki.elonen.NanoHTTPD.Response serve(IHTTPSession session) {
		Map<String, String> files = new HashMap<String, String>();
		if (Method.POST.equals(session.getMethod()) || Method.PUT.equals(session.getMethod())) {
			try {
				session.parseBody(files);
				for (Map.Entry<String, String> e : files.entrySet()) {
					String name = session.getParms().get(e.getKey());
					if (name != null && new File(e.getValue()).exists()) {
						Files.move(new File(e.getValue()).toPath(), new File(Constant.BASE_DIR, name).toPath(),
								StandardCopyOption.REPLACE_EXISTING);
						e.setValue(name);
					}
				}
			} catch (IOException e) {
				return new Response(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
			} catch (ResponseException e) {
				return new Response(e.getStatus(), MIME_PLAINTEXT, e.getMessage());
			}
		}
		return serve(session.getUri(), session.getMethod(), session.getHeaders(), session.getParms(), files);
	}

	public static class Response extends fi.iki.elonen.NanoHTTPD.Response {

		public Response(IStatus status, String mimeType, InputStream data) {
			super(status, mimeType, data, -1);
		}

		public Response(IStatus status, String mimeType, String text) {
			this(status, mimeType, bytes(text));
		}

		public Response(String html) {
			this(Status.OK, MIME_HTML, html);
		}

		private Response(IStatus status, String mimeType, byte[] data) {
			super(status, mimeType, new ByteArrayInputStream(data), data.length);
		}

		private static byte[] bytes(String text) {
			try {
				return text == null ? new byte[0] : text.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				return new byte[0];
			}
		}
	}
}
