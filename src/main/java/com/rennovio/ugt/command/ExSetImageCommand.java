/*
 * Swaps a graph's background between a bitmap, an SVG image and none, so that the change can be
 * undone and redone. Each constructor records the current background as a TSEImageReference,
 * chosen by the owner graph's type code (1 uses getBackgroundImage, 2 uses getBackgroundSVGImage,
 * 0 means none), and keeps the new image as a second reference. doAction applies the new image to
 * both the JCGraphUI and its JCGraph, storing the image resource as string data on the graph.
 * undoAction applies the old image the same way, and doCleanup releases both references.
 */
package com.rennovio.ugt.command;

import com.rennovio.ugt.JCGraph;
import com.rennovio.ugt.TSEImageReference;
import com.rennovio.ugt.TSESVGImage;
import com.rennovio.ugt.ui.JCGraphUI;
import com.ralrotro.editor.TSEImage;
import com.ralrotro.util.command.TSCommand;

/**
 * This command allows undoing and redoing of a background image change in a
 * graph.
 */

public class ExSetImageCommand extends TSCommand
{
	// Cache the new and old image for reference.
	TSEImageReference newImageRef;

	TSEImageReference oldImageRef;

	JCGraphUI graphUI;

	/**
	 * Create a new command that clears the background image, remembering the
	 * current one for undo.
	 */

	public ExSetImageCommand(JCGraphUI graphUI, boolean bdoNow)
	{
		super();
		if (graphUI == null)
		{
			throw new IllegalArgumentException();
		}
		
		// With bdoNow true only graphUI is stored, so doAction and undoAction both clear
		// the background.
		this.graphUI = graphUI;
		if (!bdoNow)
		{
			// Any type code other than 1 or 2 leaves oldImageRef null, so undo will clear the
			// background.
			int type = ((JCGraph)(graphUI.getOwnerGraph())).getBackgroundImageType();
			if(type == 1)
			{
				TSEImage oldImage = graphUI.getBackgroundImage();
				oldImageRef = new TSEImageReference(oldImage);
			}
			else if(type == 2)
			{
				TSESVGImage oldImageSVG = graphUI.getBackgroundSVGImage();
				oldImageRef = new TSEImageReference(oldImageSVG);
			}
			newImageRef = null;
		}
	}
	
	public ExSetImageCommand(JCGraphUI graphUI, TSEImage newImage)
	{
		this(graphUI, new TSEImageReference(newImage));
		
	}
	
	public ExSetImageCommand(JCGraphUI graphUI, TSESVGImage newImageSVG)
	{
		this(graphUI, new TSEImageReference(newImageSVG));
		
	}

	public ExSetImageCommand(JCGraphUI graphUI, TSEImageReference newImageRef)
	{	
		this(graphUI,newImageRef, false, 0);
	}
	
	public ExSetImageCommand(JCGraphUI graphUI, TSEImageReference newImageRef,
									 boolean bdoNow, int mode)
	{	
		super();
		if (graphUI == null)
		{
			throw new IllegalArgumentException();
		}

		this.graphUI = graphUI;
		this.newImageRef = newImageRef;
		graphUI.setDrawNewImage(true);
		
		// The old background is captured here, not in doAction, so this command must be built
		// before the background changes.
		int type = ((JCGraph)(graphUI.getOwnerGraph())).getBackgroundImageType();
		if(type == 1)
		{
			oldImageRef = new TSEImageReference(graphUI.getBackgroundImage());
		}
		else if(type == 2)
		{
			oldImageRef = new TSEImageReference(graphUI.getBackgroundSVGImage());
		}
		else if(type == 0)
		{
			oldImageRef = null;
		}
	}

	/**
	 * Do the action.
	 */

	protected void doAction() throws java.lang.Throwable
	{	
		// Get the new background image
		TSEImage nImg = null;
		TSESVGImage nImgSVG = null;
		int imgType = 0;
		JCGraph graph = (JCGraph)(graphUI.getOwnerGraph());
		
		// A clearing command has a null newImageRef, so imgType stays 0 and both images stay null,
		// which leads to the final branch.
		if (newImageRef != null)
		{
			nImg = newImageRef.getImage();
			nImgSVG = newImageRef.getSVGImage();
			imgType = newImageRef.getType();
		}
		
		if(nImg != null)
		{
			// If the resource cannot be turned into string data, this branch does nothing and the
			// background stays as it was.
			String imageData = graph.getImageAsString(nImg.getResource());
			if(imageData != null)
			{
				graphUI.setBackgroundImageType(imgType);
				graph.setBackgroundImageType(imgType);
				graph.setBackgroundImageData(imageData);
				graphUI.setBackgroundImage(nImg);
				// Setting one image kind clears the other, so the UI holds at most one background
				// at a time.
				graphUI.setBackgroundSVGImage(null);
				graph.setBackgroundImageData();
			}
		}
		else if(nImgSVG != null)
		{
			String imageData = graph.getImageAsString(nImgSVG.getResource());
			if(imageData != null)
			{
				graphUI.setBackgroundImageType(imgType);
				graph.setBackgroundImageType(imgType);
				graph.setBackgroundImageData(imageData);
				graphUI.setBackgroundSVGImage(nImgSVG);
				graphUI.setBackgroundImage(null);
			}
		}
		else
		{
			graphUI.setBackgroundImageType(imgType);
			graph.setBackgroundImageType(imgType);
			graphUI.setBackgroundImage(null);
			graphUI.setBackgroundSVGImage(null);
			graph.setHasBackgroundImage(false);
		}
	

	}

	/**
	 * Undo the action.
	 */

	protected void undoAction() throws java.lang.Throwable

	{
		TSEImage oImg = null;
		TSESVGImage oImgSVG = null;
		JCGraph graph = (JCGraph)(graphUI.getOwnerGraph());
		// Both images are read, but a bitmap takes precedence over an SVG in the branches below.
		if (oldImageRef != null)
		{			
			oImg = oldImageRef.getImage();
			oImgSVG = oldImageRef.getSVGImage();
		}
		
		
		if(oImg != null)
		{
			// The UI's setBackgroundImageType stores the type on the graph as well.
			graphUI.setBackgroundImageType(1);
			graphUI.setBackgroundImage(oImg);
			graphUI.setBackgroundSVGImage(null);
			// Unlike doAction, the data string is stored without a null check.
			graph.setBackgroundImageData(graph.getImageAsString(oImg.getResource()));
		}
		else if(oImgSVG != null)
		{
			
			graphUI.setBackgroundImageType(2);
			graphUI.setBackgroundSVGImage(oImgSVG);
			graphUI.setBackgroundImage(null);
			graph.setBackgroundImageData(graph.getImageAsString(oImgSVG.getResource()));
		}
		else
		{
			graphUI.setBackgroundImageType(0);
			graphUI.setBackgroundImage(null);
			graphUI.setBackgroundSVGImage(null);
			graph.setHasBackgroundImage(false);
		}		
	}

	/**
	 * Clear all references.
	 */

	protected void doCleanup()
	{
		// Both actions dereference graphUI, so cleanup must come only once the command will not
		// run again.
		graphUI = null;
		if (newImageRef != null)
		{
			newImageRef.clearReferences();
			newImageRef = null;
		}

		if (oldImageRef != null)
		{
			oldImageRef.clearReferences();
			oldImageRef = null;
		}

	}
}
