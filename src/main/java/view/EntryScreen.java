/*
 * Shows the title menu and runs it on its own update thread while the panel's game loop keeps
 * drawing. The constructor builds three menu items (start, load, quit), a completion display drawn
 * beneath the menu, and the menu itself, then starts a thread that runs the menu until it returns
 * or is interrupted. Each game tick, gameUpdate syncs with that thread through threadManager, then
 * ticks the keyboard. Menu code on the update thread publishes what to draw with setDraws and
 * waits for the next frame with letFrameProceed. gameRender draws whichever list was installed
 * last.
 */
package view;

import framework.GameFrame;
import framework.GamePanel;
import framework.KeyboardManager;
import framework.Log;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.swing.JFileChooser;
import javax.xml.parsers.ParserConfigurationException;

import model.SaveManager;

import org.xml.sax.SAXException;

import play.CampaignResources;

import view.hub.CompletionShower;
import view.mapviewer.LoaderSaver;
import view.mapviewer.MapViewer;

public class EntryScreen extends GamePanel implements RendererHolder {
    /**
     * Replaced as a whole by setDraws on the menu thread and read by gameRender on the game
     * thread; it starts empty, so frames drawn before the first setDraws show nothing.
     */
    private List<Renderer> nextDraws = new LinkedList<Renderer>();
    private final UpdateThreadManager threadManager;
    private Thread updateThread;
    /**
     * Frame counter advanced once per gameUpdate and wrapped back to 0 at 360000.
     */
    private int updateStep;

    public EntryScreen(long period, Dimension panelSize, GameFrame container) throws Exception {
        super(period, panelSize.width, panelSize.height);

        threadManager = new UpdateThreadManager();

        keyboard = new KeyboardManager(this, KeySet.keySetMap);

        // The same map name is passed both when starting a new game and when loading a saved one.
        String mapName = "newtest";

        //Menu stuff starts here

        MenuItem<Object> newGame = new MenuItem<Object>() {
            WordRenderer label;

            {
                label = new WordRenderer(EntryScreen.this, TextDrawer.plainBlack());

                label.setText("New Game");
            }

            public SizedRenderer label() {
                return label;
            }

            public String stringLabel() {
                return "New Game";
            }

            public void action(MenuDetailed detail) {
                try {
                    // On success the panel is handed off to the map viewer; each of the three
                    // checked exceptions is logged as severe with its message and its stack frames
                    // one per line, and the entry screen stays up.
                    MapViewer map = new MapViewer(period, mapName, panelSize, container);
                    GamePanel.handoff(container, EntryScreen.this, map);
                } catch (IOException e) { // TODO this stuff should either go or be wrapped somehow
                    StringBuilder sb = new StringBuilder();
                    for (StackTraceElement element : e.getStackTrace()) {
                        sb.append(element);
                        sb.append("\n");
                    }
                    Log.log.severe("Failed to start new game: " + e.getMessage() + " " + sb.toString());
                } catch (SAXException e) {
                    StringBuilder sb = new StringBuilder();
                    for (StackTraceElement element : e.getStackTrace()) {
                        sb.append(element);
                        sb.append("\n");
                    }
                    Log.log.severe("Failed to start new game: " + e.getMessage() + " " + sb.toString());
                } catch (ParserConfigurationException e) {
                    StringBuilder sb = new StringBuilder();
                    for (StackTraceElement element : e.getStackTrace()) {
                        sb.append(element);
                        sb.append("\n");
                    }
                    Log.log.severe("Failed to start new game: " + e.getMessage() + " " + sb.toString());
                }
            }

            public void doOnHighlight() {}

            public void doOnUnhighlight() {}

            public void doOnStart() {}

            public boolean usable() {
                return true;
            }

            public String help(){
              return "";
            }
            public List<String> addedHelpKeys(){
              return Collections.emptyList();
            }

        };



       MenuItem<Object> loadGame = new MenuItem<Object>() {
            WordRenderer label;

            {
                label = new WordRenderer(EntryScreen.this, TextDrawer.plainBlack());

                label.setText("Load Game");
            }

            public SizedRenderer label() {
                return label;
            }

            public String stringLabel() {
                return "Load Game";
            }

            public void action(MenuDetailed detail) {
                // The chooser opens on the working directory, and with accept-all turned off only
                // files that match LoaderSaver.filter are offered.
                JFileChooser chooser = new JFileChooser(new File("./"), new LoaderSaver.DirectoryRestrictedFileSystemView(new File("./")));

                chooser.setAcceptAllFileFilterUsed(false);
                chooser.setFileFilter(LoaderSaver.filter);

                int returnVal = chooser.showOpenDialog(EntryScreen.this);

                // A cancelled or failed dialog does nothing, so the menu simply continues.
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    Log.log.info("Chose to load this file: " + chooser.getSelectedFile());
                    try {
                        MapViewer map = LoaderSaver.instance.loadGame(period, mapName, panelSize, chooser.getSelectedFile(), container);
                         // A loaded game is installed with setGP, unlike a new game, which goes
                         // through GamePanel.handoff; load failures are logged only as warnings.
                         container.setGP(map);
                    } catch (IOException e) {
                        Log.log.warning("Failed to load game: " + chooser.getSelectedFile() + " " + e.toString());
                    } catch (SAXException e) {
                        Log.log.warning("Failed to load game: " + chooser.getSelectedFile() + " " + e.toString());
                    } catch (ParserConfigurationException e) {
                        Log.log.warning("Failed to load game: " + chooser.getSelectedFile() + " " + e.toString());
                    }
                }
            }

            public void doOnHighlight() {}

            public void doOnUnhighlight() {}

            public void doOnStart() {}

            public boolean usable() {
                return true;
            }

             public String help(){
              return "";
            }
            public List<String> addedHelpKeys(){
              return Collections.emptyList();
            }

       };



