package view;

import java.awt.Graphics;

/**
 * <code>Renderer</code> are used to draw objects.
 * Once they are added to a RendererHolder that is
 * handling graphics, whenever the update function is called,
 * the draw function will be called. draw() should generally
 * assume that a blank Graphics is passed to it - that
 * is, any until you rewrite every pixel of what was previously
 * drawn, you must erase what was previously drawn on
 * the Graphics.
 */
public interface Renderer {

  /**
   * The function called while an update is running in a RendererHolder
   * to draw objects implementing Renderer. This function is the
   * only one that needs to be implemented in a Renderer object.
   */
  public void indivDraw(Graphics scr);
}
