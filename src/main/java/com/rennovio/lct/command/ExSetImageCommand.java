/*
 * Swaps a graph UI's background image, tiling flag and style as one undoable command. The
 * constructor snapshots the current three values, doAction applies the new ones, and undoAction
 * writes the snapshot back, so the command must be built while the old background is still in
 * place.
 */
package com.rennovio.lct.command;

import com.ralrotro.editor.TSEImage;
import com.ralrotro.editor.ui.TSEGraphUI;
import com.ralrotro.util.command.TSCommand;

public class ExSetImageCommand extends TSCommand
{
  TSEImage newImage;
  TSEImage oldImage;

  TSEGraphUI graphUI;

  /**
   * This field contains the new image style.
   */
  int newStyle;

  /**
   * This field contains the old image style.
   */
  int oldStyle;

  /**
   * This field contains the new image tiling.
   */
  boolean newTiled;

  /**
   * This field contains the old image tiling.
   */
  boolean oldTiled;

  public ExSetImageCommand(TSEGraphUI graphUI, TSEImage newImage)
  {
    // Delegates with tiling off and style 2, so a caller that passes only an image still replaces
    // the tiling and style as well.
    this(graphUI, newImage, false, 2);
  }

  public ExSetImageCommand(TSEGraphUI graphUI, TSEImage newImage, boolean newTiled, int newStyle)
  {
    // A null UI is rejected up front because the constructor and both actions dereference it.
    if(graphUI == null)
    {
      throw new IllegalArgumentException();
    }

    this.graphUI = graphUI;
    this.newImage = newImage;

    this.newTiled = newTiled;
    this.newStyle = newStyle;

    this.oldImage = this.graphUI.getBackgroundImage();
    this.oldTiled = this.graphUI.isBackgroundImageTiled();
    this.oldStyle = this.graphUI.getBackgroundImageStyle();
  }

  protected void doAction() throws Throwable
  {
    graphUI.setBackgroundImage(newImage);
    graphUI.setBackgroundImageTiled(newTiled);
    graphUI.setBackgroundImageStyle(newStyle);
  }

  protected void undoAction() throws Throwable
  {
    graphUI.setBackgroundImage(oldImage);
    graphUI.setBackgroundImageTiled(oldTiled);
    graphUI.setBackgroundImageStyle(oldStyle);
  }

}
