package app.websocket;

import okhttp3.WebSocket;

import okio.ByteString;

/**
 * Each message carries one kind of payload: the opened flag, bytes, text, or the reconnect flag.
 * Unused fields stay null or false.
 */
public class WebSocketMessage {
	private WebSocket response;
	private ByteString webSocket;
	private String text;
	private boolean opened;
	private boolean reconnect;

	private WebSocketMessage() {
	}

	/**
	 * A reconnect message has no response.
	 */
	static WebSocketMessage reconnectMessage() {
		WebSocketMessage socketMessage = new WebSocketMessage();
		socketMessage.reconnect = true;
		return socketMessage;
	}

	WebSocketMessage(WebSocket response, ByteString webSocketMessage) {
		this.response = response;
		this.webSocket = webSocketMessage;
	}

	WebSocketMessage(WebSocket response, String text) {
		this.response = response;
		this.text = text;
	}

	WebSocketMessage(WebSocket response, boolean open) {
		this.response = response;
		this.opened = open;
	}

	public ByteString getWebSocket() {
		return webSocket;
	}

	public String getText() {
		return text;
	}

	public WebSocket getResponse() {
		return response;
	}

	public boolean isOpened() {
		return opened;
	}

	public boolean isReconnect() {
		return reconnect;
	}
}
