/*
 * Lets the player choose who moves first and a level from 1 to 4, and saves them. The constructor
 * reads the saved values from record 1 of the "Options" record store, falling back to defaults,
 * then loads the images and computes the layout: one toggle row, then four level rows spaced one
 * selector height apart. A render thread redraws the screen whenever dirty is set, showing a pen
 * mark beside the first-move row when the computer starts and another beside the chosen level row.
 * keyPressed moves the selector across five rows and changes values; key -6 stores the settings
 * and passes them to the midlet, and key -7 leaves without saving.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * OptionsCanvas provides game options setting
 */
public final class OptionsCanvas extends GameCanvas implements Runnable {

    /** Background image */
    private Image backgroundImage;

    private Image penImage;

    private Image penAltImage;

    private Image settingImage;

    /** Selector image */
    private Image selectImage;

    private Image navImage;

    /** Screen width */
    private int screenWidth;

    private int screenHeight;

    private int boardSize;

    /**
     * Row 1 is the first-move toggle; rows 2 to 5 stand for levels 1 to 4.
     */
    private int selectedRow = 1;

    private int settingX;

    private int settingY;

    private int settingWidth;

    private int settingHeight;

    private int navX;

    private int navY;

    private int penX;

    private int penY;

    private int penAltY;

    private int penHeight;

    private int selectX;

    private int selectY;

    private int maxSelectY;

    private int minSelectY;

    private int selectWidth;

    private int selectHeight;

    /**
     * The distance of the next selector move: firstStep when moving between rows 1 and 2,
     * otherwise rowSpacing.
     */
    private int stepSize;

    private FIRMIDlet midlet;

    /**
     * Whether the computer moves first
     */
    private boolean computerFirst;

    /**
     * Level from 1 to 4; it also decides the vertical position of the second pen mark.
     */
    private int degree;

    /** Status flag */
    private boolean dirty;
    private Thread renderThread; // Drawing thread, null once the screen is left

    /**
     * The selector moves three selector heights between row 1 and row 2, because row 2 lines up
     * with baseLine.
     */
    private int firstStep;

    private int rowSpacing;

    /**
     * The y position of level 1's row; each higher level sits rowSpacing lower.
     */
    private int baseLine;

