package unnamed;

/**
 * Represents an event queue used to store processed events.
 */
public interface EventQueue
{
	//#region Public Methods

	void offer(int value);

	void flush();

	/**
	 * The queues shown return -1 when nothing is queued.
	 */
	int poll();

	/**
	 * Returns the application's current key states.
	 * 
	 * @return the key states
	 */
	int getKeyStates();

	void clear();

	//#endregion Public Methods
}
