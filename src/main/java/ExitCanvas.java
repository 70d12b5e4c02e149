/*
 * Shows a two-choice exit screen: a background, a highlight bar and a prompt image placed on a
 * fixed logical height for the screen type. startRendering starts a thread that redraws only when
 * keyPressed sets needsRedraw, checking every FIRMIDlet.frameDelay ms, and hideNotify ends that
 * thread by clearing renderThread. Up and down keys move the highlight between two rows; fire on
 * row 1 opens the more-games screen in exit mode, and on row 2 returns to the main menu.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class ExitCanvas extends GameCanvas implements Runnable {
	
	private boolean needsRedraw;
	/**
	 * Compared with the running thread on every loop pass, so nulling it or starting a new thread
	 * makes an older loop exit.
	 */
	private Thread renderThread;//绘制线程，离开画面时为空
	private FIRMIDlet midlet;

	private Image backgroundImage;//背景
	private Image selectImage;//选中项图片
	private Image exitImage;
	
	private int exitX;
    private int exitY;
	/**
	 * Row number in the range 1 to 2, kept in step with selectY by keyPressed.
	 */
	private int selected = 1;
	private int interval;
	private int selectX;
	private int selectY;
	private int maxY;
	private int minY;
	private int screenType;
	// 退出图片高度
	private int exitHeight;
	private int exitWidth;
	private int width = getWidth();
	private int height = getHeight();

	public ExitCanvas(FIRMIDlet m) {
		super(false);

		midlet = m;
		screenType = FIRMIDlet.screenTypeFor(width);
		try {
			backgroundImage = Image.createImage("/" + screenType + "/background.png");
			selectImage = Image.createImage("/" + screenType+ "/select.png");
			exitImage = Image.createImage("/" + screenType+ "/exit.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		exitHeight = exitImage.getHeight();
		exitWidth = exitImage.getWidth();
		// The two rows are one highlight-height apart, so minY and maxY bound exactly two
		// positions.
		interval = selectImage.getHeight();
		// screenTypeFor only returns 1, 2 or 3, so the device height is always replaced by the
		// layout height of the art.
		if(screenType == 1)
			height = 320;
		else if(screenType == 2)
			height = 220;
		else if(screenType == 3)
			height = 160;
		// Centres the prompt; for example a 200-pixel-wide image on a 240-wide screen gives exitX
		// = 20.
		exitX = (width-exitWidth)/2;
		exitY = (height-exitHeight)/2;
		// Starts the highlight halfway between the left margin and the prompt's left edge; with
		// exitX 20 and a 10-pixel highlight, selectX = 20 - 5 = 15.
		selectX = exitX-(exitX-selectImage.getWidth())/2;
		selectY = exitY+(exitY/2)-selectImage.getHeight()/2;

		maxY = selectY+interval;
		minY = selectY;
	}

	
	public final void startRendering() {
		needsRedraw = true;
		renderThread = new Thread(this);
		renderThread.start();
	}

	protected final void hideNotify() {
		renderThread = null;
	}

	public final void run() {
		Graphics g = getGraphics();//得到图形上下文
		while (renderThread == Thread.currentThread()) {
			if(needsRedraw) {
				drawScreen(g);
				needsRedraw = false;
			}
			try {
				Thread.sleep(FIRMIDlet.frameDelay);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected final void keyPressed(int keyCode) {
			// 按键处理
			switch (keyCode) {
			// Raw code -2 shares the KEY_NUM8 branch, just as -1 shares KEY_NUM2 and -5 shares
			// KEY_NUM5.
			case -2:
			case KEY_NUM8:
				needsRedraw = true;
		        // Clamped so extra presses on the last row leave the highlight where it is.
		        selectY = Math.min(maxY,selectY+interval);
		        selected = Math.min(2, selected+1);
		        break;
			case -1:
			case KEY_NUM2:
				needsRedraw = true;
				selectY = Math.max(minY,selectY-interval);
				selected = Math.max(1, selected-1);
				break;
			case -5:
			case KEY_NUM5:
				if(selected == 1)
					midlet.showMoreGame(true);
				else if(selected == 2)
				{
					// Drops any pending redraw before the menu takes over the display.
					needsRedraw = false;
					midlet.showMenu();
				}
				break;
			} 
	}
	
	/**
	 * 绘制屏幕
	 * 
	 * @param g
	 *            Graphics
	 */
	private void drawScreen(Graphics g) {
		// Drawn back to front, so the prompt sits above the highlight and both sit above the
		// background; flushGraphics then shows the off-screen buffer.
		g.drawImage(backgroundImage,0,0,Graphics.TOP|Graphics.LEFT);
		g.drawImage(selectImage,selectX,selectY,Graphics.TOP|Graphics.LEFT);
		g.drawImage(exitImage,exitX,exitY,Graphics.TOP|Graphics.LEFT);
		flushGraphics();
		serviceRepaints();
	}
}
