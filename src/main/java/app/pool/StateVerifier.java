package app.pool;

/**
 * Utility class that can be used to throw exceptions when an object is used after it has been
 * released.
 */
public abstract class StateVerifier {
	/**
	 * A factory method that returns a default implementation of the class.
	 */
	public static StateVerifier create() {
		return new StateVerifierImpl();
	}

	/**
	 * The private constructor limits subclasses to nested classes, so instances come only from
	 * create().
	 */
	private StateVerifier() {
	}

	/**
	 * Throws an {@link IllegalStateException} if the object has been released.
	 */
	public abstract void throwIfReleased();

	/**
	 * Records whether the object is currently released into a pool.
	 */
	abstract void setReleased(boolean releasedMode);

	private static class StateVerifierImpl extends StateVerifier {

		StateVerifierImpl() {
		}

		/**
		 * Volatile so that a release recorded on one thread is seen by throwIfReleased on another.
		 */
		private volatile boolean isReleased;

		@Override
		public void setReleased(boolean isReleased) {
			this.isReleased = isReleased;
		}

		@Override
		public void throwIfReleased() {
			if (isReleased) {
				throw new IllegalStateException("Already released");
			}
		}
	}
}
