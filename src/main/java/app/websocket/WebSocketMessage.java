package app.websocket;

import okhttp3.WebSocket;

import okio.ByteString;

/**
 * Each message carries one kind of payload: opened, a socket, text, or the closed flag. Unused
 * fields stay null or false.
 */
public class WebSocketMessage {
	private WebSocket response;
	private ByteString webSocket;
	private String text;
	private boolean closed;
	private boolean opened;

	private WebSocketMessage() {
	}

	/**
	 * An opened message has no response.
	 */
	static WebSocketMessage openedMessage() {
		WebSocketMessage socketMessage = new WebSocketMessage();
		socketMessage.opened = true;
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

	WebSocketMessage(WebSocket response, boolean close) {
		this.response = response;
		this.closed = close;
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

	public boolean isClosed() {
		return closed;
	}

	public boolean isOpened() {
		return opened;
	}
}
