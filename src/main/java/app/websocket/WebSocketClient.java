/*
 * Holds connection settings that WebSocketManager.applyConfig copies into the connector: an
 * OkHttpClient, a timeout of one second by default, a debug flag and a log tag. Instances are
 * created only through the nested builder.
 */
package app.websocket;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public final class WebSocketClient {
	protected long timeout = 1;
	protected TimeUnit timeUnit = TimeUnit.SECONDS;
	protected OkHttpClient httpClient;
	protected SSLSocketFactory sslSocketFactory;
	protected X509TrustManager trustManager;
	protected boolean debug = false;
	protected String tag = "RxWebSocket";

	private WebSocketClient() {
		httpClient = new OkHttpClient();
	}

	/**
	 * {@link WebSocketClient} builder
	 */
	public final static class WebSocketClientBuilder {
		private WebSocketClient config;

		public WebSocketClientBuilder() {
			config = new WebSocketClient();
		}

		public WebSocketClient build() {
			// Returns the builder's own instance, so builder calls made after build still change
			// it.
			return this.config;
		}


		public WebSocketClientBuilder timeout(long timeout, TimeUnit timeUnit) {
			this.config.timeout = timeout;
			this.config.timeUnit = timeUnit;
			return this;
		}

		public WebSocketClientBuilder debug(boolean debug) {
			config.debug = debug;
			return this;
		}
	}
}
