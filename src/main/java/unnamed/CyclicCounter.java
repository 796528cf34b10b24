package unnamed;

/**
 * Represents a cyclic counter that wraps around at its limit.
 */
public final class CyclicCounter {
    //#region Private Fields

    private int value;
    private int limit;

    //#endregion

    //#region Public Constructors

    public CyclicCounter(int limit) {
        this.limit = limit;
    }

    //#endregion

    //#region Public Properties

    public final int getValue() {
        return value;
    }

    //#endregion

    //#region Public Methods

    public final void increment() {
        value = (value + 1) % limit;
    }

    public final void decrement() {
        value = (value + (limit - 1)) % limit;
    }

    //#endregion
}
