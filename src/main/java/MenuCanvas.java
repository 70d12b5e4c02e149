/*
 * Draws the main menu as a background, a highlight bar and one image that holds all six entries,
 * using the same on-demand render thread as the exit screen. Layout values depend on the screen
 * type: a fixed logical height and a per-entry step of 24, 20 or 15 pixels. Up and down move the
 * highlight by one step and clamp the entry to 1 to 6. Fire calls the matching FIRMIDlet show
 * method.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MenuCanvas extends GameCanvas implements Runnable {

	private FIRMIDlet midlet;

	private Image backgroundImage;//背景
	private Image selectImage;//选中项图片
	private Image menuImage;//菜单项（一张图）
	//显示状态与定时
	private boolean needsRedraw;
	private Thread renderThread;//绘制线程，离开画面时为空
	private int menuX;
    private int menuY;
	/**
	 * Height of the whole six-entry menu image, used only to find the bottom highlight position.
	 */
	private int itemHeight;
	private int selectX;
	private int selectY;
	private int maxY;
	private int minY;
	/**
	 * Pixel distance between entries; it is left at 0 only if screenTypeFor were to return
	 * something other than 1 to 3, which it does not.
	 */
	private int step;
	// 当前选中项
	private int selected = 1;
	private int width = getWidth();
	private int height = getHeight();
	
	public MenuCanvas(FIRMIDlet m) {
		super(false);

		midlet = m;
		int screenType = FIRMIDlet.screenTypeFor(width);
		try {
			backgroundImage = Image.createImage("/" + screenType + "/index.png");
			selectImage = Image.createImage("/" + screenType+ "/select.png");
			menuImage = Image.createImage("/" + screenType+ "/menu.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(screenType == 1)
		{
			height = 320;
			step = 24;
		}
		else 	if(screenType == 2)
		{
			height = 220;
			step = 20;
		}
		else if(screenType == 3)
		{
			height = 160;
			step = 15;
		}

		itemHeight = menuImage.getHeight();
		// With the TOP|LEFT anchor, the menu image's left edge sits at the horizontal centre; on a
		// 240-wide screen that is x = 120.
		menuX = width/2;
		menuY = height/2;
		selectX = menuX - selectImage.getWidth()/6;
		// On screen type 1 the height is 320, so menuY is 160, and the highlight starts a quarter
		// of its own height above that.
		selectY = menuY - selectImage.getHeight()/4;
		// Bottom position, reached by entry 6 no matter how many steps that is.
		maxY = selectY+itemHeight-selectImage.getHeight()/2;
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
		// Loop ends once hideNotify nulls renderThread or startRendering replaces it.
		while (renderThread == Thread.currentThread()) {
			if(needsRedraw) {
				g.drawImage(backgroundImage,0,0,Graphics.TOP|Graphics.LEFT);
				g.drawImage(selectImage,selectX,selectY,Graphics.TOP|Graphics.LEFT);
				g.drawImage(menuImage,menuX,menuY,Graphics.TOP|Graphics.LEFT);
				flushGraphics(); // 图片刷屏显示
				serviceRepaints();
				needsRedraw = false;
			}
			try {
				Thread.sleep(FIRMIDlet.frameDelay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	protected final void keyPressed(int keyCode) {
			// 按键处理
				switch (keyCode) {
				case -2:
				case KEY_NUM8:{
					needsRedraw = true;
					// Entry 6 snaps to maxY, so the last row is reached even when five steps would
					// not match the image; pressing down again keeps selectY at maxY.
					selected = Math.min(6, selected+1);
					if(selected == 6)
						selectY = maxY;
					else
						selectY += step;
					break;
				}
				case -1:
				case KEY_NUM2:{
					needsRedraw = true;
					// Entry 1 snaps back to minY; moving up from entry 6 subtracts step from maxY,
					// not from the step-based position.
					selected = Math.max(1, selected-1);
					if(selected == 1)
						selectY = minY;
					else
						selectY -= step;
					break;
				}
				case -5:
				case KEY_NUM5:{
					// 触发！
					needsRedraw = false;
					// Entries in order: new game, options, help from the menu, about, more games
					// (not in exit mode), and the exit screen.
					if(selected == 1)
						midlet.showBoard(true);
					else if(selected == 2)
						midlet.showOptions();
					//游戏说明
					else if(selected == 3)
						midlet.showHelp(FIRMIDlet.HELP_FROM_MENU);
					else if(selected == 4)
						midlet.showAbout();
					else if(selected == 5)
						midlet.showMoreGame(false);
					else if(selected == 6)
						midlet.showExit();
					break;
				}
			}

	}
}
