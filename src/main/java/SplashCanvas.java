/*
 * Shows a splash image on a GameCanvas, then hands control to the MIDlet's menu after a two-second
 * pause or the first key press, whichever comes first. startCanvas must be called to set the flag
 * and start the drawing thread, and the synchronized showMenu clears the flag so the menu is
 * requested only once.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class SplashCanvas extends GameCanvas implements Runnable {

	private FIRMIDlet midlet;
	// 封面是否还在显示
	private boolean running;
	private Image splashImage;//封面

	public SplashCanvas(FIRMIDlet m) {
		// Passing false keeps key events delivered, so keyPressed can cut the pause short.
		super(false);
		midlet = m;
		int screenType = FIRMIDlet.screenTypeFor(getWidth());
		try {
			// The image folder is chosen from the screen type for the canvas width.
			splashImage = Image.createImage("/" + screenType + "/splash.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void startCanvas() {
		running = true;
		new Thread(this).start();
	}

	public final void run() {
		Graphics g = getGraphics();
		g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		flushGraphics();
		try {
			Thread.sleep(2000);
		} catch (InterruptedException iex) {
		}
		showMenu();
	}

	protected final void keyPressed(int keyCode) {
		showMenu();
	}

	// 停顿结束或按键后进入菜单，只进入一次
	private synchronized void showMenu() {
		// This stays false until startCanvas runs, so earlier key presses do nothing.
		if (running) {
			running = false;
			midlet.showMenu();
		}
	}
}
