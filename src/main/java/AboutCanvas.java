/*
 * Shows a static about screen. The constructor picks an image folder from the screen width, loads
 * three images from it and positions them: the about image centred, the nav image centred
 * horizontally at the bottom. startAnimation starts a thread that draws them, and either handled
 * soft key returns to the menu.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class AboutCanvas extends GameCanvas implements Runnable {
	
	private FIRMIDlet midlet;
	// 是否循环
	private boolean running;
	// 屏幕类型
	private int screenType;
	private int width;
	private int height;
	private Image backgroundImage;//背景
	private Image navImage;
	private Image aboutImage;
	private int aboutX;
	private int aboutY;
	private int navX;
	private int navY;

	public AboutCanvas(FIRMIDlet m) {
		super(false);
		width = getWidth();
		height = getHeight();
		midlet = m;
		screenType = FIRMIDlet.screenTypeFor(width);
		try {
			navImage = Image.createImage("/" + screenType + "/nav.png");
			backgroundImage = Image.createImage("/" + screenType+ "/background.png");
			aboutImage = Image.createImage("/" + screenType+ "/about.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The height used for layout is fixed per screen type; other types keep getHeight(). For
		// type 2, an about image 100 pixels tall is placed at y = (220 - 100) / 2 = 110.
		if(screenType == 1)
			height = 320;
		else if(screenType == 2)
			height = 220;
		else if(screenType == 3)
			height = 160;
		aboutX = ( width - aboutImage.getWidth() ) / 2;
		aboutY = ( height - aboutImage.getHeight() ) / 2;
		navX = ( width -navImage.getWidth() ) / 2;
		navY = height-navImage.getHeight();
	}

	public final void startAnimation() {
		running = true;
		new Thread(this).start();
	}

	public final void run() {
		Graphics g = getGraphics();
		while (running) {
			// Cleared before drawing, so the loop draws once and then exits unless something sets
			// it back to true.
			running = false;
			drawScreen(g);
			try {
				Thread.sleep(FIRMIDlet.frameDelay);
			} catch (InterruptedException iex) {
				continue;
			}
		}
	}

	protected final void keyPressed(int keyCode) {
		// Both key codes stop the loop and return to the menu.
		if (keyCode == -7) {
			running = false;
			midlet.showMenu();
		} else if (keyCode == -6) {
			running = false;
			midlet.showMenu();
		}
	}

	/**
	 * 绘制屏幕
	 * 
	 * @param g
	 *            Graphics
	 */
	private void drawScreen(Graphics g) {
		// The background is drawn first so the other two images layer over it; flushGraphics then
		// shows the off-screen buffer.
		g.drawImage(backgroundImage,0,0,Graphics.TOP|Graphics.LEFT);
		g.drawImage(navImage,navX,navY,Graphics.TOP|Graphics.LEFT);
		g.drawImage(aboutImage,aboutX,aboutY,Graphics.TOP|Graphics.LEFT);
		flushGraphics();
	}

}
