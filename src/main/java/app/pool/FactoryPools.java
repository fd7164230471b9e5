package app.pool;

import android.util.Log;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility classes for implementing and using Pool instances.
 */
public final class FactoryPools {

	/**
	 * Implemented by pooled objects so that the state of their lifecycle can be
	 * verified to catch usage errors.
	 */
	public interface Poolable {
		/**
		 * Returns the {@link StateVerifier} for this instance.
		 */
		StateVerifier getPoolState();
	}

	/**
	 * One stateless resetter is shared by every pool that needs no reset work.
	 */
	private static final Resetter<Object> noOpResetter = new Resetter<Object>() {
		@Override
		public void reset(Object o) {
			// Do nothing.
		}
	};

	private static <T extends Poolable> Pool<T> wrapPool(
			Pool<T> pool, Factory<T> factory) {
		return newPool(pool, factory, FactoryPools.<T>noOpResetter());
	}

	private static <T> Pool<T> newPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
		return new PoolWrapper<>(pool, factory, resetter);
	}

	/**
	 * The unchecked cast is sound because reset never touches its argument, so it works for any T.
	 */
	@SuppressWarnings("unchecked")
	private static <T> Resetter<T> noOpResetter() {
		return (Resetter<T>) noOpResetter;
	}

	/**
	 * Returns a pool with a fixed size and that uses the given factory to generate new objects when
	 * the pool is empty.
	 */
	public static <T extends Poolable> Pool<T> simplePool(int size, Factory<T> factory) {
		return wrapPool(new SimplePool<T>(size), factory);
	}

	/**
	 * Returns a pool of {@link List} objects with a default maximum size.
	 */
	public static <T> Pool<List<T>> listPool() {
		// Keeps at most 20 idle lists. Extra releases are dropped rather than stored.
		return listPoolOfSize(20);
	}

	public static <T> Pool<List<T>> listPoolOfSize(int size) {
		return newPool(new SimplePool<List<T>>(size), new Factory<List<T>>() {
			@Override
			public List<T> create() {
				return new ArrayList<>();
			}
		}, new Resetter<List<T>>() {
			@Override
			public void reset(List<T> object) {
				// Clearing on release means acquired lists are always empty, and the pool holds no
				// references to old elements.
				object.clear();
			}
		});
	}

	/**
	 * Creates an interface for creating instances of the pooled class.
	 *
	 * @param <T> The type of object that will be created.
	 */
	public interface Factory<T> {

		/**
		 * Returns a new instance of the pooled object for the
		 * pool.
		 */
		T create();
	}

	/**
	 * An interface for resetting the state of an object before its re-added to the pool.
	 *
	 * @param <T> The type of object that will be reset and stored in the pool.
	 */
	public interface Resetter<T> {

		/**
		 * Resets any internal state in the object before returning it to the pool.
		 */
		void reset(T object);
	}

	/**
	 * Wraps a plain pool. It creates objects when the pool is empty, resets them on release, and
	 * tracks released state for Poolable objects.
	 */
	private static final class PoolWrapper<T> implements Pool<T> {

		PoolWrapper(
				Pool<T> pool,
				Factory<T> factory,
				Resetter<T> resetter) {
			this.pool = pool;
			this.factory = factory;
			this.resetter = resetter;
		}

		private final Pool<T> pool;
		private final Factory<T> factory;
		private final Resetter<T> resetter;

		@Override
		public boolean release(T instance) {
			// Marked released before reset and storage, so from here on throwIfReleased fails for
			// any holder still using it.
			if (instance instanceof Poolable) {
				((Poolable) instance).getPoolState().setReleased(true);
			}
			resetter.reset(instance);
			// Returns false when the underlying pool is full. The instance is still reset but is
			// not kept.
			return pool.release(instance);
		}

		@Override
		public T acquire() {
			T result = pool.acquire();
			// Null means the pool is empty, so a new instance comes from the factory.
			if (result == null) {
				result = factory.create();
				if (Log.isLoggable(TAG, Log.VERBOSE)) {
					Log.v(TAG, "Created new " + result.getClass());
				}
			}
			// Cleared for both reused and newly created instances.
			if (result instanceof Poolable) {
				((Poolable) result).getPoolState().setReleased(false);
			}
			return result;
		}
	}

	private static final String TAG = "FactoryPools";
}
