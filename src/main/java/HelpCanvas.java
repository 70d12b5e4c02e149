/*
 * Displays a static help page: the constructor loads a background, a navigation bar and the help
 * image from a resource folder named by the screen type, then works out where each one goes.
 * startCanvas starts a thread that draws one frame, and the display keeps that picture afterwards.
 * Key -6 or -7 leaves the page, going to the main menu or the game menu according to targetState,
 * which callers set through setTargetState before the canvas gets keys.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * HelpCanvas provides game help usage screen display
 */
public final class HelpCanvas extends GameCanvas implements Runnable {
    private Image backgroundImage;

    private Image navImage;

    private Image helpImage;

    /**
     * Field initialisers run after super(false) returns, so getWidth and getHeight already report
     * the canvas size here.
     */
    private int screenWidth = getWidth();

    private int screenHeight = getHeight();

    private int screenType;

    private int navX;

    private int navY;

    private int helpX;

    private int helpY;

    private int targetState;

    private FIRMIDlet midlet;

    private boolean running;

    /**
     * Construct help canvas
     * @param midlet parent FIRMIDlet
     */
    public HelpCanvas(FIRMIDlet midlet) {
        super(false);
        this.midlet = midlet;

        // Load images
        screenType = FIRMIDlet.screenTypeFor(screenWidth);
        try {
            backgroundImage = Image
                    .createImage("/" + screenType + "/background.png");
            navImage = Image.createImage("/" + screenType + "/nav.png");
            helpImage = Image.createImage("/" + screenType + "/help.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Screen types 1, 2 and 3 replace the measured height with 320, 220 or 160; any other type
        // keeps the value from getHeight, and every position below is based on this height.
        if (screenType == 1) {
            screenHeight = 320;
        } else if (screenType == 2) {
            screenHeight = 220;
        } else if (screenType == 3) {
            screenHeight = 160;
        }

        // Centres the help image on both axes, e.g. a screen width of 240 and an image width of
        // 200 give helpX = (240 - 200) / 2 = 20.
        helpX = (screenWidth - helpImage.getWidth()) / 2;
        helpY = (screenHeight - helpImage.getHeight()) / 2;
        navX = (screenWidth - navImage.getWidth()) / 2;
        // The nav bar's bottom edge lines up with the bottom of the chosen screen height.
        navY = screenHeight - navImage.getHeight();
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
            // The flag is cleared before drawing, so the loop body runs once and the thread ends
            // after one frame and one frameDelay sleep.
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
        if (keyCode == -6 || keyCode == -7) {
            running = false;
            // HELP_FROM_MENU sends the user back to the main menu; any other targetState goes to
            // the game menu.
            if (targetState == FIRMIDlet.HELP_FROM_MENU) {
                midlet.showMenu();
            } else {
                midlet.showGameMenu();
            }
        }
    }

    private void drawScreen(Graphics g) {
        // Images are drawn back to front, so the help image covers any overlap with the nav bar;
        // flushGraphics then copies the off-screen buffer to the display.
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(navImage, navX, navY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(helpImage, helpX, helpY, Graphics.TOP | Graphics.LEFT);
        flushGraphics();
    }

    /**
     * Set the target state
     * @param state state
     */
    public final void setTargetState(int state) {
        targetState = state;
    }
}
