// Stand-in replacement in stubs/ for the afinal library's FinalHttp (afinal is not served by any
// registry), written from its callers (manager.DataManager).
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends HTTP POSTs on a small pool of background threads. Every callback is posted to the main
 * looper, never run on the worker: onStart, then onSuccess with the body text (UTF-8) for a 2xx
 * reply, else onFailure with the HTTP status (0 for an IO error).
 */
public class FinalHttp {
	/**
	 * This timeout is fixed in this stub, while afinal's FinalHttp lets callers change it through
	 * configTimeout.
	 */
	private static final int TIMEOUT_MS = 10000;
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "FinalHttp");
		t.setDaemon(true);
		return t;
	});

	public void post(String url, AjaxCallBack<Object> callBack) {
		post(url, new AjaxParams(), callBack);
	}

	public void post(final String url, final AjaxParams params, final AjaxCallBack<Object> cb) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(cb::onStart);
		EXECUTOR.execute(() -> {
			int status = 0;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(TIMEOUT_MS);
				conn.setReadTimeout(TIMEOUT_MS);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				params.writeTo(conn);
				status = conn.getResponseCode();
				boolean ok = status >= 200 && status < 300;
				String body = read(ok ? conn.getInputStream() : conn.getErrorStream());
				conn.disconnect();
				if (ok) {
					main.post(() -> cb.onSuccess(body));
				} else {
					String msg = body.isEmpty() ? "HTTP " + status : body;
					final int code = status;
					main.post(() -> cb.onFailure(new IOException("HTTP " + code), code, msg));
				}
			} catch (IOException e) {
				final int code = status;
				main.post(() -> cb.onFailure(e, code, String.valueOf(e.getMessage())));
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		in.close();
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}
}
