package com.pritanex;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Holds listeners weakly and calls each one on a thread of its own. Every method locks the list,
 * so adding, removing and dispatching never overlap.
 */
final class EventListenerList<T> {
	public static abstract class EventRunner<T1> {
		public abstract void run( T1 listener );
	}
	
	/**
	 * We use WeakReferences so that if external code forgets to
	 * unregister itself the JVM can Garbage Collect that object.
	 * This prevents memory leaks from occurring, as long as we not tied to
	 * a particular view of the data (so that the view can be Garbage
	 * Collected as well).
	 */
	private final LinkedList<WeakReference<T>> eventHandlers = new LinkedList<WeakReference<T>>();

	/**
	 * Dispatches an event to all registered listeners.
	 * Will call the appropriate method on all listeners.
	 * The listener may not be called in the same thread
	 * that calls this method.
	 */
	void dispatchEvent( final EventRunner<T> runner ) {
		synchronized( eventHandlers ) {
			ListIterator<WeakReference<T>> i = eventHandlers.listIterator();
			
			_outerLoop:
			while( i.hasNext() ) {  //schedule listener calls
				final T listener = i.next().get();
				
				// A null here means the listener was garbage collected. Dispatch is where such
				// entries get pruned, so the list only shrinks when an event is sent or a listener
				// is removed.
				if ( null == listener ) {  //the object has been garbage collected,
						//this is how we remove it from our list
					i.remove();
					continue _outerLoop;
				}

				// Each listener gets a new thread, so calls run concurrently and in no fixed
				// order. This method returns without waiting for them. The thread holds a strong
				// reference to the listener until it finishes.
				Thread t = new Thread() {
					@Override
					public void run() {
						runner.run(listener);
					}
				};
				t.start();
			}
		}
	}

	void removeListener( T listener ) {
		synchronized( eventHandlers ) {
			ListIterator<WeakReference<T>> i = eventHandlers.listIterator();
			while( i.hasNext() ) {
				// Compares by identity, not equals(). Passing null removes every entry that has
				// already been collected.
				if (listener == i.next().get()) {
					i.remove();
				}
			}
		}
	}

	void addListener( T listener ) {
		synchronized( eventHandlers ) {
			// Removing first means a listener added twice is held once and called once per event.
			// Re-adding moves it to the end of the list.
			removeListener( listener );
			eventHandlers.add( new WeakReference<T>( listener ) );
		}
	}
	
	/**
	 * Removes all listeners.
	 */
	public void clear() {
		synchronized( eventHandlers ) {
			eventHandlers.clear();
		}
	}
}
