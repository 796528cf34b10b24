package unnamed;

import gmode.framework.GmApplication;

/**
 * A fixed-size key event queue.
 */
public final class KeyEventQueue implements EventQueue {
	//#region Private Fields

	private int[] buffer;
	private int head;
	private int tail;

	private boolean discardUndistinguishableEvents;
	private int lastKey;

	//#endregion

	//#region Constructors

	public KeyEventQueue() {
		buffer = new int[16]; // don't change this, the '& 0xf' would fail otherwise
		discardUndistinguishableEvents = true;
		lastKey = -1;
	}

	//#endregion

	//#region Public Methods

	public final synchronized void offer(int value)
	{
		enqueue(value);
	}

	public final synchronized void flush() {
	}

	public final synchronized int getKeyStates() {
		return GmApplication.keyStates;
	}

	public final synchronized void clear() {
		// Drops all pending entries without touching the buffer contents.
		head = tail;
	}

	public final synchronized int poll() {
		if (head == tail) {
			return -1;
		}

		int value = buffer[head];
		head = (head + 1) & 0xf;
		return value;
	}

	//#endregion

	//#region Private Methods

	/**
	 * Enqueues the given value into the queue.
	 */
	private synchronized void enqueue(int value) {
		// -1 is poll's empty signal, so it is never queued.
		if (value != -1) {
			// Count of queued entries, wrapped into 0..15; e.g. head 14, tail 3 gives (3 - 14) &
			// 15 = 5.
			int used = (tail - (head & 0xf)) & 0xf;

			// Caps the queue at 14 entries; further keys are dropped rather than overwriting older
			// ones.
			if (used < 14) // Is there room?
			{
				buffer[tail] = value;
				tail = (tail + 1) & 0xf;
			}
		}
	}

	//#endregion
}