        MenuItem<Object> quitGame = new MenuItem<Object>() {
            WordRenderer label;

            {
                label = new WordRenderer(EntryScreen.this, TextDrawer.plainBlack());

                label.setText("Quit");
            }

            public SizedRenderer label() {
                return label;
            }

            public String stringLabel() {
                return "Quit";
            }

            public void action(MenuDetailed detail) {
                // Quit only stops the panel; the menu thread is not touched here.
                stopPanel();
            }

            public void doOnHighlight() {}

            public void doOnUnhighlight() {}

            public void doOnStart() {}

            public boolean usable() {
                return true;
            }

             public String help(){
              return "";
            }
            public List<String> addedHelpKeys(){
              return Collections.emptyList();
            }

        };



        LinkedList<MenuItem<? extends Object>> mlist = new LinkedList<MenuItem<? extends Object>>();
        mlist.add(newGame);
        mlist.add(loadGame);
        mlist.add(quitGame);

        final MenuRunnerFactory<Object> mrf = new MenuRunnerFactory<Object>();

        MapFileReader.getUnitImages();

        List<Renderer> underDraw = new LinkedList<Renderer>();

        SaveManager.infoList(CampaignResources.completionPath() + "walk/").values();

        CompletionShower compl = new CompletionShower();
        // The completion display sits at a fixed 300x140 box at (200,300) and is passed to the
        // menu as underDraw, so the menu can draw it along with its own items.
        compl.rect = new Rectangle(200, 300, 300, 140);
        underDraw.add(compl);
        // The menu is built with selectPos(2) and an initial index of 0, then moved by (325,100).
        final MenuBasic<Object> menu = mrf.menuRunner(EntryScreen.this, mlist, underDraw, mrf.selectPos(2), 0);
        menu.transform(325, 100);

        // The field is assigned before start(), so run() can read updateThread. updateThreadStart
        // comes before menu.call, which blocks until the menu ends. An InterruptedException is
        // swallowed because the thread re-interrupts itself and stops the panel either way.
        updateThread = Executors.defaultThreadFactory().newThread(new Runnable() {
            public void run() {
                try {
                    threadManager.updateThreadStart();

                    menu.call();
                } catch (InterruptedException e) {
                }
                updateThread.interrupt();
                // make sure that the game thread is stopped if the menu system terminates
                stopPanel();
            }
        });

        updateThread.start();
    }

    // when the OS decides to stop the game
    protected void atFinish() {
        // Interrupting the update thread lets a blocked menu.call end with InterruptedException,
        // which then goes down the same stop path.
        updateThread.interrupt();
    }

    protected void gameRender(Graphics g) {
        // Iterates over the list reference current at the start of the frame; setDraws swaps in a
        // new list rather than editing this one.
        for (Renderer i : nextDraws) {
            i.indivDraw(g);
        }
    }

    protected void gameUpdate() {
        try {
            // Thread.interrupted clears the flag; an interrupt of the game thread is turned into a
            // stopPanel call instead of continuing the frame.
            if (Thread.interrupted()) throw new InterruptedException();

            // The handshake with the update thread runs before keyboard.tick, so key state
            // advances only after the menu thread has had its turn for this frame.
            threadManager.gameThreadToUpdateThread();
            keyboard.tick();


            updateStep++;
            // The counter goes 0 through 359999; the increment that reaches 360000 resets it to 0,
            // so it repeats every 360000 updates.
            if (updateStep >= 360000) updateStep = 0;

        } catch (InterruptedException e) {
            stopPanel();
        }
    }

    public int getUpdateStep() {
        return updateStep;
    }

    public KeyboardManager getKeyboard() {
        return keyboard;
    }

    public void setDraws(List<Renderer> rl) {
        nextDraws = rl;
    }

    /**
     * Called from the update thread by menu loops such as ChoiceDialog.showChoice, once per frame;
     * it may throw InterruptedException when the thread is interrupted.
     */
    public void letFrameProceed() throws InterruptedException {
        threadManager.updateThreadToGameThread();
    }
}
