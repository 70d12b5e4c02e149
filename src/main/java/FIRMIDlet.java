/*
 * Runs the game's lifecycle and moves between its screens. Each show method builds its canvas on
 * first use, switches it to full screen, records currentState, starts the canvas and makes it
 * current. The canvases call these methods back to move from screen to screen. Board size,
 * computer-first and difficulty come from the "Options" record store, which is read in the
 * constructor and again before every board display. A pause sets paused, so the next startApp
 * shows the pause screen.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class FIRMIDlet extends MIDlet {
	
	/**
	 * 显示
	 */
	private Display display = Display.getDisplay(this);
	/**
	 * 封面
	 */
	private SplashCanvas splashCanvas;
	/**
	 * 菜单
	 */
	private MenuCanvas menuCanvas;
	/**
	 * 游戏画面
	 */
	private BoardCanvas boardCanvas;
	/**
	 * 游戏说明
	 */
	private HelpCanvas helpCanvas;
	/**
	 * 游戏设置
	 */
	private OptionsCanvas optionsCanvas;
	/**
	 * 更多游戏
	 */
	private MoreGameCanvas moreGameCanvas;
	/**
	 * 游戏关于
	 */
	private AboutCanvas aboutCanvas;
	/**
	 * 暂停
	 */
	private PauseCanvas pauseCanvas;
	/**
	 * 返回菜单
	 */
	private HelpNavCanvas returnMenuCanvas;
	/**
	 * 游戏退出
	 */
	private ExitCanvas exitCanvas;
	/**
	 * 游戏菜单
	 */
	private MenuCanvas2 gameMenuCanvas;
	/**
	 * 动画刷新
	 */
	public static long frameDelay = 20;
	
	/**
	 * 从主菜单、从游戏菜单打开游戏说明
	 */
	public static int HELP_FROM_MENU = 0x01,HELP_FROM_GAME = 0x02;
	/**
	 * 棋盘大小、是否电脑先手、电脑等级
	 */
	private int boardSize,degree;
	private boolean computerFirst;
	/**
	 * 是否暂停
	 */
	private boolean paused = false;

	/**
	 * 游戏状态
	 */
	public static int STATE_START = 0x01,STATE_GAME = 0x02,
					STATE_OPTIONS = 0x03, STATE_HELP= 0x04, 
					STATE_ABOUT = 0x05,STATE_MORE_GAME= 0x06, 
					STATE_EXIT = 0x07,STATE_GAME_HELP = 0X09;
	/**
	 * Shared by the in-game menu and the return-menu screen.
	 */
	private static int STATE_GAME_MENU = 0x08;
	/**
	 * Set by every show method except showPause, and read through getState.
	 */
	private int currentState;
	
	public FIRMIDlet()
	{
		// Options are loaded before any screen exists, so the board gets stored or default values.
		loadOptions(); 
		System.gc();
	}
	public void startApp() {   
		try
		{
			// After pauseApp, a resume shows the pause screen and skips the splash.
			if (paused)
	        {
	            showPause();
	            return;
	        }
			// showMenu drops the splash reference, so a later startApp builds a fresh splash.
			if (splashCanvas == null)
			{
				System.gc();
				splashCanvas = new SplashCanvas(this);
				splashCanvas.setFullScreenMode(true);
			}
			currentState = STATE_START;
			splashCanvas.startCanvas();
			display.setCurrent(splashCanvas);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public void pauseApp() 
	{
		this.paused = true;
		resumeRequest();
	}
	public void destroyApp(boolean unconditional) 
	{
		System.gc();
	}
	/**
	 * @see 显示菜单界面
	 */
	public final void showMenu()
	{
		System.gc();
		// Lets the splash canvas and its images be collected once the menu is up.
		if(splashCanvas!=null)
			splashCanvas = null;
		if(menuCanvas == null)
		{
			menuCanvas = new MenuCanvas(this);
			menuCanvas.setFullScreenMode(true);
		}
		currentState = STATE_START;
		menuCanvas.startRendering();
		Display.getDisplay(this).setCurrent(menuCanvas); 
	}
	
	/**
	 * @see 显示游戏画面
	 */
	public final void showBoard(boolean isNew)
	{
		System.gc();
		// Reads the store again, so values written since the last load apply; any value set
		// through the setters is overwritten here by the stored or default one.
		loadOptions();
		if(boardCanvas == null)
		{
			boardCanvas = new BoardCanvas(this);
			boardCanvas.setOptions(boardSize, computerFirst, degree);
			boardCanvas.newGame();
			boardCanvas.setFullScreenMode(true);
		}
		else
		{
			boardCanvas.setOptions(boardSize, computerFirst, degree);
		}
		if(isNew)
			boardCanvas.newGame();
		// Showing the board clears the pause, so a later startApp goes to the splash again.
		paused = false;
		currentState = STATE_GAME;
		display.setCurrent(boardCanvas); 
	}
	
	/**
	 * @see 显示游戏说明界面
	 */
	public final void showHelp(int type)
	{
		System.gc();
		if(helpCanvas == null){
			helpCanvas = new HelpCanvas(this);
			helpCanvas.setFullScreenMode(true);
		}
		// Any value other than HELP_FROM_MENU counts as opened from the game.
		if(type == HELP_FROM_MENU)
			currentState = STATE_HELP;
		else
			currentState = STATE_GAME_HELP;
		helpCanvas.setTargetState(type);
		helpCanvas.startCanvas();
		display.setCurrent(helpCanvas);
	}
	

	/**
	 * Leaves currentState as it was, so getState still reports the screen that was paused.
	 */
	public final void showPause()
	{
		 System.gc();
	        if (pauseCanvas == null)
	        {
	        	pauseCanvas = new PauseCanvas(this);
	        	pauseCanvas.setFullScreenMode(true);
	        }
	        pauseCanvas.startCanvas();
	        display.setCurrent(pauseCanvas);
	}
	
	/**
	 *@see 显示关于界面
	 */
	public final void showAbout()
	{
		 System.gc();
		 try
		 {
			 if(aboutCanvas == null){
					aboutCanvas = new AboutCanvas(this);
					aboutCanvas.setFullScreenMode(true);
				}
			 currentState = STATE_ABOUT; 
			 aboutCanvas.startAnimation();
			 display.setCurrent(aboutCanvas); 
		 }
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * @see 显示游戏设置界面
	 */
	public final void showOptions()
	{
		 System.gc(); 
		 if(optionsCanvas == null){
			 optionsCanvas = new OptionsCanvas(this);
			 optionsCanvas.setFullScreenMode(true);
			}
		 currentState = STATE_OPTIONS;
		 optionsCanvas.startCanvas();
		 display.setCurrent(optionsCanvas);
	}
	
	/**
	 * @see 显示退出界面
	 */
	public final void showExit()
	{
		 System.gc();
		if(exitCanvas == null){
			exitCanvas = new ExitCanvas(this);
			exitCanvas.setFullScreenMode(true);
		}
		currentState = STATE_EXIT;
		exitCanvas.startRendering(); 
		display.setCurrent(exitCanvas);
	}

	/**
	 * @see 显示游戏菜单界面
	 */
	public final void showGameMenu()
	{
		 System.gc();
		if(gameMenuCanvas == null){
			gameMenuCanvas = new MenuCanvas2(this);
			gameMenuCanvas.setFullScreenMode(true);
		}
		currentState = STATE_GAME_MENU;
		gameMenuCanvas.startCanvas(); 
		display.setCurrent(gameMenuCanvas);
	}

	/**
	 * @see 显示返回菜单界面
	 */
	public final void showReturnMenu()
	{
		 System.gc();
		if(returnMenuCanvas == null){
			returnMenuCanvas = new HelpNavCanvas(this);
			returnMenuCanvas.setFullScreenMode(true);
		}
		// Uses the same state as the in-game menu.
		currentState = STATE_GAME_MENU;
		returnMenuCanvas.startCanvas(); 
		display.setCurrent(returnMenuCanvas);
	}
	
	/**
	 * 打开WAP网站链接
	 */
	public final void openWebsite() {
	   try {
	         // platformRequest returns true when the app must exit before the request can be
	         // served, and quit is called then.
	         boolean requestHandled = platformRequest("http://games.example");
	         if (requestHandled) {
	        	 quit();
	         }
	    }
	    catch (ConnectionNotFoundException connectionNotFoundException) {
	    	connectionNotFoundException.printStackTrace();
	     }
	     finally {
	    	 // Runs whether the request succeeded, failed or threw, so the app always quits after
	    	 // an attempt.
	    	 quit();
	     }
	}
	
	/**
	 * 退出游戏
	 */
	public final void quit()
	{
		System.gc(); 
	    // destroyApp does its cleanup first, and then notifyDestroyed tells the application
	    // manager the app has ended.
	    destroyApp(false);
	    notifyDestroyed();
	}
	
	/**
	 * 更多游戏界面
	 */
	public final void showMoreGame(boolean exit)
	{
		System.gc();
		if(moreGameCanvas == null){
			moreGameCanvas = new MoreGameCanvas(this);
			moreGameCanvas.setFullScreenMode(true);
		}
		// exit is true when the screen is reached from the exit screen; it sets the canvas's
		// navigation choice and records STATE_EXIT instead of STATE_MORE_GAME.
		moreGameCanvas.setNavSelected(exit);
		if(exit)
			currentState = STATE_EXIT;
		else
			currentState = STATE_MORE_GAME;
		moreGameCanvas.startCanvas();
		display.setCurrent(moreGameCanvas);
	}
	
	private void loadOptions()	{
		RecordStore rs;

		try {
			// Opens the store, creating it if it does not exist; record 1 holds board size, a
			// computer-first byte (1 means true) and difficulty.
			rs = RecordStore.openRecordStore("Options", true);

			if(rs.getNumRecords()>0)	{//如果曾保存过
				byte[] data = rs.getRecord(1);
				// Records shorter than three bytes fall back to the defaults.
				if(data.length>=3){
				    // 棋盘大小
				    boardSize = data[0]; // 0
				    // Clamps to 10 to 20; a stored 25 becomes 20, and 5 or any negative byte
				    // becomes 10.
				    if(boardSize<10)boardSize = 10;
				    if(boardSize>20)boardSize = 20;
				    // 是否电脑先手
				    computerFirst = data[1]==1;
				    // 电脑等级
				    degree = data[2]; // 2
				    // Clamps difficulty to 1 to 4; a stored 0 becomes 1 and 7 becomes 4.
				    if(degree<=0)degree = 1;
				    if(degree>4)degree = 4;
				}else{
					degree = 4;
				    boardSize = 15;
				    computerFirst = true;
				}
			} else
			{
				degree = 4;
			    boardSize = 15;
			    computerFirst = true;
			}
			
			rs.closeRecordStore();
		} catch (RecordStoreException re) {
			// If the store cannot be opened or read, the same defaults are used: size 15, computer
			// first, difficulty 4.
			degree = 4;
		    boardSize = 15;
		    computerFirst = true;
			re.printStackTrace();
		}	

	}
	/**
	 * Maps a screen width to the image folder index used in paths such as "/2/select.png": 240
	 * gives 1, 176 gives 2, 128 gives 3, and any other width falls back to 1.
	 */
	public static int screenTypeFor(int width)
	{
		if(width == 240)
		{
			return 1;
		}
		else if(width == 176)
		{
			return 2;
		}
		else if(width == 128)
		{
			return 3;
		}
		else 
			return 1;
	}
	public final int getState() {
		return currentState;
	}
	public final boolean isPaused() { return paused; }
	public final void setPaused(boolean b) { paused = b; }
	/**
	 * These setters change only the fields in memory; showBoard reloads from the store and
	 * overwrites them.
	 */
	public final void setBoardSize(int i) { boardSize = i; }
	public final void setComputerFirst(boolean b) { computerFirst = b; }
	public final void setDegree(int i) { degree = i; }

}
