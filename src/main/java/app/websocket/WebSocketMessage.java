package app.websocket;

import okhttp3.WebSocket;

import okio.ByteString;

/**
 * Each message carries one kind of payload: the opened flag, bytes, text, or the reconnect flag.
 * Unused fields stay null or false.
 */
public class WebSocketMessage {
	private WebSocket socket;
	private ByteString bytes;
	private String text;
	private boolean opened;
	private boolean reconnect;

	private WebSocketMessage() {
	}

	/**
	 * A reconnect message has no socket.
	 */
	static WebSocketMessage reconnectMessage() {
		WebSocketMessage socketMessage = new WebSocketMessage();
		socketMessage.reconnect = true;
		return socketMessage;
	}

	WebSocketMessage(WebSocket socket, ByteString bytes) {
		this.socket = socket;
		this.bytes = bytes;
	}

	WebSocketMessage(WebSocket socket, String text) {
		this.socket = socket;
		this.text = text;
	}

	WebSocketMessage(WebSocket socket, boolean open) {
		this.socket = socket;
		this.opened = open;
	}

	public ByteString getBytes() {
		return bytes;
	}

	public String getText() {
		return text;
	}

	public WebSocket getSocket() {
		return socket;
	}

	public boolean isOpened() {
		return opened;
	}

	public boolean isReconnect() {
		return reconnect;
	}
}
