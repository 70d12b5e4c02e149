/*
 * Shows a full-screen more-games image with one of two navigation bar images centred along its
 * bottom edge. The choice between them follows navSelected, set through setNavSelected.
 * startCanvas runs the draw loop on a new thread. Key -7 quits or returns to the menu depending on
 * navSelected, and key -6 opens the website, both through the parent midlet.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * MoreGameCanvas provides the more games screen display
 */
public final class MoreGameCanvas extends GameCanvas implements Runnable {

    private Image navSelectedImage;

    private Image navImage;
    
    private Image moreGameImage;

    /**
     * Read in field initialisers, which run after super(false), so the canvas size is already
     * available.
     */
    private int screenWidth = getWidth();

    private int screenHeight = getHeight();

    private int screenType;

    private int imageX;

    private int imageY;
    
    private boolean navSelected;

    private FIRMIDlet midlet;

    private boolean running;

    /**
     * Construct more games canvas
     * @param midlet parent FIRMIDlet
     */
    public MoreGameCanvas(FIRMIDlet midlet) {
        super(false);
        this.midlet = midlet;

        // Load images
        screenType = FIRMIDlet.screenTypeFor(screenWidth);
        try {
            navSelectedImage = Image.createImage("/" + screenType + "/more_game_nav1.png");

            navImage = Image.createImage("/" + screenType + "/more_game_nav2.png");
            
            moreGameImage = Image.createImage("/" + screenType + "/more_game.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Screen types 1 to 3 replace the canvas height with a fixed layout height; other types
        // keep getHeight().
        if (screenType == 1) {
            screenHeight = 320;
        } else if (screenType == 2) {
            screenHeight = 220;
        } else if (screenType == 3) {
            screenHeight = 160;
        }

        // Centres the bar horizontally and rests it on the bottom edge, e.g. width 240 with a
        // 200-wide bar gives imageX 20.
        imageX = (screenWidth - navSelectedImage.getWidth()) / 2;
        imageY = screenHeight - navSelectedImage.getHeight();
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
            // Clearing the flag before drawing makes each startCanvas paint exactly one frame.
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
        if (keyCode == -7) {
            running = false;
            // navSelected decides the action, so it must match the bar last drawn.
            if(navSelected){
                midlet.quit();
            }else{
                midlet.showMenu();
            }
        }else if(keyCode== -6){
            running = false;
            midlet.openWebsite();
        }
    }

    private void drawScreen(Graphics g) {
        g.drawImage(moreGameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        if(navSelected){
            g.drawImage(navSelectedImage, imageX, imageY, Graphics.TOP | Graphics.LEFT);
        }else{
            g.drawImage(navImage, imageX, imageY, Graphics.TOP | Graphics.LEFT);
        }
    
        flushGraphics();
    }

    /**
     * Does not redraw; the change appears only on the next startCanvas.
     */
    public final void setNavSelected(boolean navSelected) {
        this.navSelected = navSelected;
    }
}
