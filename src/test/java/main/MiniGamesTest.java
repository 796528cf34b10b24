package main;

import java.lang.reflect.Method;
import java.util.function.IntUnaryOperator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** Each question class passed and failed, as GameScreen2 runs it: update(firstKey, heldBits), then paint. */
public class MiniGamesTest {
	/**
	 * These are the key codes Scene.update receives, not the device codes that Phone presses.
	 */
	static final int NONE = -1, UP = 12, LEFT = 13, RIGHT = 14, DOWN = 15, FIRE = 16;
	/**
	 * These are bits of the held-key mask. FIRE's bit, 0x100, is written inline in play.
	 */
	static final int HELD_UP = 0x2, HELD_LEFT = 0x4, HELD_RIGHT = 0x20, HELD_DOWN = 0x40;
	/**
	 * Per-frame inputs: the frame number goes in, and a key code or held bits come out.
	 */
	static final IntUnaryOperator NO_KEY = f -> NONE, NOT_HELD = f -> 0;

	static GameScreen2 game;
	static Scene scene;

	@BeforeClass
	public static void startTheGame() throws Exception {
		game = Phone.toMenu(null);
	}

	/** Plays the scene that the loaded game makes for a question of this type and config; returns its result. */
	static int play(int type, int config, IntUnaryOperator key, IntUnaryOperator held) throws Exception {
		return play(type, config, key, held, 3000);
	}

	/**
	 * frames caps the run, and 0 means the scene did not end in that many frames. Each frame calls
	 * update and then paint, as the game does.
	 */
	static int play(int type, int config, IntUnaryOperator key, IntUnaryOperator held, int frames)
			throws Exception {
		// createScene is private, so it is reached by reflection. Its parameters must stay (int,
		// int).
		Method create = GameScreen2.class.getDeclaredMethod("createScene", int.class, int.class);
		create.setAccessible(true);
		scene = (Scene) create.invoke(game, type, config);
		Graphics g = Image.createImage(240, 300).getGraphics();
		// Frames count from 1, so the frame numbers the tests use are 1-based.
		for (int frame = 1; frame <= frames; frame++) {
			int firstKey = key.applyAsInt(frame);
			int bits = held.applyAsInt(frame);
			if (bits == 0) { // a press counts as held for its frame, as in GameScreen2.update
				bits = firstKey == UP ? HELD_UP : firstKey == LEFT ? HELD_LEFT : firstKey == RIGHT ? HELD_RIGHT
						: firstKey == DOWN ? HELD_DOWN : firstKey == FIRE ? 0x100 : 0;
			}
			int result = scene.update(firstKey, bits);
			// Any nonzero result ends the run at once, before that frame is painted.
			if (result != 0) {
				return result;
			}
			// paint runs every frame, so a scene whose paint throws fails its test.
			scene.paint(g);
		}
		return 0;
	}

	static int play(int type, int config, IntUnaryOperator held) throws Exception {
		return play(type, config, NO_KEY, held);
	}

	static int bgm() throws Exception {
		return ((Integer) Phone.get(game, "currentBgm")).intValue();
	}

	@Test
	public void storyScenes() throws Exception {
		assertEquals(1, play(-2, 0, NOT_HELD));
		assertEquals(2, play(3, 1, NOT_HELD)); // hands on to the question's next part
	}

	@Test
	public void puzzleStage() throws Exception {
		assertEquals(1, play(0, 0, f -> HELD_RIGHT)); // pushes the block into the hole
		assertEquals(-1, play(0, 0, NOT_HELD));
		assertEquals(1, play(0, 10, f -> HELD_RIGHT)); // a stage past the table is stage 0
	}

	@Test
	public void stageSceneRunsItsScriptAndItsSounds() throws Exception {
		game.stopBgm();
		// The scene runs for one frame only, so its script's music is checked before it ends.
		assertEquals(0, play(1, 1, NO_KEY, NOT_HELD, 1));
		assertEquals(19, bgm()); // the script's music, through Painter.setData
		assertEquals(1, play(1, 1, f -> HELD_RIGHT));
		assertEquals(-1, play(1, 1, f -> HELD_LEFT));
		assertEquals(-1, play(1, 1, NOT_HELD));
	}

