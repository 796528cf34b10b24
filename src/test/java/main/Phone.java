package main;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

import static org.junit.Assert.fail;

/**
 * Test helper: the real MIDlet in MicroEmulator's headless host, played with the phone's keys.
 * Each test class runs in a JVM of its own (Surefire does not reuse forks), as a phone starts the game anew.
 */
final class Phone {
	/**
	 * These device key codes go to keyPressed. They differ from the codes Scene.update receives.
	 */
	static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	/**
	 * start sets this, and every helper reads the MIDlet from here, so there is one game per JVM.
	 */
	static KukiYomi_MIDP20_X midlet;

	interface Condition {
		boolean holds() throws Exception;
	}

	/** Starts the MIDlet; the record store holds save (none if null) before the game loads it. */
	static void start(byte[] save) throws Exception {
		// shows() and StartTest assume this 240x320 screen.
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
			// The first record added to an empty store gets id 1, the one record() reads.
			store.addRecord(save, 0, save.length);
			store.closeRecordStore();
		}
	}

	/** Starts the MIDlet, answers the sound question with the left soft key and waits for the main menu. */
	static GameScreen2 toMenu(byte[] save) throws Exception {
		start(save);
		waitSplash();
		// SOFT_LEFT answers the sound question, and StartTest checks that this turns sound on.
		press(SOFT_LEFT);
		waitStage(33);
		return game();
	}

	/** Waits until the splash screen, which asks for the sound, is shown. */
	static void waitSplash() throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				return display().getCurrent() instanceof gmode.framework.SplashCanvas;
			}
		});
	}

	static GameScreen2 game() {
		return (GameScreen2) midlet.getCurrentScreen();
	}

	static Display display() {
		return Display.getDisplay(midlet);
	}

	/** The phone's keypad: keyPressed and keyReleased. */
	static DisplayAccess keys() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/** Presses and releases a key, as the player does. */
	static void press(int keyCode) {
		keys().keyPressed(keyCode);
		// The key is released at once. To hold a key across frames, use keys() directly.
		keys().keyReleased(keyCode);
	}

	/** Waits until the game shows the given state, then lets one frame pass. */
	static void waitStage(final int stage) throws Exception {
		waitFor(new Condition() {
			public boolean holds() throws Exception {
				return midlet.getCurrentScreen() instanceof GameScreen2 && stage() == stage;
			}
		});
		// The extra 200 ms lets a frame pass so the state's screen is drawn and takes keys.
		Thread.sleep(200);
	}

	/** Waits for the number screen of the exam's question at this index. */
	static void waitQuestion(final int index) throws Exception {
		waitFor(new Condition() {
			public boolean holds() throws Exception {
				return stage() == 53 && ((Integer) get(game(), "questionIndex")).intValue() == index;
			}
		});
		Thread.sleep(200);
	}

	/** Continues a saved exam and waits until its first question is being played. */
	static GameScreen2 toFirstQuestion() throws Exception {
		GameScreen2 game = toMenu(examSave(0, GameData.buildIndexTable()));
		press(FIRE); // 继续
		waitQuestion(0);
		press(FIRE);
		waitStage(55);
		return game;
	}

	static int stage() throws Exception {
		return ((Integer) get(game(), "currentStage")).intValue();
	}

	/** The record the game keeps in its record store. */
	static byte[] record() throws Exception {
		// The store is opened without create, so this throws if the game has not saved yet.
		RecordStore store = RecordStore.openRecordStore("KukiYomi1", false);
		try {
			return store.getRecord(1);
		} finally {
			store.closeRecordStore();
		}
	}

	/** A save with the volume at 5 and the given bytes set to 1 (3: exam finished, 4..6: free mode's difficulties). */
	static byte[] save(int... unlocked) {
		// 1024 bytes holds the exam part, which ends at 431 + 49 = 480 for 50 ids.
		byte[] save = new byte[1024];
		save[0] = 92;
		save[1] = 32;
		save[2] = 5;
		for (int i = 0; i < unlocked.length; i++) {
			save[unlocked[i]] = 1;
		}
		return save;
	}

	/** Waits until the MIDlet is destroyed and MicroEmulator has gone back to its launcher. */
	static void waitDestroyed() throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				return MIDletBridge.getCurrentMIDlet() != midlet;
			}
		});
	}

	/** A save as saveProgress writes it: answered questions (all right), the exam's order, the volume. */
	static byte[] examSave(int answered, int[] order) {
		// Byte 230 marks an exam to continue, and byte 231 holds how many answers are stored.
		byte[] save = save(230);
		save[231] = (byte) answered;
		for (int i = 0; i < answered; i++) {
			// Answer flags start at byte 232, one per question: answered = 7 sets bytes 232..238.
			save[232 + i] = 1;
		}
		save[430] = 1;
		// Each id is stored in one signed byte, so an id above 127 would read back negative.
		for (int i = 0; i < order.length; i++) {
			save[431 + i] = (byte) order[i];
		}
		return save;
	}

	/** Whether the screen shows the text as GameScreen2 draws it (its font, at x, y with the anchor): its pixels. */
	static boolean shows(String text, int x, int y, int anchor, int color, int background) {
		// The expected text is drawn in the game's font on a plain background, then compared with
		// the screen pixel by pixel.
		Image expected = Image.createImage(240, 320);
		Graphics g = expected.getGraphics();
		g.setColor(background);
		g.fillRect(0, 0, 240, 320);
		g.setColor(color);
		g.setFont(GameScreen2.textFont);
		g.drawString(text, x, y, anchor);
		int[] want = new int[240 * 320];
		expected.getRGB(want, 0, 240, 0, 0, 240, 320);
		int[] screen = ((BufferedImage) ((J2SEMutableImage) ((J2SEDeviceDisplay) DeviceFactory.getDevice()
				.getDeviceDisplay()).getDisplayImage()).getImage()).getRGB(0, 0, 240, 320, null, 0, 240);
		// Only rows from one font height plus 2 above y to 1 below are checked. Anchor 36 is
		// BOTTOM|LEFT and 33 is BOTTOM|HCENTER, so y is the text's bottom.
		for (int i = (y - GameScreen2.textFont.getHeight() - 2) * 240; i < (y + 2) * 240; i++) {
			// Background pixels of the expected image are skipped, so only the text's own pixels
			// must match the screen.
			if ((want[i] & 0xFFFFFF) != background && (want[i] & 0xFFFFFF) != (screen[i] & 0xFFFFFF)) {
return false;
			}
		}
		return true;
	}

	/** Whether the screen shows an answer's result text (正确, 解读错误, ...) where GameScreen2 draws it. */
	static boolean showsResult(String text) {
		// The text is centred by hand on x = 120 and drawn with anchor 36, BOTTOM|LEFT.
		return shows(text, 120 - GameScreen2.textFont.stringWidth(text) / 2, 200, 36, 0x000000, 0xFFFFFF);
	}

	/** The radar, the rank and the best scores the game shows. */
	static String shown() throws Exception {
		// FreeModeTest matches the " best [...]" tail of this string, so its format must stay.
		return Arrays.toString((int[]) get(GameScreen2.class, "sectionScores")) + " rank " + get(game(), "rankResult")
				+ " best " + Arrays.toString((int[]) get(game(), "bestScores"));
	}

	/**
	 * The game restarted, as a phone starts it: in a new JVM whose record store holds what this one's holds now;
	 * there, keys are pressed on the main menu, and when the state is reached, what it shows is answered.
	 */
	static String restart(int stage, int... keys) throws Exception {
		// The record goes through a temp file because the new JVM starts with an empty record
		// store of its own.
		File save = File.createTempFile("KukiYomi1", ".rms");
		save.deleteOnExit();
		FileOutputStream out = new FileOutputStream(save);
		out.write(record());
		out.close();
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "main.Phone", save.getPath(),
				String.valueOf(stage)));
		for (int key : keys) {
			command.add(String.valueOf(key));
		}
		// Merged output is read to its end so the child never blocks on a full pipe. The last
		// "shown: " line wins, and the answer is null if there is none.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String answer = null;
		for (String line; (line = in.readLine()) != null;) {
			if (line.startsWith("shown: ")) {
				answer = line.substring(7);
			}
		}
		// The exit code is not checked. A failed child returns null, which fails the caller's
		// assertion.
		process.waitFor();
		return answer;
	}

	/** The restarted game of restart(). */
	public static void main(String[] args) throws Exception {
		File file = new File(args[0]);
		byte[] save = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		in.readFully(save);
		in.close();
		toMenu(save);
		for (int i = 2; i < args.length; i++) {
			press(Integer.parseInt(args[i]));
			// There are 200 ms between keys so each key is handled on a frame of its own.
			Thread.sleep(200);
		}
		// args[1] is the state to wait for once the keys are pressed. args[2] and on are key
		// codes.
		waitStage(Integer.parseInt(args[1]));
		System.out.println("shown: " + shown());
		// exit ends the child right after printing, whatever emulator threads still run.
		System.exit(0);
	}

	static Object get(Object owner, String name) throws Exception {
		// A Class owner reads a static field. Anything else reads a field declared on its own
		// runtime class, never one from a superclass.
		Class type = owner instanceof Class ? (Class) owner : owner.getClass();
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner instanceof Class ? null : owner);
	}

	static void waitFor(Condition condition) throws Exception {
		// Every wait fails after 60 s, naming the state reached, or -1 when no GameScreen2 is
		// current.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				fail("the game did not get there in 60 s (state " + (midlet != null
						&& midlet.getCurrentScreen() instanceof GameScreen2 ? stage() : -1) + ")");
			}
			Thread.sleep(20);
		}
	}
}
