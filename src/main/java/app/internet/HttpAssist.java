/*
 * Uploads an image file, with id and phone fields, as a multipart/form-data POST built by hand on
 * HttpURLConnection. Each part opens with the boundary line, and the body ends with the boundary
 * followed by two dashes. On a 200 reply, the trimmed body text goes into the shared
 * Consts.picPath and "1" is returned. Any exception or other status gives "0".
 */
package app.internet;

import app.common.Consts;
import app.http.HttpStatus;
import app.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片上传
 */
public class HttpAssist {

	private static final String BOUNDARY = "----HttpAssistBoundary";
	private static final String CRLF = "\r\n";

	/**
	 * multipart 上传 (id, phone, file)；成功时 Consts.picPath 为图片地址并返回 "1"，否则 "0"
	 */
	public static String uploadFile(File file, String id, String phone) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(Consts.webUrl + "/upload/uploadImg.do").openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Connecting and reading each wait up to 10 * 1000 = 10000 ms before an exception,
			// which the catch below logs.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			writeField(out, "id", id);
			writeField(out, "phone", phone);
			out.write(("--" + BOUNDARY + CRLF + "Content-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"" + CRLF + "Content-Type: image/jpeg" + CRLF + CRLF).getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			for (int len; (len = in.read(buffer)) != -1;) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.write((CRLF + "--" + BOUNDARY + "--" + CRLF).getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() == HttpStatus.SC_OK) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				InputStream reply = conn.getInputStream();
				for (int len; (len = reply.read(buffer)) != -1;) {
					body.write(buffer, 0, len);
				}
				reply.close();
				// Consts.picPath is shared static state, so callers read it right after a "1"
				// result.
				Consts.picPath = body.toString("UTF-8").trim();
				return "1";
			}
		} catch (Exception e) {
			LogUtils.e(e, "上传图片失败");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return "0";
	}

	private static void writeField(OutputStream out, String name, String value) throws IOException {
		// A null value is sent as an empty field rather than the text "null".
		out.write(("--" + BOUNDARY + CRLF + "Content-Disposition: form-data; name=\"" + name + "\"" + CRLF
				+ CRLF + (value == null ? "" : value) + CRLF).getBytes("UTF-8"));
	}
}
