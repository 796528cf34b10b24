/*
 * Keeps a wrapping index: advance moves current within 0..limit, while start and limit keep their
 * constructor values. The static tables hold sprite offsets and {x, y, width, height} source
 * rectangles.
 */
package main;

public final class FrameCycler {
	static final int[] spriteOffsets;
	/**
	 * Rows come in identical consecutive pairs.
	 */
	static final int[][] spriteRects;
	private int start = 0;
	private int current = 0;
	private int limit = 0;

	public FrameCycler(int start, int spare1, int current, int limit, int spare2, int spare3) {
		this.start = start;
		this.current = current;
		this.limit = limit;
	}

	public final void setCurrent(int current) {
		this.current = current;
	}

	public final int getStart() {
		return this.start;
	}

	// Moves by step and wraps the result into 0..limit.
	public final int advance(int step) {
		// A limit of 0 pins current at 0.
		if (this.limit == 0) {
			this.current = 0;
		} else {
			// Adding limit + 1 keeps the dividend non-negative for steps down to -(limit + 1) -
			// current. For example, with limit 4, current 0 and step -1: (0 - 1 + 4 + 1) % 5 = 4.
			this.current = (this.current + step + this.limit + 1) % (this.limit + 1);
		}

		return this.current;
	}

	public final int getCurrent() {
		return this.current;
	}

	public final int getLimit() {
		return this.limit;
	}

	static {
		spriteOffsets = new int[]{4, 2, 6, 8, 10, 36, 38, 40, 0, 0, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 0, 0, 0};
		spriteRects = new int[][]{{0, 0, 1, 1}, {0, 0, 1, 1}, {0, 0, 96, 16}, {0, 0, 96, 16}, {0, 16, 96, 16}, {0, 16, 96, 16}, {0, 32, 96, 16}, {0, 32, 96, 16}, {0, 48, 96, 16}, {0, 48, 96, 16}, {0, 64, 96, 16}, {0, 64, 96, 16}, {0, 80, 96, 16}, {0, 80, 96, 16}, {0, 96, 96, 16}, {0, 96, 96, 16}, {0, 112, 120, 16},
				{0, 112, 120, 16}, {0, 128, 96, 16}, {0, 128, 96, 16}, {0, 144, 96, 16}, {0, 144, 96, 16}, {0, 160, 96, 16}, {0, 160, 96, 16}, {0, 176, 96, 16}, {0, 176, 96, 16}, {120, 0, 120, 16}, {120, 0, 120, 16}, {120, 16, 120, 16}, {120, 16, 120, 16}, {120, 48, 120, 16}, {120, 48, 120, 16}, {0, 0, 1, 1},
				{0, 0, 1, 1}, {0, 0, 1, 1}, {0, 0, 1, 1}, {120, 80, 120, 16}, {120, 80, 120, 16}, {120, 128, 120, 16}, {120, 128, 120, 16}, {120, 144, 120, 16}, {120, 144, 120, 16}};
	}
}
