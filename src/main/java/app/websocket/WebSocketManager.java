/*
 * Static entry points: connect returns the message stream for a URL from the connector given by
 * getInstance, and applyConfig copies a WebSocketClient's settings into that connector.
 */
package app.websocket;

import rx.Observable;

public final class WebSocketManager {

	public static Observable<WebSocketMessage> connect(String url) {
		return WebSocketConnector.getInstance().connect(url);
	}

	public static void applyConfig(WebSocketClient config) {
		WebSocketConnector connector = WebSocketConnector.getInstance();
		connector.setLogging(config.debug, config.tag);
		connector.setClient(config.httpClient);
		connector.setTimeout(config.timeout, config.timeUnit);
		// The SSL settings are applied only when both the socket factory and the trust manager are
		// set.
		if (config.sslSocketFactory != null && config.trustManager != null)
			connector.setSslSocketFactory(config.sslSocketFactory, config.trustManager);
	}
}
