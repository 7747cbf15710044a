package com.selmetra.appstore.push;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The push server's HTTP base: NanoHTTPD 2.3.1 (fi.iki.elonen) with the older API this package
 * calls (public Response constructors; an uploaded file is kept in the push folder under the
 * last part of its own name, and "files" maps the form field to that name). An upload is reported to the push
 * listener: onProgress(read, total) as its body comes in, onFinish(status) once it is handled, with the
 * status that the handling answered.
 */
public abstract class NanoHTTPD extends fi.iki.elonen.NanoHTTPD {

	public NanoHTTPD(int port) {
		super(port);
	}

	@Override
	public fi.iki.elonen.NanoHTTPD.Response serve(IHTTPSession session) {
		Map<String, String> files = new HashMap<String, String>();
		if (Method.POST.equals(session.getMethod()) || Method.PUT.equals(session.getMethod())) {
			OnPushListener listener = PushLauncher.getInstance().getLaunchHelpler().getOnPushListener();
			int status = Constant.UPLOAD_NETWORK_INTERRUPTION;
			try {
				parseBody(session, files, listener);
				for (Map.Entry<String, String> e : files.entrySet()) {
					String name = session.getParms().get(e.getKey());
					if (name != null && new File(e.getValue()).exists()) {
						name = new File(name).getName();
						Files.move(new File(e.getValue()).toPath(), new File(Constant.BASE_DIR, name).toPath(),
								StandardCopyOption.REPLACE_EXISTING);
						e.setValue(name);
					}
				}
				fi.iki.elonen.NanoHTTPD.Response response = serve(session.getUri(), session.getMethod(),
						session.getHeaders(), session.getParms(), files);
				// the handling's own status: SimpleFileServer answers it as the upload result's fail_id
				Matcher failId = Pattern.compile("\"fail_id\":(\\d+)").matcher(String.valueOf(((Response) response).text));
				status = failId.find() ? Integer.parseInt(failId.group(1)) : Constant.UPLOAD_SUCCESS;
				return response;
			} catch (IOException e) {
				return new Response(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
			} catch (ResponseException e) {
				return new Response(e.getStatus(), MIME_PLAINTEXT, e.getMessage());
			} finally {
				if (listener != null) {
					listener.onFinish(status);
				}
			}
		}
		return serve(session.getUri(), session.getMethod(), session.getHeaders(), session.getParms(), files);
	}

	/**
	 * The session's parseBody, with the body read through a stream that reports to onProgress:
	 * parseBody reads the session's own stream, which is swapped for that time.
	 */
	private static void parseBody(IHTTPSession session, Map<String, String> files, OnPushListener listener)
			throws IOException, ResponseException {
		try {
			Field field = HTTPSession.class.getDeclaredField("inputStream");
			field.setAccessible(true);
			BufferedInputStream in = (BufferedInputStream) field.get(session);
			long total = ((HTTPSession) session).getBodySize();
			field.set(session, new BufferedInputStream(new ProgressStream(in, total, listener)));
			try {
				session.parseBody(files);
			} finally {
				field.set(session, in);
			}
		} catch (ReflectiveOperationException e) {
			throw new IOException(e);
		}
	}

	/** Hands on the body (total bytes, no more) and reports each chunk read. */
	private static class ProgressStream extends FilterInputStream {
		private final long total;
		private final OnPushListener listener;
		private long read;

		ProgressStream(InputStream in, long total, OnPushListener listener) {
			super(in);
			this.total = total;
			this.listener = listener;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			int n = super.read(b, off, (int) Math.min(len, total - read));
			if (n > 0) {
				read += n;
				if (listener != null) {
					listener.onProgress(read, total);
				}
			}
			return n;
		}
	}

	public static class Response extends fi.iki.elonen.NanoHTTPD.Response {

		public Response(IStatus status, String mimeType, InputStream data) {
			super(status, mimeType, data, -1);
		}

		/** The answer's text, when it was given as text. */
		String text;

		public Response(IStatus status, String mimeType, String text) {
			this(status, mimeType, bytes(text));
			this.text = text;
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
