package view;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

// temporarily interrupts gameplay to offer the user a choice among the given options

// for now, use FontMeasurer for a standard font on the target RendererHolder since it handles things like option length centering badly.
public class ChoiceDialog {
    private RendererHolder holder;
    private MessageRenderer renderer;
    private Rectangle footprint;
    private MessageRenderer.GrowDir growDir;
    private TextDrawer.StyleTrait style;
    private int selected;
    private List<?> choices;

    // holder: Input keys and draw the output.
    // footprint: desired footprint (figures out how small it actually needs to be)
    // growDir: Which direction the dialog should grow in.
    // style: The style used to draw the text
    public ChoiceDialog(RendererHolder holder, Rectangle footprint, MessageRenderer.GrowDir growDir,
                        TextDrawer.StyleTrait style) {
        this.holder = holder;
        this.footprint = footprint;
        this.growDir = growDir;
        this.style = style;
    }

    /**
     * Loops frame by frame until CONFIRM returns the selected option or CANCEL returns null. With
     * an empty options list, the first left/right key throws ArithmeticException from the
     * remainder.
     */
    public <T> T showChoice(List<Renderer> underDraw, String text, List<T> options, int initialChoice) throws InterruptedException {
        choices = options;

        renderer = new MessageRenderer(holder, footprint, Integer.MAX_VALUE, growDir, style.copy());

        renderer.setAlign(TextDrawer.Align.center);
        // Trailing blank lines reserve room at the bottom of the message box for the option row.
        renderer.setText(text + "\n\n\n ");

        List<Rectangle> rects = new ArrayList<Rectangle>();

        TextDrawer.FontMeasurer holderFM = TextDrawer.holderFM(holder, MenuRunner.menuFont);

        Rectangle r = renderer.getTextWindow();

        // Option row top sits 1.5 line heights above the bottom of the text window.
        int ytop = r.y + r.height - 3 * holderFM.fontMetrics().getHeight() / 2;
        int yheight = holderFM.fontMetrics().getHeight();

        for (int i = 0; i < options.size(); ++i) {
            int xwidth = TextDrawer.getWidth(options.get(i).toString(), style.copy(), holderFM);

            // Centers option i in the i-th of n equal slots, centred at r.x + r.width*(2i+1)/(2n).
            // Example: width 300 with 3 options gives centres at 50, 150 and 250.
            rects.add(new Rectangle(r.x - xwidth / 2 + r.width * (2 * i + 1) / (2 * options.size()), ytop, xwidth, yheight));
        }

        Renderer choiceRen = new ChoiceRenderer(rects);

        // underDraw is copied, so the caller's list is never modified.
        List<Renderer> renList = new LinkedList<Renderer>(underDraw);
        renList.add(choiceRen);

        holder.setDraws(renList);

        selected = initialChoice;
        int lastXaxis;

        while (true) {
            holder.letFrameProceed();

            if ((lastXaxis = holder.getKeyboard().keyXAxis()) != 0) {
                selected += lastXaxis;
                // The remainder keeps the dividend's sign, e.g. 0 + -1 stays -1, so the next line
                // wraps it.
                selected %= options.size();
                // wrap around when moving left past the first option
                if (selected < 0) selected += options.size();
                holder.getKeyboard().unholdXAxis();
            } else if (holder.getKeyboard().isKeyDown(KeySet.Type.CONFIRM)) {
                holder.getKeyboard().unholdKey(KeySet.Type.CONFIRM);
                return options.get(selected);
            } else if (holder.getKeyboard().isKeyDown(KeySet.Type.CANCEL)) {
                holder.getKeyboard().unholdKey(KeySet.Type.CANCEL);
                return null;
            }

        }
    }

    /**
     * Each frame draws the message, then every option, boxing only the selected one. It reads the
     * dialog's current choices and selection.
     */
    private class ChoiceRenderer implements Renderer {
        List<Rectangle> choiceRects;

        ChoiceRenderer(List<Rectangle> rects) {
            choiceRects = rects;
        }

        public void indivDraw(Graphics scr) {
            renderer.indivDraw(scr);

            for (int i = 0; i < choices.size(); ++i) {
                if (i == selected)
                    BoxDraw.impl.drawToBorder(scr, BoxDraw.impl.addBorderSize(choiceRects.get(i)));

                TextDrawer.drawText(choices.get(i).toString(), scr, choiceRects.get(i), 0, TextDrawer.Align.center, style);

            }
        }
    }
}