	@Test
	public void stage() throws Exception {
		assertEquals(1, play(4, 13, f -> f <= 28 ? HELD_LEFT : 0));
		assertEquals(-1, play(4, 13, f -> HELD_RIGHT)); // the wrong target
		assertEquals(-1, play(4, 13, NOT_HELD)); // time runs out
	}

	@Test
	public void tetrisBoard() throws Exception {
		// Seven frames of LEFT put the piece in the right column, and six leave it one short.
		assertEquals(1, play(5, 0, f -> f <= 7 ? HELD_LEFT : 0));
		assertEquals(-1, play(5, 0, f -> f <= 6 ? HELD_LEFT : 0)); // one column off
	}

	@Test
	public void ballGame() throws Exception {
		// Only the timing of the single FIRE decides: frame 33 passes and frame 20 fails.
		assertEquals(1, play(6, 0, f -> f == 33 ? FIRE : NONE, NOT_HELD));
		assertEquals(-1, play(6, 0, f -> f == 20 ? FIRE : NONE, NOT_HELD));
		assertEquals(-1, play(6, 3, NOT_HELD)); // a level past the table is level 2
	}

	@Test
	public void tennisScene() throws Exception {
		// These press frames are tied to the scene's own timing. Changing its speed breaks them.
		assertEquals(1, play(8, 1, f -> f == 17 || f == 60 || f == 94 ? RIGHT : f == 37 || f == 83 ? LEFT : NONE,
				NOT_HELD));
		assertEquals(-1, play(8, 1, f -> HELD_RIGHT));
	}

	@Test
	public void runnerStage() throws Exception {
		assertEquals(1, play(9, 3, f -> HELD_RIGHT));
		assertEquals(-1, play(9, 3, NOT_HELD));
	}

	@Test
	public void battleScene() throws Exception {
		assertEquals(1, play(10, 0, f -> f == 20 ? RIGHT : NONE, NOT_HELD));
		assertEquals(-1, play(10, 0, f -> f == 20 ? LEFT : NONE, NOT_HELD));
	}

	@Test
	public void gameStage2() throws Exception {
		// The firstKey values 9 and 4 are passed as they are, outside the named constants.
		assertEquals(1, play(11, 9, f -> f == 36 ? 9 : NONE, NOT_HELD));
		assertEquals(-1, play(11, 9, f -> f == 36 ? 4 : NONE, NOT_HELD));
	}

	@Test
	public void stageScreen() throws Exception {
		// UP as the neighbour stands up, each round
		IntUnaryOperator onTime = f -> {
			try {
				// This reads the scene's elapsed counter each frame, so UP lands at 12 in every
				// round.
				return ((Integer) Phone.get(scene, "elapsed")).intValue() == 12 ? UP : NONE;
			} catch (Exception e) {
				// IntUnaryOperator cannot throw checked exceptions, so the reflection failure is
				// wrapped.
				throw new IllegalStateException(e);
			}
		};
		assertEquals(1, play(12, 0, onTime, NOT_HELD));
		assertEquals(-1, play(12, 0, f -> f == 3 ? UP : NONE, NOT_HELD)); // too early
	}

	@Test
	public void gameScreenRunsItsScriptAndItsSounds() throws Exception {
		game.stopBgm();
		assertEquals(0, play(13, 0, NO_KEY, NOT_HELD, 1));
		assertEquals(9, bgm()); // the script's music, through Painter.setData
		assertEquals(1, play(13, 0, f -> HELD_RIGHT));
		assertEquals(-1, play(13, 0, f -> HELD_LEFT));
	}

	@Test
	public void gameStage() throws Exception {
		assertEquals(1, play(14, 3, f -> f <= 40 ? HELD_DOWN : 0));
		assertEquals(-1, play(14, 3, NOT_HELD));
	}

	@Test
	public void quizScene() throws Exception {
		assertEquals(1, play(15, 2, f -> f == 10 ? FIRE : NONE, NOT_HELD));
		assertEquals(-1, play(15, 2, NOT_HELD));
	}
}
