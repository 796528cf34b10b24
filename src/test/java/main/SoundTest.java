/*
 * Checks that the menu music plays at start. Five LEFT presses in the help menu must bring
 * saveData's volume byte to 0 and stop the music, and one RIGHT must restart it at volume 1.
 */
package main;

import org.junit.Test;

import static org.junit.Assert.*;

public class SoundTest {

	@Test
	public void helpMenuVolumeStopsAndRestartsTheMenuMusic() throws Exception {
		GameScreen2 game = Phone.toMenu(null);
		assertTrue(SoundManager.isPlaying(0));

		Phone.press(Phone.DOWN); // 更多游戏
		Phone.press(Phone.DOWN); // 帮助
		Phone.press(Phone.FIRE);
		Phone.waitStage(83);
		for (int i = 0; i < 5; i++) {
			Phone.press(Phone.LEFT);
		}
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return !SoundManager.isPlaying(0);
			}
		});
		assertEquals(0, game.saveData[2]);

		Phone.press(Phone.RIGHT);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return SoundManager.isPlaying(0);
			}
		});
		assertEquals(1, game.saveData[2]);
	}
}
