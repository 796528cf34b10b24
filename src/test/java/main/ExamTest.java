package main;

import org.junit.Test;

import static org.junit.Assert.*;

/** New game: the intro, the help pages, question 1, and a wrong first answer that ends the exam. */
public class ExamTest {

	@Test
	public void newGameLeadsToQuestionOneAndAWrongFirstAnswerFails() throws Exception {
		Phone.toMenu(null);
		Phone.press(Phone.FIRE); // 新游戏
		Phone.waitStage(47); // the intro text
		Phone.press(Phone.FIRE);
		Phone.waitStage(48); // the help pages
		for (int page = 0; page < 4; page++) {
			Phone.press(Phone.FIRE);
		}
		Phone.waitQuestion(0);
		// Byte 230 is set before any answer is given.
		assertEquals(1, Phone.record()[230]); // the exam is saved as begun

		Phone.press(Phone.FIRE);
		// Stage 55 is the question being played. No key is pressed, so the answer fails unless the
		// id is 68.
		Phone.waitStage(55);
		if (GameData.indexTable[0] == 68) { // the one question that passes by itself
			Phone.keys().keyPressed(Phone.LEFT); // held, it fails
		}
		Phone.waitStage(49); // 你挑战失败！
	}
}