    /**
     * Construct options canvas
     * @param midlet FIRMIDlet
     */
    public OptionsCanvas(FIRMIDlet midlet) {
        super(false);

        try {
            // The second argument creates the store if it does not exist, so a first run reaches
            // the empty-store branch below.
            RecordStore rs = RecordStore.openRecordStore("Options", true);
            if (rs.getNumRecords() > 0) {
                byte[] data = rs.getRecord(1);
                // The record layout is three bytes: board size, a first-move flag (1 means the
                // computer starts) and the level; shorter records get the defaults.
                if (data.length >= 3) {
                    boardSize = data[0];
                    // Clamps the stored board size to 10..20, e.g. a stored 25 becomes 20.
                    if (boardSize < 10) {
                        boardSize = 10;
                    }
                    if (boardSize > 20) {
                        boardSize = 20;
                    }
                    computerFirst = (data[1] == 1);

                    this.degree = data[2];
                    // Clamps the level to 1..4, so 0 or a negative byte becomes 1 and 7 becomes 4.
                    if (degree <= 0) {
                        degree = 1;
                    }
                    if (degree > 4) {
                        degree = 4;
                    }
                } else {                    
                    this.degree=4;                    
                    boardSize = 15;
                    computerFirst = true;
                }
            } else {               
                this.degree=4;                
                boardSize = 15;
                computerFirst = true;
            }
            rs.closeRecordStore();
        } catch (RecordStoreException ex) {            
            // A store failure uses the same defaults as an empty store: level 4, board size 15 and
            // the computer moving first.
            this.degree=4;            
            boardSize = 15;
            computerFirst = true;
            ex.printStackTrace();
        }        

        screenWidth = getWidth();
        screenHeight = getHeight();

        // boardSize becomes 15 here whatever was read above, and this is the value saved and
        // passed on by key -6.
        boardSize = 15;
        this.midlet = midlet;

        int screenType = FIRMIDlet.screenTypeFor(screenWidth);

        // Load images
        try {
            penImage = Image.createImage("/" + screenType + "/pen.png");
            penAltImage = Image.createImage("/" + screenType + "/pen.png");
            settingImage = Image
                    .createImage("/" + screenType + "/setting.png");
            selectImage = Image.createImage("/" + screenType + "/select.png");
            navImage = Image.createImage("/" + screenType + "/nav.png");
            backgroundImage = Image.createImage("/" + screenType
                    + "/background.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Screen types 1 to 3 replace the height with 320, 220 or 160 before the layout is
        // computed.
        if (screenType == 1) {
            screenHeight = 320;
        } else if (screenType == 2) {
            screenHeight = 220;
        } else if (screenType == 3) {
            screenHeight = 160;
        }
        
        selectWidth = selectImage.getWidth();
        selectHeight = selectImage.getHeight();
        penHeight = penImage.getHeight();

        // Rows are one selector height apart, so that height is also the default step.
        stepSize = selectHeight;
        settingWidth = settingImage.getWidth();
        settingHeight = settingImage.getHeight();
        
        settingX = (screenWidth - settingWidth) / 2;
        settingY = (screenHeight - settingHeight) / 2;
        navX = (screenWidth - navImage.getWidth()) / 2;
        navY = screenHeight - navImage.getHeight();

        // Puts the pen marks to the left of the point a quarter of the way across the setting
        // image.
        penX = settingX + settingWidth / 4 - penImage.getWidth();
        // Centres the first-move pen mark on the top edge of the setting image.
        penY = settingY - penHeight / 2;

        baseLine = settingY + selectHeight * 3;

        // Centres the selector within the width of the setting image, measured from the screen's
        // left edge.
        selectX = (settingWidth - selectWidth) / 2;
        selectY = settingY - selectHeight / 4;
        firstStep = selectHeight * 3;
        rowSpacing = stepSize;
        // The lowest row is one firstStep and three rowSpacing steps below row 1, e.g. a selector
        // height of 20 gives selectY + 60 + 60 = selectY + 120.
        maxSelectY = selectY + firstStep + stepSize * 3;
        minSelectY = selectY;
    }

    /**
     * Start main loop
     */
    public final void startCanvas() {
        dirty = true;
        // Starting a new thread makes any earlier render thread exit, because it no longer matches
        // renderThread.
        renderThread = new Thread(this);
        renderThread.start(); // Start thread
    }

    protected final void hideNotify() {
        // Clearing the reference ends the loop at its next check once the canvas leaves the
        // screen.
        renderThread = null;
    }

    /**
     * Main loop
     */
    public final void run() {
        Graphics g = getGraphics();
        while (renderThread == Thread.currentThread()) {
            if (dirty) {
                g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(selectImage, selectX, selectY, Graphics.TOP
                        | Graphics.LEFT);
                g.drawImage(settingImage, settingX, settingY, Graphics.TOP
                        | Graphics.LEFT);
                
                // The first pen mark appears only when the computer moves first, so toggling the
                // option shows or hides it on the next redraw.
                if(computerFirst){
                    g.drawImage(penImage, penX, penY, Graphics.TOP | Graphics.LEFT);
                }
                // Level rows begin at baseLine, e.g. baseLine 130, rowSpacing 20, level 3 and a
                // pen height of 16 give 130 + 40 - 8 = 162.
                penAltY = baseLine + (degree - 1) * rowSpacing
                        - penHeight
                        / 2;
                g.drawImage(penAltImage, penX, penAltY, Graphics.TOP
                        | Graphics.LEFT);

                g.drawImage(navImage, navX, navY, Graphics.TOP | Graphics.LEFT);
                flushGraphics();
                dirty = false;
            }
            try {
                Thread.sleep(FIRMIDlet.frameDelay);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Handle key pressed event
     * @param keyCode key code
     */
    protected final void keyPressed(int keyCode) {
        if (keyCode == -7) {
            // Clearing dirty stops any further painting before the screen switch.
            dirty = false;
            midlet.showMenu();            
        } else if (keyCode == -6) {
            try {
                // Creates the store if needed, so saving also works on a device that has no saved
                // options yet.
                RecordStore rs = RecordStore.openRecordStore("Options", true);
                byte[] data = new byte[3];
                data[0] = (byte) boardSize;
                data[1] = (byte) (computerFirst ? 1 : 0);
                data[2] = (byte) degree;
                // Record 1 is overwritten if any record exists; otherwise a new record is added.
                if (rs.getNumRecords() > 0) {
                    rs.setRecord(1, data, 0, data.length);
                } else {
                    rs.addRecord(data, 0, data.length);
                }                
                rs.closeRecordStore();                
                // The midlet is updated only after a successful write; if the store throws, the
                // setters are skipped but the menu is still shown.
                midlet.setDegree(degree);
                midlet.setComputerFirst(computerFirst);
                midlet.setBoardSize(boardSize);
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
            dirty = false;
            midlet.showMenu();
        } else if (keyCode == -2 || keyCode == KEY_NUM8) {
            // Clamps the row to 5 first, then picks the step size for the row being entered:
            // entering row 2 from row 1 uses firstStep.
            selectedRow = Math.min(5, selectedRow + 1);
            if(selectedRow==2){
                stepSize = firstStep;
            }else{
                stepSize = rowSpacing;
            }
            // Clamping to maxSelectY keeps the selector on the last row when down is pressed
            // there.
            selectY = Math.min(maxSelectY, selectY + stepSize);
            dirty = true;
        } else if (keyCode == -1 || keyCode == KEY_NUM2) {
            selectedRow = Math.max(1, selectedRow - 1);
            // Entering row 1, or pressing up while on it, uses firstStep; minSelectY stops the
            // selector at row 1.
            if(selectedRow==1){
                stepSize = firstStep;
            }else{
                stepSize = rowSpacing;
            }
            selectY = Math.max(minSelectY, selectY - stepSize);
            dirty = true;
        } else if (keyCode == -5 || keyCode == KEY_NUM5) {
            // Row 1 flips the first-move flag; rows 2 to 5 set the level to the row number minus
            // one.
            if (this.selectedRow == 1) {
                if (this.computerFirst) {
                    computerFirst = false;
                } else {
                    computerFirst = true;
                }
            } else if (this.selectedRow == 2) {
                degree=1;
            } else if (this.selectedRow == 3) {
                degree=2;
            } else if (this.selectedRow == 4) {
                degree=3;
            } else if (this.selectedRow == 5) {
                degree=4;
            }
            // The change only shows up on the next redraw; it is saved only if -6 is pressed.
            dirty = true;
        }
    }
}
