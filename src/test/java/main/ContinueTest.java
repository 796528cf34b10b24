package main;

import org.junit.Test;

import static org.junit.Assert.*;

public class ContinueTest {

	@Test
	public void aSavedExamResumesAtItsQuestionWhenTheGameStartsAgain() throws Exception {
		// Swapping entry i with entry 49 - i reverses the first 50 ids, so the asserted table can
		// only have come from the save.
		int[] order = GameData.buildIndexTable();
		for (int i = 0; i < 25; i++) { // an order of its own, as shuffleQuestions leaves it
			int swap = order[i];
			order[i] = order[49 - i];
			order[49 - i] = swap;
		}
		Phone.toMenu(Phone.examSave(7, order));
		Phone.press(Phone.FIRE); // 继续, the first item while an exam is saved
		Phone.waitQuestion(7); // the number screen of question 8
		assertArrayEquals(order, GameData.indexTable);
	}
}
