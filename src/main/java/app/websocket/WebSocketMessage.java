package app.websocket;

import g.f0;

import h.f_2;

/**
 * Each message carries one kind of payload: opened, a socket, text, or the closed flag. Unused
 * fields stay null or false.
 */
public class WebSocketMessage {
	private f0 response;
	private f_2 webSocket;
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

	WebSocketMessage(f0 response, f_2 webSocketMessage) {
		this.response = response;
		this.webSocket = webSocketMessage;
	}

	WebSocketMessage(f0 response, String text) {
		this.response = response;
		this.text = text;
	}

	WebSocketMessage(f0 response, boolean close) {
		this.response = response;
		this.closed = close;
	}

	public f_2 getWebSocket() {
		return webSocket;
	}

	public String getText() {
		return text;
	}

	public f0 getResponse() {
		return response;
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean isOpened() {
		return opened;
	}
}
