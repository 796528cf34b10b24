package unnamed;

/**
 * IntStack provides simple, fixed-size stack functions for int values.
 */

public final class IntStack
{
	//#region Private Fields

	private int[] values;
	private int top = -1;

	//#endregion

	//#region Public Constructors

	// The capacity is always 10; size is not used.
	public IntStack( int size )
	{
		this.values = new int[10];
	}

	//#endregion

	//#region Public Methods

	public synchronized void push( int value )
	{
		values[++this.top] = value;
	}

	public synchronized int pop()
	{
		return values[this.top--];
	}

	//#endregion
}
