package main;

import org.junit.Test;

import static org.junit.Assert.*;

public class ExamResultTest {

	static boolean showsResult(String text) {
		return Phone.shows(text, 120 - GameScreen2.textFont.stringWidth(text) / 2, 200, 36, 0x000000, 0xFFFFFF);
	}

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
		assertTrue(showsResult("正确"));
		assertFalse(showsResult("错误"));

		Phone.press(Phone.FIRE);
		Phone.waitQuestion(22);
		assertTrue(showsResult("错误"));
	}
}
