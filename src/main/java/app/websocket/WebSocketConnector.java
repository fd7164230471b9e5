/*
 * Keeps one cached, shared stream per URL. connect builds the operator chain once and stores it in
 * observables. Connection opens the OkHttp socket on an io thread and passes each listener
 * callback to its subscriber. retry resubscribes the same Connection after each error. onOpen
 * records the live socket so later callers can be told it is already open. forget clears both
 * maps, so the next connect starts over.
 */
package app.websocket;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okio.ByteString;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * Opens one OkHttp websocket per URL and emits its events as WebSocketMessages: opened
 * (isOpened() true), text, bytes, and a reconnect (isReconnect() true) before each new attempt after a
 * failure. A failed connection is retried after the timeout; a connection the server closes
 * completes. Subscribers of one URL share the connection; events arrive on the main thread.
 */
public final class WebSocketConnector {

	/**
	 * Created lazily in getInstance under the class lock.
	 */
	private static WebSocketConnector instance;

	/**
	 * Connection reads this field at every attempt, so a client set later is used from the next
	 * retry on.
	 */
	private OkHttpClient client = new OkHttpClient();
	private boolean logging;
	private String tag = "WebSocketConnector";
	/**
	 * Wait before every retried attempt, in milliseconds.
	 */
	private long reconnectMillis = 1000;
	/**
	 * Read and written only under this object's lock: connect and forget are synchronized.
	 */
	private final Map<String, Observable<WebSocketMessage>> observables = new HashMap<>();
	/**
	 * Holds an entry only from onOpen until forget, so connect can tell that a stream already has
	 * an open socket.
	 */
	private final Map<String, WebSocket> sockets = new HashMap<>();

	private WebSocketConnector() {
	}

	public static synchronized WebSocketConnector getInstance() {
		if (instance == null)
			instance = new WebSocketConnector();
		return instance;
	}

	public void setLogging(boolean logging, String tag) {
		this.logging = logging;
		this.tag = tag;
	}

	public void setClient(OkHttpClient client) {
		if (client == null)
			throw new NullPointerException("client == null");
		this.client = client;
	}

	/**
	 * For example, setTimeout(2, TimeUnit.SECONDS) stores 2000; a wait already under way keeps the
	 * old value.
	 */
	public void setTimeout(long timeout, TimeUnit unit) {
		reconnectMillis = unit.toMillis(timeout);
	}

	/**
	 * Derives from the current client, so its other settings are kept; a later setClient replaces
	 * this one.
	 */
	public void setSslSocketFactory(SSLSocketFactory factory, X509TrustManager trustManager) {
		client = client.newBuilder().sslSocketFactory(factory, trustManager).build();
	}

	public synchronized Observable<WebSocketMessage> connect(final String url) {
		Observable<WebSocketMessage> observable = observables.get(url);
		if (observable == null) {
			// The order matters. subscribeOn puts Connection.call, and its sleep, on an io thread.
			// doOnUnsubscribe and doOnCompleted sit above share, so they fire once for the shared
			// upstream: when the last subscriber leaves or the server closes. observeOn comes
			// after share so that every subscriber gets its events on the main thread.
			observable = Observable.create(new Connection(url))
					.subscribeOn(Schedulers.io())
					.retry()
					.doOnUnsubscribe(() -> forget(url))
					.doOnCompleted(() -> forget(url))
					.share()
					.observeOn(AndroidSchedulers.mainThread());
			observables.put(url, observable);
		} else {
			// A late subscriber has missed the opened event, so it gets one made from the stored
			// socket; the cached chain stays without it.
			WebSocket socket = sockets.get(url);
			if (socket != null)
				observable = observable.startWith(new WebSocketMessage(socket, true));
		}
		return observable;
	}

	private synchronized void forget(String url) {
		observables.remove(url);
		sockets.remove(url);
	}

	private void log(String message) {
		if (logging)
			Log.d(tag, message);
	}

	/** One connection attempt per subscription; retry() subscribes again after a failure. */
	private final class Connection implements Observable.OnSubscribe<WebSocketMessage> {
		private final String url;
		/**
		 * retry reuses this instance, so the flag is false only for the first subscription and
		 * true for every later one.
		 */
		private boolean attempted;

		Connection(String url) {
			this.url = url;
		}

		@Override
		public void call(final Subscriber<? super WebSocketMessage> subscriber) {
			if (attempted) {
				// An interrupted wait returns without opening a socket or emitting anything.
				try {
					Thread.sleep(reconnectMillis);
				} catch (InterruptedException e) {
					return;
				}
				log("reconnect " + url);
				subscriber.onNext(WebSocketMessage.reconnectMessage());
			}
			attempted = true;
			final WebSocket socket = client.newWebSocket(new Request.Builder().get().url(url).build(),
					new okhttp3.WebSocketListener() {
						@Override
						public void onOpen(WebSocket webSocket, Response response) {
							log("open " + url);
							// Same lock as connect and forget, which read and clear sockets.
							synchronized (WebSocketConnector.this) {
								sockets.put(url, webSocket);
							}
							subscriber.onNext(new WebSocketMessage(webSocket, true));
						}

						@Override
						public void onMessage(WebSocket webSocket, String text) {
							log("text " + text);
							subscriber.onNext(new WebSocketMessage(webSocket, text));
						}

						@Override
						public void onMessage(WebSocket webSocket, ByteString bytes) {
							log("bytes " + bytes.size());
							subscriber.onNext(new WebSocketMessage(webSocket, bytes));
						}

						@Override
						public void onClosing(WebSocket webSocket, int code, String reason) {
							// Answers the server's close with the normal code 1000, so onClosed
							// follows and the stream completes.
							webSocket.close(1000, null);
						}

						@Override
						public void onClosed(WebSocket webSocket, int code, String reason) {
							log("closed " + url + " " + code);
							subscriber.onCompleted();
						}

						@Override
						public void onFailure(WebSocket webSocket, Throwable t, Response response) {
							log("failure " + url + " " + t);
							// The error reaches retry, which resubscribes; the next call then
							// waits and emits a reconnect message.
							subscriber.onError(t);
						}
					});
			// Closes this attempt's socket when its subscriber is unsubscribed.
			subscriber.add(Subscriptions.create(() -> socket.close(3000, "close WebSocket")));
		}
	}
}
