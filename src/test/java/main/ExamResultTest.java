/*
 * Resumes a saved exam at question 21, where a self-passing question precedes one that fails with
 * no key, and reads each answer's result text from the following number screen.
 */
package main;

import org.junit.Test;

import static org.junit.Assert.*;

public class ExamResultTest {

	@Test
	public void theResultOfAnAnswerIsShownOnTheNextNumberScreen() throws Exception {
		int[] order = GameData.buildIndexTable();
		order[20] = 70; // passes by itself
		order[21] = 0; // fails with no key
		Phone.toMenu(Phone.examSave(20, order));
		Phone.press(Phone.FIRE); // 继续
		Phone.waitQuestion(20);
		Phone.press(Phone.FIRE);
		Phone.waitQuestion(21);
		assertTrue(Phone.showsResult("正确"));
		assertFalse(Phone.showsResult("错误"));

		Phone.press(Phone.FIRE);
		Phone.waitQuestion(22);
		assertTrue(Phone.showsResult("错误"));
	}
}
