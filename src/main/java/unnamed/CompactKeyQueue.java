package unnamed;

import gmode.framework.GmApplication;

/**
 * A fixed-size key event queue.
 */
public final class CompactKeyQueue implements EventQueue {
	//#region Private Fields

	private int[] buffer;
	private int head;
	private int tail;

	//#endregion

	//#region Constructors

	public CompactKeyQueue() {
		buffer = new int[8]; // don't change this, the '& 0x07' would fail otherwise
	}

	//#endregion

	//#region Public Methods

	public final synchronized void offer(int value) {
		// Count of queued entries, wrapped into 0..7; e.g. head 6, tail 2 gives (2 - 6) & 7 = 4.
		int used = (tail - (head & 0x07)) & 0x07;
		// -1 is poll's empty signal, so it is never stored; at most 6 entries are held.
		if (value != -1 && used < 6) {
			buffer[tail] = value;
			tail = (tail + 1) & 0x7;
		}
	}

	public final synchronized void flush() {
	}

	public final synchronized int getKeyStates() {
		return GmApplication.keyStates;
	}

	public final synchronized void clear() {
		head = tail;
	}

	public final synchronized int poll() {
		if (head == tail) {
			return -1;
		}

		int value = buffer[head];
		head = (head + 1) & 0x7;
		return value;
	}

	//#endregion
}
