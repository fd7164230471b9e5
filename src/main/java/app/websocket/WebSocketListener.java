/*
 * Rx subscriber that turns each WebSocketMessage into one callback, chosen by the first field set
 * in the order opened, text, bytes, reconnect. Completion reaches onComplete only after an open
 * message has arrived, and errors are only printed.
 */
package app.websocket;

import okhttp3.WebSocket;

import okio.ByteString;

import rx.Subscriber;

public abstract class WebSocketListener extends Subscriber<WebSocketMessage> {
	private boolean opened = false;

	@Override
	public void onError(Throwable e) {
		e.printStackTrace();
	}

	@Override
	public final void onCompleted() {
		if (opened)
			onComplete();
	}

	protected abstract void onComplete();

	protected abstract void onOpen(WebSocket socket);

	protected abstract void onText(String message);

	protected abstract void onBytes(ByteString bytes);

	protected abstract void onClosed();

	@Override
	public final void onNext(WebSocketMessage socketMessage) {
		if (socketMessage.isOpened()) {
			opened = true;
			onOpen(socketMessage.getSocket());
		} else if (socketMessage.getText() != null) {
			onText(socketMessage.getText());
		} else if (socketMessage.getBytes() != null) {
			onBytes(socketMessage.getBytes());
		} else if (socketMessage.isReconnect()) onClosed();
	}
}
