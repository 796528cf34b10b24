/*
 * Collects the text of every MicroEmulator message, then walks the exit dialog from the main menu:
 * 否 goes back to the menu, while 是 and then 确定 destroy the MIDlet, and the collected text must
 * hold the portal link.
 */
package main;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import static org.junit.Assert.*;

public class ExitTest {

	@Test
	public void exitAsksThenLinksToThePortalAndEndsTheMIDlet() throws Exception {
		final List<String> requests = new ArrayList<String>();
		// Registered before the MIDlet starts, so messages raised at any point of the run are
		// caught.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				requests.add(text);
			}
		});
		Phone.toMenu(null);
		Phone.press(Phone.SOFT_RIGHT); // 退出
		Phone.waitStage(137);
		Phone.press(Phone.SOFT_LEFT); // 否
		Phone.waitStage(33);

		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitStage(137);
		Phone.press(Phone.SOFT_RIGHT); // 是
		Phone.waitStage(138);
		Phone.press(Phone.SOFT_LEFT); // 确定: the portal, then the end
		Phone.waitDestroyed();
		// The list's text is the failure message, so a miss shows what was requested instead.
		assertTrue(requests.toString(), requests.toString().contains("http://portal.example/go/jpgd"));
	}
}
