/*
 * Drawing host: setDraws replaces the renderer list, callers here call letFrameProceed once per
 * input loop step before reading getKeyboard, and getUpdateStep times prompt blinking.
 */
package view;

import framework.KeyboardManager;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.List;

/**
 * Something that draws
 */
public interface RendererHolder {

  public void setDraws(List<Renderer> newDraw);

  public KeyboardManager getKeyboard();

  public FontMetrics getFontMetrics(Font font);

  public void letFrameProceed() throws InterruptedException;

  public int getUpdateStep();

}
