/*
 * Starts with no save and, once the main menu shows, checks the question labels, the line table,
 * the chapter positions and the cached menu sprite sheet that loading left in static fields.
 */
package main;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.*;

public class ResourcesTest {

	@Test
	public void loadingEndsOnTheMainMenuWithWhatItRead() throws Exception {
		Phone.toMenu(null);

		assertEquals("第1题", GameData.labels[0]);
		assertEquals("第107题", GameData.labels[106]);
		assertEquals("第107题 台词3", GameData.labelTable[106][2]);
		assertEquals(60, GameData.chapterPositions[0]);
		assertEquals(90, GameData.chapterPositions[99]);
		Image menuSprites = ((Image[]) Phone.get(GameScreen2.class, "imageCache"))[5];
		assertNotNull(menuSprites);
		assertEquals(256, menuSprites.getWidth());
	}
}
