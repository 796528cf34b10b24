/*
 * Plays free mode's first difficulty from a save that unlocks it: holding UP raises comboCount to
 * at least 2, and releasing UP ends the run. The best combo must then be stored in record bytes 10
 * to 13, stay there after a run with no right answer, and appear after a restart.
 */
package main;

import org.junit.Test;

import static org.junit.Assert.*;

public class FreeModeTest {

	static int combo() throws Exception {
		return ((Integer) Phone.get(Phone.game(), "comboCount")).intValue();
	}

	static int keptBest() throws Exception {
		byte[] record = Phone.record();
		// Reads the four bytes as a big-endian int; masking with 0xFF stops negative bytes from
		// sign-extending, so bytes 0, 0, 0, 3 give 3.
		return (record[10] & 0xFF) << 24 | (record[11] & 0xFF) << 16 | (record[12] & 0xFF) << 8 | (record[13] & 0xFF);
	}

	@Test
	public void rightAnswersRaiseTheComboAWrongOneEndsTheRunAndTheBestIsKept() throws Exception {
		Phone.toMenu(Phone.save(4)); // the first difficulty unlocked
		Phone.press(Phone.DOWN); // 闲人模式
		Phone.press(Phone.FIRE);
		Phone.waitStage(35);
		Phone.press(Phone.FIRE); // the first difficulty: jump the obstacles with UP
		Phone.waitStage(38);
		Phone.keys().keyPressed(Phone.UP);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() throws Exception {
				return combo() >= 2;
			}
		});
		Phone.keys().keyReleased(Phone.UP); // the next one is missed
		Phone.waitStage(35);
		int best = combo();
		assertTrue(best >= 2);
		assertEquals(best, keptBest());

		Phone.press(Phone.FIRE); // a run with no answer right
		Phone.waitStage(38);
		Phone.waitStage(35);
		assertEquals(0, combo());
		assertEquals(best, keptBest());

		assertTrue(Phone.restart(33).endsWith("best [" + best + ", 0, 0, 0, 0]"));
	}
}
