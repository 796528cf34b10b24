/*
 * Runs a timed full-screen overlay chosen by a type code, with -1 meaning idle. start records the
 * type and its length in steps, advance moves one step per call, and render draws the overlay for
 * the current type and step. The fade types work out an alpha from step and total. Types 5 and 6
 * draw a 5 by 5 grid of 60-pixel tiles from sprite sheet 239 through the owning GameScreen2.
 */
package main;

import javax.microedition.lcdui.Graphics;

public final class ScreenTransition {
	private int type;
	private int step = 0;
	private int total = 0;
	private int nextType;
	private int timeLeft = 100;
	private int alpha = 255;
	private GameScreen2 screen;

	public ScreenTransition(GameScreen2 screen) {
		this.screen = screen;
		this.start(-1, 0);
	}

	/**
	 * Types 3, 4 and any unlisted code leave total and nextType as they were. Types 5 and 6 get
	 * one extra step so the whole tile sequence fits. Every listed case sets nextType to -1, so a
	 * finished effect returns to idle.
	 */
	public final void start(int newType, int duration) {
		this.type = newType;
		this.step = 0;
		this.timeLeft = 100;
		switch (newType) {
			case -1:
				this.total = 0;
				this.nextType = -1;
				break;
			case 0:
			case 1:
			case 2:
				this.total = duration;
				this.nextType = -1;
				break;
			case 3:
			case 4:
			default:
				break;
			case 5:
				this.total = duration + 1;
				this.nextType = -1;
				break;
			case 6:
				this.total = duration + 1;
				this.nextType = -1;
				break;
		}

	}

	public final int getType() {
		return this.type;
	}

	/**
	 * The effect ends on the first call where step exceeds total, so a length of 10 stays active
	 * for steps 0 through 10.
	 */
	public final void advance() {
		if (this.type >= 0) {
			++this.step;
			this.timeLeft = 100;
			if (this.total < this.step) {
				this.start(this.nextType, 0);
			}
		}

	}

	public final void render(Graphics g) {
		int targetType = 0;
		int xSize = 0;
		int ySize = 0;
		int targetTime = this.timeLeft;
		int targetAlpha = 255;
		switch (this.type) {
			case -1:
				targetType = -1;
				break;
			case 0:
				xSize = 240;
				ySize = 300;
				if (this.step <= 0) {
					this.alpha = 255;
				} else {
					// Fades out: with total 10 and step 5, alpha is 255*5/10 = 127.
					this.alpha = 255 * (this.total - this.step) / this.total;
				}

				targetAlpha = this.alpha;
				break;
			case 1:
				xSize = 240;
				ySize = 300;
				// Checked before dividing, so a zero total at step 0 gives full alpha instead of
				// dividing by zero.
				if (this.total == this.step) {
					this.alpha = 255;
				} else {
					this.alpha = 255 * this.step / this.total;
				}

				targetAlpha = this.alpha;
				break;
			case 2:
				xSize = 240;
				ySize = 300;
				this.alpha = 60;
				targetAlpha = this.alpha;
				break;
			case 3:
			case 4:
			default:
				break;
			case 5:
				xSize = 240;
				ySize = 300;
				this.alpha = 60;
				targetAlpha = this.alpha;
				break;
			case 6:
				xSize = 240;
				ySize = 300;
				this.alpha = 60;
				targetAlpha = this.alpha;
		}

		int[] state = {targetType, 0, 0, 0, 0, xSize, ySize, targetTime, targetAlpha};
		if (state[0] >= 0) {
			int effectTime;
			if (this.type == 0 || this.type == 1) {
				g.fillRect(state[1], state[2], state[5], state[6]);
			} else if (this.type == 2) {
				g.setColor(0);

				for (int i = 0; i < 300; i += 2) {
					g.drawLine(0, i, 240, i);
				}
			} else if (this.type == 5) {
				effectTime = this.step;
				if (effectTime < 0) {
					effectTime = 0;
				} else if (6 <= effectTime) {
					effectTime = 6;
				}

				// Step is clamped to 0..6 and reversed. Step 0 gives 5, a white screen; steps 1 to
				// 5 pick tiles 4 down to 0; step 6 gives -1, which draws nothing.
				effectTime = 6 - effectTime - 1;

				for (int y = 0; y < 25; ++y) {
					int bx = y % 5 * 60;
					int by = y / 5 * 60;
					if (effectTime == 5) {
						g.setColor(16777215);
						g.fillRect(0, 0, 240, 300);
					} else if (effectTime >= 0) {
						// Tile n is read from a 3-column sheet at (n%3*60, n/3*60), so tile 4
						// comes from (60, 60).
						this.screen.drawSprite(g, 239, bx, by, effectTime % 3 * 60, effectTime / 3 * 60, 60, 60);
					}
				}
			} else if (this.type == 6) {
				// Runs the same tiles forward: steps 0 to 5 pick tiles 0 to 5, and step 6 or later
				// fills the screen white.
				effectTime = this.step;
				if (6 <= effectTime) {
					effectTime = 6;
				}

				for (int y = 0; y < 25; ++y) {
					int bx = y % 5 * 60;
					int by = y / 5 * 60;
					if (effectTime == 6) {
						g.setColor(16777215);
						g.fillRect(0, 0, 240, 300);
					} else if (effectTime >= 0) {
						this.screen.drawSprite(g, 239, bx, by, effectTime % 3 * 60, effectTime / 3 * 60, 60, 60);
					}
				}
			}
		}

	}
}
