package main;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Test helper: the real MIDlet in MicroEmulator's headless host, played with the phone's keys.
 * Each test class runs in a JVM of its own (Surefire does not reuse forks), as a phone starts the game anew.
 */
final class Phone {
	static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	static KukiYomi_MIDP20_X midlet;

	interface Condition {
		boolean holds() throws Exception;
	}

	/** Starts the MIDlet; the record store holds save (none if null) before the game loads it. */
	static void start(byte[] save) throws Exception {
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320",
				"main.KukiYomi_MIDP20_X" });
		waitFor(new Condition() {
			public boolean holds() {
				return MIDletBridge.getCurrentMIDlet() instanceof KukiYomi_MIDP20_X;
			}
		});
		midlet = (KukiYomi_MIDP20_X) MIDletBridge.getCurrentMIDlet();
		if (save != null) {
			RecordStore store = RecordStore.openRecordStore("KukiYomi1", true);
			store.addRecord(save, 0, save.length);
			store.closeRecordStore();
		}
	}

	/** Starts the MIDlet, answers the sound question with the left soft key and waits for the main menu. */
	static GameScreen2 toMenu(byte[] save) throws Exception {
		start(save);
		waitFor(new Condition() {
			public boolean holds() {
				return display().getCurrent() instanceof gmode.framework.SplashCanvas;
			}
		});
		press(SOFT_LEFT);
		waitStage(33);
		return game();
	}

	static GameScreen2 game() {
		return (GameScreen2) midlet.getCurrentScreen();
	}

	static Display display() {
		return Display.getDisplay(midlet);
	}

	/** Presses and releases a key, as the player does. */
	static void press(int keyCode) {
		DisplayAccess access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		access.keyPressed(keyCode);
		access.keyReleased(keyCode);
	}

	/** Waits until the game shows the given state, then lets one frame pass. */
	static void waitStage(final int stage) throws Exception {
		waitFor(new Condition() {
			public boolean holds() throws Exception {
				return midlet.getCurrentScreen() instanceof GameScreen2 && stage() == stage;
			}
		});
		Thread.sleep(200);
	}

	static int stage() throws Exception {
		return ((Integer) get(game(), "currentStage")).intValue();
	}

	/** The record the game keeps in its record store. */
	static byte[] record() throws Exception {
		RecordStore store = RecordStore.openRecordStore("KukiYomi1", false);
		try {
			return store.getRecord(1);
		} finally {
			store.closeRecordStore();
		}
	}

	static Object get(Object owner, String name) throws Exception {
		Class type = owner instanceof Class ? (Class) owner : owner.getClass();
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner instanceof Class ? null : owner);
	}

	static void waitFor(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				fail("the game did not get there in 30 s (state " + (midlet != null
						&& midlet.getCurrentScreen() instanceof GameScreen2 ? stage() : -1) + ")");
			}
			Thread.sleep(20);
		}
	}
}
