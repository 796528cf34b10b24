package main;

import org.junit.Test;

import static org.junit.Assert.*;

public class ExamEndTest {
	/**
	 * This is shared by both tests so that the exam is played once per JVM. The method is
	 * synchronized in case the tests run in parallel.
	 */
	static String end;

	/** Resumes a saved exam at question 46 and answers the last five: one wrong, four right. */
	static synchronized void finishExam() throws Exception {
		if (end != null) {
			return;
		}
		int[] order = GameData.buildIndexTable();
		order[45] = 77; // fails with no key; unlocks free mode's first difficulty
		for (int i = 46; i < 50; i++) {
			order[i] = 70; // passes by itself
		}
		Phone.toMenu(Phone.examSave(45, order));
		Phone.press(Phone.FIRE); // 继续
		// FIRE leaves each number screen. No key is pressed after that, so ids 77 and 70 decide
		// wrong or right by themselves.
		for (int q = 45; q < 50; q++) {
			Phone.waitQuestion(q);
			Phone.press(Phone.FIRE);
		}
		Phone.waitStage(64); // the comment after every 5th answer
		Phone.waitStage(67); // the radar and the rank
		end = Phone.shown();
	}

	@Test
	public void theFiftiethAnswerShowsTheRadarAndTheRankAndUnlocks() throws Exception {
		finishExam();
		int[] scores = (int[]) Phone.get(GameScreen2.class, "sectionScores");
		assertEquals(100, scores[0]);
		assertTrue(scores[2] < 100); // question 77's part
		// The byte checks below read the record the game wrote once the fiftieth answer was shown.
		assertEquals(2, Phone.get(Phone.game(), "rankResult")); // 圣斗士: 49 right, best in the first part
		byte[] record = Phone.record();
		assertEquals(1, record[3]); // learn mode and last result
		assertEquals(1, record[4]); // free mode's first difficulty
		assertEquals(0, record[230]); // no exam left to continue
	}

	@Test
	public void lastResultAfterARestartShowsTheSameRankAndScores() throws Exception {
		finishExam();
		assertEquals(end, Phone.restart(103, Phone.UP, Phone.FIRE)); // UP wraps to 上次成绩
	}
}
