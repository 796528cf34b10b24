package main;

import org.junit.Test;

import static org.junit.Assert.*;

/** The exam: new game, the result of an answer, continue, the end and the last result. */
public class ExamTest {

	static int questionIndex() throws Exception {
		return ((Integer) Phone.get(Phone.game(), "questionIndex")).intValue();
	}

	/** Waits for the number screen of the question at this index. */
	static void waitQuestion(final int index) throws Exception {
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() throws Exception {
				return Phone.stage() == 53 && questionIndex() == index;
			}
		});
		Thread.sleep(200);
	}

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
		waitQuestion(0);
		assertEquals(1, Phone.record()[230]); // the exam is saved as begun

		Phone.press(Phone.FIRE);
		Phone.waitStage(55);
		if (GameData.indexTable[0] == 68) { // the one question that passes by itself
			Phone.keys().keyPressed(Phone.LEFT); // held, it fails
		}
		Phone.waitStage(49); // 你挑战失败！
	}
}
