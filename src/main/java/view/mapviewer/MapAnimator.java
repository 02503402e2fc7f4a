package view.mapviewer;

import java.awt.Graphics;
import java.util.List;

import view.Renderer;
import view.mapviewer.animation.MapAnimation;

/** Class to display map-action animations
 */
public class MapAnimator {
    private int frame = 0;
    private MapAnimation anim;
    private MapViewer view;
    private List<Renderer> rens;
    private MapAnimationRenderer ren;

    /**
     * Creates an animator drawing the given animation beneath the stats menu
     */
    public MapAnimator(MapViewer viewer, MapAnimation anim) {
        // standardRenderList returns a new list, so inserting into it leaves other render lists
        // untouched.
        rens = viewer.display.standardRenderList();
        ren = new MapAnimationRenderer();
        // Inserted just before the stats menu, so the animation draws over the units and under the
        // menus.
        rens.add(rens.indexOf(viewer.display.getStatsMenuRen()), ren);
        this.anim = anim;
        view = viewer;
    }

    /**
     * Method to animate the previously-selected animation. Swaps in its own
     * render list, then for each frame scrolls to the animation's reference
     * point and lets one frame pass. Afterwards the previous render list
     * is restored.
     * @throws InterruptedException if interrupted while waiting for a frame
     */
    public void animate() throws InterruptedException {
        List<Renderer> oldList = view.getDraws();
        view.setDraws(rens);
        try {
            // frame is a field because the renderer reads it. It must be updated before each frame
            // is allowed to pass.
            for (frame = 0; frame < anim.numFrames(); ++ frame) {
            	view.display.scrollToSee(anim.absoluteReference(frame));
                view.letFrameProceed();
            }
        } finally {
            // Restores the previous list even when an interrupt ends the animation early.
            view.setDraws(oldList);
        }
    }

    private class MapAnimationRenderer implements Renderer {
        public void indivDraw(Graphics scr) {
            anim.drawFrame(frame, scr, view.display.absoluteToRelative(
            		anim.absoluteReference(frame)));
        }
    }
}
