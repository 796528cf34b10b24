/*
 * Calls platformRequest with a fixed URL on its own thread; if isdestroy is set, it then waits one
 * second and destroys the application, ignoring any exception.
 */
package gmode.framework;

public final class PlatformLinkThread extends Thread {
	/**
	 * midlet 对象
	 */
	private GmApplication app = null;

	private boolean isdestroy = false;

	public PlatformLinkThread(GmApplication app, boolean isdestroy) {
		this.app = app;
		this.isdestroy = isdestroy;
	}

	public final void run() {
		try {

			this.app.platformRequest("http://portal.example/go/jpgd");

			if (!this.isdestroy)
				return;
			Thread.sleep(1000L);
			this.app.destroyApp(true);
		} catch (Exception e) {
		}
	}
}
