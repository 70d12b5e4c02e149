/*
 * Shows a pause screen with a centred pause image and a return bar at the bottom; startCanvas
 * starts a thread that draws it once. Pressing -6 reads the midlet's current state and reopens the
 * matching screen, so that state has to still describe the interrupted screen while this canvas is
 * shown. Help is reopened with a different origin depending on whether the state is the menu help
 * or the in-game help. Any state not listed leads to the game menu, and keys other than -6 are
 * ignored.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * PauseCanvas provides the pause screen display
 */
public final class PauseCanvas extends GameCanvas implements Runnable {
    private Image backgroundImage;

    private Image returnImage;

    private Image pauseImage;

    /**
     * These initialisers run after super(false), so the canvas already has a size to report.
     */
    private int screenWidth = getWidth();

    private int screenHeight = getHeight();

    private int screenType;

    private int returnX;

    private int returnY;

    private int pauseX;

    private int pauseY;

    private int pauseWidth;
    private int pauseHeight;

    private FIRMIDlet midlet;

    private boolean running;

    /**
     * Construct pause canvas
     * @param midlet parent FIRMIDlet
     */
    public PauseCanvas(FIRMIDlet midlet) {
        super(false);
        this.midlet = midlet;

        // Load images
        screenType = FIRMIDlet.screenTypeFor(screenWidth);
        try {
            returnImage = Image.createImage("/" + screenType + "/return.png");
            backgroundImage = Image.createImage("/" + screenType + "/background.png");
            pauseImage = Image.createImage("/" + screenType + "/pause.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Screen types 1 to 3 fix the height at 320, 220 or 160; other types keep the measured
        // height.
        if (screenType == 1) {
            screenHeight = 320;
        } else if (screenType == 2) {
            screenHeight = 220;
        } else if (screenType == 3) {
            screenHeight = 160;
        }

        pauseHeight=pauseImage.getHeight();
        pauseWidth = pauseImage.getWidth();
        // Centres the pause image, e.g. a width of 176 and an image width of 120 give pauseX =
        // (176 - 120) / 2 = 28.
        pauseX = (screenWidth - pauseWidth) / 2;
        pauseY = (screenHeight - pauseHeight) / 2;
        
        returnX = (screenWidth - returnImage.getWidth()) / 2;
        // The return bar is placed so its bottom edge meets the bottom of the screen.
        returnY = screenHeight - returnImage.getHeight();
    }

    /**
     * Start canvas display
     */
    public final void startCanvas() {
        running = true;
        new Thread(this).start();
    }

    /**
     * Main loop
     */
    public final void run() {
        Graphics g = getGraphics();
        while (running) {
            // Cleared before drawing so that the thread paints one frame and then exits.
            running = false; // Stop after one frame
            drawScreen(g);
            try {
                Thread.sleep(FIRMIDlet.frameDelay);
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * Handle key pressed event
     * @param keyCode key code
     */
    protected final void keyPressed(int keyCode) {
        // Only -6 resumes; the state chain below decides which screen comes back.
        if (keyCode == -6) {
            if(midlet.getState()==FIRMIDlet.STATE_START){
                midlet.showMenu();
            }else if(midlet.getState()==FIRMIDlet.STATE_GAME){
                // Passes false to showBoard, the same argument the game menu uses when it returns
                // to the board.
                midlet.showBoard(false);
            }else if(midlet.getState()==FIRMIDlet.STATE_OPTIONS){
                midlet.showOptions();
            }else if(midlet.getState()==FIRMIDlet.STATE_HELP){
                // Menu help and in-game help are told apart by the origin constant, which later
                // decides where that help screen returns.
                midlet.showHelp(FIRMIDlet.HELP_FROM_MENU);
            }else if(midlet.getState()==FIRMIDlet.STATE_ABOUT){
                midlet.showAbout();
            }else if(midlet.getState()==FIRMIDlet.STATE_MORE_GAME){
                midlet.showMoreGame(false);
            }else if(midlet.getState()==FIRMIDlet.STATE_EXIT){
                midlet.showExit();
            }else if(midlet.getState()==FIRMIDlet.STATE_GAME_HELP){
                midlet.showHelp(FIRMIDlet.HELP_FROM_GAME);
            }else{
                // Unlisted states, including the game menu, go to the game menu.
                midlet.showGameMenu();
            }
        } 
    }

    private void drawScreen(Graphics g) {
        // The background is painted first so that the return bar and pause image appear on top of
        // it.
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(returnImage, returnX, returnY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(pauseImage, pauseX, pauseY, Graphics.TOP | Graphics.LEFT);
        flushGraphics();
    }
}
