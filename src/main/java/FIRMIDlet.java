import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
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
	 * 分类选择
	 */
	private HelpCanvas selectCanvas;
	/**
	 * 游戏说明
	 */
	private OptionsCanvas helpCanvas;
	/**
	 * 游戏设置
	 */
	private MoreGameCanvas confirmCanvas;
	private Image image;
	/**
	 * 游戏关于
	 */
	private AboutCanvas aboutCanvas;
	/**
	 * 暂停
	 */
	private PauseCanvas pauseCanvas;
	/**
	 * 游戏结束
	 */
	private HelpNavCanvas endCanvas;
	/**
	 * 游戏退出
	 */
	private ExitCanvas exitCanvas;
	/**
	 * 结果画面
	 */
	private MenuCanvas2 resultCanvas;
	/**
	 * 动画刷新
	 */
	public static long frameDelay = 20;
	
	/**
	 * 人人对战、人机对战
	 */
	public static int MODE_ONE = 0x01,MODE_TWO = 0x02;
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
					STATE_HELP = 0x03, STATE_SELECT= 0x04, 
					STATE_ABOUT = 0x05,STATE_OPTIONS= 0x06, 
					STATE_EXIT = 0x07,STATE_LEVEL = 0X09;
	private static int STATE_RESULT = 0x08;
	private int currentState;
	
	public FIRMIDlet()
	{
		loadOptions(); 
		image = null;
		System.gc();
	}
	public void startApp() {   
		try
		{
			if (paused)
	        {
	            showPause();
	            return;
	        }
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
		paused = false;
		currentState = STATE_GAME;
		display.setCurrent(boardCanvas); 
	}
	
	/**
	 * @see 显示分类列表界面
	 */
	public final void showLevel(int type)
	{
		System.gc();
		if(selectCanvas == null){
			selectCanvas = new HelpCanvas(this);
			selectCanvas.setFullScreenMode(true);
		}
		if(type == MODE_ONE)
			currentState = STATE_SELECT;
		else
			currentState = STATE_LEVEL;
		selectCanvas.setTargetState(type);
		selectCanvas.startCanvas();
		display.setCurrent(selectCanvas);
	}
	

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
	 * @see 显示游戏说明界面
	 */
	public final void showHelp()
	{
		 System.gc(); 
		 if(helpCanvas == null){
			 helpCanvas = new OptionsCanvas(this);
			 helpCanvas.setFullScreenMode(true);
			}
		 currentState = STATE_HELP;
		 helpCanvas.startCanvas();
		 display.setCurrent(helpCanvas);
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
	 * @see 显示结果画面
	 */
	public final void showResult()
	{
		 System.gc();
		if(resultCanvas == null){
			resultCanvas = new MenuCanvas2(this);
			resultCanvas.setFullScreenMode(true);
		}
		currentState = STATE_RESULT;
		resultCanvas.startCanvas(); 
		display.setCurrent(resultCanvas);
	}

	/**
	 * @see 显示游戏结束界面
	 */
	public final void showEnd()
	{
		 System.gc();
		if(endCanvas == null){
			endCanvas = new HelpNavCanvas(this);
			endCanvas.setFullScreenMode(true);
		}
		currentState = STATE_RESULT;
		endCanvas.startCanvas(); 
		display.setCurrent(endCanvas);
	}
	
	/**
	 * 打开WAP网站链接
	 */
	public final void openWebsite() {
	   try {
	         boolean requestHandled = platformRequest("http://games.example");
	         if (requestHandled) {
	        	 quit();
	         }
	    }
	    catch (ConnectionNotFoundException connectionNotFoundException) {
	    	connectionNotFoundException.printStackTrace();
	     }
	     finally {
	    	 quit();
	     }
	}
	
	/**
	 * 退出游戏
	 */
	public final void quit()
	{
		System.gc(); 
	    destroyApp(false);
	    notifyDestroyed();
	}
	
	/**
	 * 游戏设置界面
	 */
	public final void showConfirm(boolean exit)
	{
		System.gc();
		if(confirmCanvas == null){
			confirmCanvas = new MoreGameCanvas(this);
			confirmCanvas.setFullScreenMode(true);
		}
		confirmCanvas.setNavSelected(exit);
		if(exit)
			currentState = STATE_EXIT;
		else
			currentState = STATE_OPTIONS;
		confirmCanvas.startCanvas();
		display.setCurrent(confirmCanvas);
	}
	
	private void loadOptions()	{
		RecordStore rs;

		try {
			rs = RecordStore.openRecordStore("Options", true);

			if(rs.getNumRecords()>0)	{//如果曾保存过
				byte[] data = rs.getRecord(1);
				if(data.length>=3){
				    // 棋盘大小
				    boardSize = data[0]; // 0
				    if(boardSize<10)boardSize = 10;
				    if(boardSize>20)boardSize = 20;
				    // 是否电脑先手
				    computerFirst = data[1]==1;
				    // 电脑等级
				    degree = data[2]; // 2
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
			degree = 4;
		    boardSize = 15;
		    computerFirst = true;
			re.printStackTrace();
		}	

	}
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
	public final void setBoardSize(int i) { boardSize = i; }
	public final void setComputerFirst(boolean b) { computerFirst = b; }
	public final void setDegree(int i) { degree = i; }

}
