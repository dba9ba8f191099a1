// The project's own small stand-in for the ksoap2 library, written from the project's callers.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.ksoap2.SoapEnvelope;

/**
 * POSTs an envelope over HTTP(S) and hands the reply to it. reset() from another thread aborts the
 * call in flight, which then throws InterruptedIOException.
 */
public class HttpTransportSE {
	public boolean debug;
	String url;
	final boolean acceptInvalidSsl;
	FutureTask<Object> exchange;

	/** With acceptInvalidSsl, an https connection trusts every certificate and host name. */
	public HttpTransportSE(String url, boolean acceptInvalidSsl) {
		this.url = url;
		this.acceptInvalidSsl = acceptInvalidSsl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** Aborts the call in flight, if any; otherwise does nothing. */
	public synchronized void reset() {
		if (exchange != null)
			exchange.cancel(false);
	}

	public void call(String soapAction, final SoapEnvelope envelope) throws IOException {
		final byte[] request = envelope.write();
		final HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		if (acceptInvalidSsl && http instanceof HttpsURLConnection)
			trustAll((HttpsURLConnection) http);
		http.setDoOutput(true);
		http.setRequestMethod("POST");
		http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		http.setRequestProperty("SOAPAction", soapAction);
		http.setFixedLengthStreamingMode(request.length);
		// The exchange runs on a thread of its own, so that reset() ends the call at once even
		// while a read blocks; the connection is then closed on yet another thread, since closing
		// waits for that read.
		FutureTask<Object> task = new FutureTask<Object>(() -> {
			exchange(http, request, envelope);
			return null;
		});
		synchronized (this) {
			exchange = task;
		}
		startDaemon(task);
		try {
			task.get();
		} catch (CancellationException | InterruptedException e) {
			startDaemon(http::disconnect);
			throw new InterruptedIOException("Call aborted");
		} catch (ExecutionException e) {
			if (e.getCause() instanceof IOException)
				throw (IOException) e.getCause();
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			throw (Error) e.getCause();
		} finally {
			synchronized (this) {
				exchange = null;
			}
		}
	}

	static void startDaemon(Runnable runnable) {
		Thread thread = new Thread(runnable, "HttpTransportSE");
		thread.setDaemon(true);
		thread.start();
	}

	static void exchange(HttpURLConnection http, byte[] request, SoapEnvelope envelope) throws IOException {
		try (OutputStream out = http.getOutputStream()) {
			out.write(request);
		}
		// A Fault comes with status 500, so an error reply is read as an envelope too.
		int status = http.getResponseCode();
		InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream();
		if (in == null)
			throw new IOException("HTTP " + status + " " + http.getResponseMessage());
		try (InputStream reply = in) {
			envelope.parse(reply);
		} catch (IOException e) {
			throw status < 400 ? e : new IOException("HTTP " + status + " " + http.getResponseMessage(), e);
		}
	}

	static void trustAll(HttpsURLConnection https) throws IOException {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			} }, null);
			https.setSSLSocketFactory(context.getSocketFactory());
			https.setHostnameVerifier((host, session) -> true);
		} catch (GeneralSecurityException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
