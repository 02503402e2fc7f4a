package view;

import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

import view.TextDrawer.Align;
import view.TextDrawer.StyleTrait;

/**
 * Shows text one page at a time. CONFIRM or CANCEL advances, and the call returns after the last
 * page.
 */
public class ReadMessage {

  private MessageRenderer renderer;
  private RendererHolder holder;
  private boolean usePrompt;

  /**
	 * Construct a ReadMessage from possibility parameters.
	 *
	 * @param holder a RendererHolder that will display the ReadMessage (typically a MenuRunner or
   *  GraphicalQui
	 * @param footprint size and relative position of rectangle MessageRenderer will draw in
	 * @param maxLines the maximum number of lines of text that will be drawn
	 * @param growDir what direction window grows as strings are added - splitText will add text until the
	 *                  alloted space has been used up. If this parameters has a value unequal to UP or DOWN,
	 *                footprint is used as the final footprint.
	 * @param style a StyleTrait that determines indenting for various parts of text
   * @param usePrompt should the "more" or "end" prompt be added to the MessageRenderer?
	 * @see TextDrawer
	 */
  public ReadMessage(RendererHolder holder, Rectangle footprint, int maxLines,
                     MessageRenderer.GrowDir growDir, StyleTrait style,
                     Align align, boolean usePrompt) {
    this.renderer = new MessageRenderer(holder, footprint, maxLines, growDir, style);
    this.usePrompt = usePrompt;
    this.renderer.setAlign(align);
    this.holder = holder;
  }

  /**
   * Ask the user to read text alleted by this ReadMessage.
	 *
	 * @param underDraw a list of Renderers that will be drawn before the ReadText Renderer.
	 * @param text the text to be split into lines and displayed
	 */
  public void readText(List<Renderer> underDraw, String text) throws InterruptedException {
    List<Renderer> renList = new LinkedList<Renderer>(underDraw);
    renList.add(renderer);
    holder.setDraws(renList);
    // The first page shows at once; the rest comes back for later pages.
    List<String> remainingText = renderer.setText(text, usePrompt);
    for ( ; ; ) {
      holder.letFrameProceed();
      // Both keys act the same. Each is released so one press advances only one page.
      if (holder.getKeyboard().isKeyDown(KeySet.Type.CONFIRM)) {
        holder.getKeyboard().unholdKey(KeySet.Type.CONFIRM);
      }
      else if (holder.getKeyboard().isKeyDown(KeySet.Type.CANCEL)) {
        holder.getKeyboard().unholdKey(KeySet.Type.CANCEL);
      }
      else continue;
      // Even empty text needs one press before the draw list is restored.
      if (remainingText.size() == 0) {
        holder.setDraws(underDraw);
        return;
      }
      // The renderer is already in the draw list, so the next frame shows this page.
      remainingText = renderer.setText(remainingText, usePrompt);
    }
  }
}
