package com.rennovio.ugt;

import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.i18n.LangStringResources;
import com.ralrotro.editor.TSEGraphWindow;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;

import javax.swing.JOptionPane;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgent;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.dom.svg.SVGOMDocument;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.gvt.renderer.ConcreteImageRendererFactory;
import org.apache.batik.gvt.renderer.ImageRenderer;
import org.apache.batik.gvt.renderer.ImageRendererFactory;
import org.apache.batik.gvt.renderer.StaticRenderer;
import org.apache.batik.util.ParsedURLData;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;

/**
 * A <code>TSESVGImage</code> represents an SVG image element consisting of
 * a reference to an SVG resource (including a GVT tree), builds
 * the drawing, measures its size and draws.
 */

public class TSESVGImage {
	private static final Logger logger = LogManager.getLogger(TSESVGImage.class);

   /**
    * The graph window this image is used in.
    */   
   private TSEGraphWindow graphWindow;
   
   /**
    * This holds the reference to the SVG graphics node tree.
    * This graphics tree is an instance of the GraphicsNode class
    * and consists of the shape building and decorating constructs:
    * text, geometrical shapes and images, as well as shape grouping
    * and clipping. This "abstract" graphics tree is device independent,
    * ie it is not been rasterized yet.
    */
	GraphicsNode gvtRoot;
	
   /**
    * The complete path to the SVG resource, as passed to the method
    * <code>loadImage(imageName)</code> described below.
    */
   String resourceString;

	/**
    * The width of the SVG image according to the SVG file
    */
	double imageWidth;
	
   /**
    * The height of the SVG image according to the SVG file
    */
	double imageHeight;
	
   /**
    * The <code>UserAgent</code> class (here {@link UserAgentAdapter})
    * is a callback class used and called by classes from the <tt>org.apache.batik</tt> package
    * to provide basic hard device information and simple functions, such as retrieval
    * of default parameters, display of dialog or alert boxes.
    */
	UserAgent userAgent;
	
   /**
    * A factory which creates Renderer objects.
    */
	ImageRendererFactory rendererFactory;
	
   /**
    * The <code>DocumentLoader</code> provides facilities for loading up
    * and caching SVG documents referenced by various elements (&lt;use&gt;,
    * &lt;image&gt;, etc).
    */
	DocumentLoader documentLoader;

   /**
    * The <code>GVTBuilder</code> is responsible of building
    * the GVT tree from the SVG DOM tree.
    */
	GVTBuilder builder;
	
	/**
	 * The Renderer takes in the abstract graphics tree
	 * and transforms it into pixels in an offscreen image
	 */
	ImageRenderer renderer;
	
	/**
	 * The SVGDocumentFactory takes a Reader and uses its contents
	 * to create an SVGOMDocument
	 */
	SAXSVGDocumentFactory documentFactory;
	
	private BufferedImage oldBufferedImage;

   /**
    * The default empty constructor.
    */
	public TSESVGImage () {
   }

   /**
    * Copy constructor.
    * @throws IllegalArgumentException if imag is <code>null</code>
    */
	public TSESVGImage (TSESVGImage imag) {
      // A copy shares the GVT tree with the source but gets its own renderer, so clearing one
      // does not dispose the renderer the other draws with.
      if (imag == null) {
         throw new IllegalArgumentException("Null Image");
      }
      resourceString = imag.resourceString;
      gvtRoot = imag.gvtRoot;
      imageWidth = imag.imageWidth;
      imageHeight = imag.imageHeight;
      createImageRenderer();
   }
   
   /**
    * Utility method setting render constants.
    */
   protected void initRenderer() {
      // Hints are set only for static renderers; double buffering is set for any renderer.
      if (renderer instanceof StaticRenderer) {
         StaticRenderer sr = (StaticRenderer)renderer;
         sr.getRenderingHints().put(
               RenderingHints.KEY_ANTIALIASING,
               RenderingHints.VALUE_ANTIALIAS_ON);
            sr.getRenderingHints().put(
               RenderingHints.KEY_ALPHA_INTERPOLATION,
               RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
            sr.getRenderingHints().put(
               RenderingHints.KEY_COLOR_RENDERING,
               RenderingHints.VALUE_COLOR_RENDER_SPEED);
            sr.getRenderingHints().put(
               RenderingHints.KEY_DITHERING,
               RenderingHints.VALUE_DITHER_DISABLE);
            sr.getRenderingHints().put(
               RenderingHints.KEY_FRACTIONALMETRICS,
               RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
            sr.getRenderingHints().put(
               RenderingHints.KEY_INTERPOLATION,
               RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            sr.getRenderingHints().put(
               RenderingHints.KEY_RENDERING,
               RenderingHints.VALUE_RENDER_SPEED);
            sr.getRenderingHints().put(
               RenderingHints.KEY_TEXT_ANTIALIASING,
               RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      }
      // Always use buffered rendering
      renderer.setDoubleBuffered(true);
   }

   /**
    * Initializes the Batik part of this image.
    */
	public void initBatik() {
      // reject double calls
      if (userAgent != null) {
         // initBatik may run only once per instance; loadImage relies on catching this to tolerate
         // repeated loads.
         throw new IllegalStateException("Batik already initialized.");
      }         
      if (userAgent == null) {
         userAgent = new UserAgentAdapter();
      }
      if (documentLoader == null) {
         documentLoader = new DocumentLoader(userAgent);
      }
      if (builder == null) {
         builder = new GVTBuilder();
      }
      createImageRenderer();
      lastAreaOfInterest = null;
	}
   
   /**
    * Utility method creating image renderer.
    */
   private void createImageRenderer() {
      if (rendererFactory == null) {
         rendererFactory = new ConcreteImageRendererFactory();
      }
      if (renderer == null) {
         renderer = rendererFactory.createStaticImageRenderer();
         initRenderer();
      }
   }
   
   /**
    * Draws the abstract SVG image using the supplied graphics context
    * at the specified co-ordinates to the specified width and height.
    */
	public void draw(Graphics2D g2d, int x, int y, int width, int height) {
		draw(g2d, x, y, width, height, null, true);
	}
	
   /**
    * Shared by all instances; reset whenever any instance initializes Batik.
    */
   static Rectangle lastAreaOfInterest;
	
	/**
	 * Draws the SVG image scaled to the given width and height at x, y.
	 * If areaOfInterest is non-null, only the part of the image rectangle
	 * that intersects it is rendered and drawn. Nothing is drawn if that
	 * part is empty.
	 * 
	 * @param x         the image X-coordinate
	 * @param y         the image Y-coordinate
	 * @param areaOfInterest the area to restrict drawing to, or null
	 */
	public void draw(Graphics2D g2d, int x, int y, int width, int height, Rectangle areaOfInterest, boolean flag) {
	    // The drawn region is the image rectangle clipped to the area of interest, e.g. image
	    // (10,10,100,50) with area (0,0,60,60) gives (10,10,50,50).
	    Rectangle scaledImageClip = new Rectangle(x, y, width, height);
	    if (areaOfInterest != null)
	    	 scaledImageClip =  scaledImageClip.intersection(areaOfInterest);
	    
	    // An empty or negative intersection means nothing is visible, so the method returns before
	    // touching the renderer.
	    if (scaledImageClip.width < 1 || scaledImageClip.height < 1)
	    	return;
	 
      AffineTransform rendererTransf = new AffineTransform();
      AffineTransform normalTransf   = new AffineTransform();
      
      // When the clip starts right of x, the renderer is shifted left by the cut-off part so the
      // offscreen holds only the visible slice, and that slice is placed at the clip's x. With
      // x=10 and clip.x=30 the renderer shifts by -20 and the image is drawn at 30.
      if (x < scaledImageClip.x)
      {
    	    rendererTransf.translate(x - scaledImageClip.x, 0);
    	    normalTransf.translate(scaledImageClip.x, 0);
      }
      else {
    	    normalTransf.translate(x,0);
      }
      if (y < scaledImageClip.y)
      {
    	    rendererTransf.translate(0, y - scaledImageClip.y);
    	    normalTransf.translate(0,scaledImageClip.y);
      }
      else {
    	    normalTransf.translate(0,y);
      }
      // Scale maps document units to the requested size, e.g. a 200x100 document drawn at 100x100
      // scales by 0.5 and 1.0. A zero image size yields an infinite scale.
      rendererTransf.scale(width/imageWidth, height/imageHeight);
      
      try {
		   // The offscreen is re-rendered only when the tree or the transform differs from the
		   // last call; otherwise the previous offscreen is drawn again as is.
		   if (renderer.getTree() != gvtRoot || !rendererTransf.equals(renderer.getTransform())) {
		      // the GVTTree has not yet been loaded or the render transform has changed since last time
		      if (renderer.getTree() != gvtRoot)
		         renderer.setTree(gvtRoot);
		      renderer.setTransform(rendererTransf);
		      // Guarantee offscreen is sufficiently big
		      if (renderer.getOffScreen() == null || renderer.getOffScreen().getWidth() < scaledImageClip.width || renderer.getOffScreen().getHeight() < scaledImageClip.height)
		      {
		         // The offscreen is only grown, never shrunk, so a smaller later clip reuses the
		         // larger buffer.
		         renderer.updateOffScreen(scaledImageClip.width, scaledImageClip.height);
		      }
		      renderer.setDoubleBuffered(true);
		      // The area is given in the image's user space: the offscreen from its origin to the
		      // clip's size, mapped back through the renderer transform.
		      renderer.repaint(rendererTransf.createInverse().createTransformedShape(new Rectangle(scaledImageClip.getSize())));
		      // Done with drawing, make some room!
		      renderer.flush(); 
		   }
		   // ...and draw
		   g2d.drawRenderedImage(renderer.getOffScreen(), normalTransf);
      } catch (Exception ex) {
    	  logger.error(ex);
    	  logger.error("Unable to draw resource \"" + resourceString + "\": \"" + ex.getMessage() + "\".");
      }
	}

	private AffineTransform globalTransform;
	
	public void drawBackground(Graphics2D g2d, int x, int y, int width, int height, Rectangle areaOfInterest, boolean flag) {
		// When flag is true or nothing is cached yet, the image is rendered and cached; otherwise
		// the cached image is drawn with the transform saved at caching time, ignoring the current
		// x, y, width, height and area of interest.
		if (flag || getImage() == null )
		{
		    Rectangle scaledImageClip = new Rectangle(x, y, width, height);
		    if (areaOfInterest != null)
		    	 scaledImageClip =  scaledImageClip.intersection(areaOfInterest);
		    
		    if (scaledImageClip.width < 1 || scaledImageClip.height < 1)
		    	return;
			// must be 1st time, so create image and draw
			
		      AffineTransform rendererTransf = new AffineTransform();
		      AffineTransform normalTransf   = new AffineTransform();
		      
		      if (x < scaledImageClip.x)
		      {
		    	    rendererTransf.translate(x - scaledImageClip.x, 0);
		    	    normalTransf.translate(scaledImageClip.x, 0);
		      }
		      else {
		    	    normalTransf.translate(x,0);
		      }
		      if (y < scaledImageClip.y)
		      {
		    	    rendererTransf.translate(0, y - scaledImageClip.y);
		    	    normalTransf.translate(0,scaledImageClip.y);
		      }
		      else {
		    	    normalTransf.translate(0,y);
		      }
		      rendererTransf.scale(width/imageWidth, height/imageHeight);
			try {
				if (renderer == null)
				{
					createImageRenderer();
				}
			    if (renderer.getTree() != gvtRoot || !rendererTransf.equals(renderer.getTransform())) {
					// the GVTTree has not yet been loaded or the render transform has changed since last time
					if (renderer.getTree() != gvtRoot)
						renderer.setTree(gvtRoot);
					renderer.setTransform(rendererTransf);
					// Guarantee offscreen is sufficiently big
					if (renderer.getOffScreen() == null || renderer.getOffScreen().getWidth() < scaledImageClip.width || renderer.getOffScreen().getHeight() < scaledImageClip.height) {
						renderer.updateOffScreen(scaledImageClip.width, scaledImageClip.height);
					}
					if (renderer == null)
					{
						createImageRenderer();
					}
					renderer.setDoubleBuffered(true);
					renderer.repaint(rendererTransf.createInverse().createTransformedShape(new Rectangle(scaledImageClip.getSize())));
					// Done with drawing, make some room!
					renderer.flush(); 
				}
				// ...and draw
				g2d.drawRenderedImage(renderer.getOffScreen(), normalTransf);
				// The cached image is the renderer's own offscreen, not a copy, so later renders
				// into that offscreen change what the cached path draws.
				setImage(renderer.getOffScreen());
				globalTransform = normalTransf;
			} catch (Exception ex) {
				logger.error(ex);
				logger.error("Unable to draw resource \"" + resourceString + "\": \"" + ex.getMessage() + "\".");
			}
		}
		else
		{
			// not first time, so get image from cache and draw
			try {
				 // Reuses the transform from the last full render; if that render failed before it
				 // was set, the draw uses a null transform.
				 g2d.drawImage(getImage(), globalTransform, null);
			} catch (Exception ex) {
				logger.error(ex);
				logger.error("Unable to draw resource \"" + resourceString + "\": \"" + ex.getMessage() + "\".");
			}
		}
	}
	
	private Image bufferedImage;

	public void setImage(BufferedImage img)	{
		bufferedImage = img;
	}
	
	public Image getImage(){
		return bufferedImage;
	}

   /**
    * Draws the abstract SVG image using the supplied graphics context
    * at the specified co-ordinates to the specified width and height.
    */
	public void draw(Graphics2D g2d, int x, int y, int width, int height, int offx, int offy, int imgw, int imgh) {
      // Compute scaling parameters needed.
      AffineTransform rendererTransf = new AffineTransform();
      // Unlike the other draw methods this one always resets tree and transform and resizes the
      // offscreen to the full width and height, then repaints only the part inside (offx, offy,
      // imgw, imgh).
      rendererTransf.scale(width/imageWidth, height/imageHeight);
      // Update medium-level cached values if necessary.
      renderer.setTree(gvtRoot);
      renderer.setTransform(rendererTransf);
      // Guarantee offscreen is sufficiently big
      renderer.updateOffScreen(width, height);
      renderer.setDoubleBuffered(true);
       // Now draw image at the required co-ordinates.
      g2d.translate(x, y);
      Rectangle bounds = new Rectangle(0,0,width,height);
      try {
			Rectangle clip = new Rectangle(offx,offy,imgw,imgh);
			bounds = bounds.intersection(clip);
			renderer.repaint(rendererTransf.createInverse().createTransformedShape(bounds)); 
			g2d.drawRenderedImage(renderer.getOffScreen(), null); 
      } catch (Exception ex) {
    	  logger.error(ex);
         logger.error("Unable to draw resource \"" + resourceString + "\": \"" + ex.getMessage() + "\".");
      }
      // Undoes the earlier translate so the caller's graphics context is left unchanged, even when
      // drawing failed.
      g2d.translate(-x, -y);
   } 

   /**
    * Loads a SVG document from the specified file using the class <code>this.loaderClass</code>
    * as the base class.
    */
   public TSESVGImage loadImage(String name) {
      return loadImage(getLoaderClass(), name);
   }

   
   public TSESVGImage loadImage(InputStream imIs)
   {
	   try
	   {
		   // A second call throws from initBatik; the exception is swallowed so an already
		   // initialized loader can load more images.
		   ApacheSOAPDispatcher.LogToFile("            Begin initBatik()", false, true);
		   initBatik();
		   ApacheSOAPDispatcher.LogToFile("            End initBatik()", false, true);
	   }
	   catch (Throwable t)
	   {
		   // Do nothing
	   }
	   
      TSESVGImage image = new TSESVGImage();
		SVGOMDocument doc = null;
		StringReader stringReader = null;
		InputStreamReader inputStreamReader = null;
		
		try {
	      String parser = SAX_PARSER;

	      // A fixed base URI is passed because the document comes from a stream and has no
	      // location of its own.
	      String uri = "http://www.w3.org";

	      char[] buffer = new char[1024];
	      StringBuffer sb = new StringBuffer();
	      ApacheSOAPDispatcher.LogToFile("            Begin checkGZIP()", false, true);
	      // checkGZIP lets gzip-compressed input be read the same way as plain SVG; the text is
	      // always decoded as UTF-8.
	      inputStreamReader = new InputStreamReader(ParsedURLData.checkGZIP(imIs),"UTF-8");
	      ApacheSOAPDispatcher.LogToFile("            End checkGZIP()", false, true);
	      
	      int sz;
	      ApacheSOAPDispatcher.LogToFile("            Begin reading()", false, true);
	      // Reads until the reader reports end of stream (-1); a zero-length read just loops
	      // again.
	      do{
	         sz = inputStreamReader.read(buffer, 0, buffer.length);
	         if (sz > 0)
	            sb.append(buffer, 0, sz);
	      }while(sz >= 0);
	      ApacheSOAPDispatcher.LogToFile("            End reading()", false, true);
	      String str = sb.toString();
	      sb = null;
	      
			stringReader = new StringReader(str);
			
			documentFactory = new SAXSVGDocumentFactory(parser);
			
			// Parse the document..
			ApacheSOAPDispatcher.LogToFile("            begin createDoc", false, true);
			doc = (SVGOMDocument) documentFactory.createDocument(uri, stringReader);
			ApacheSOAPDispatcher.LogToFile("            End createDoc", false, true);
			// Create a context and associate it with the svg document. Backfless Tree (i.e required for dynamic graphics
			// like animations) are build so that Bridges are attached to SVGElements can modify
			// GVTTree as needed for changes.
			BridgeContext ctx = new BridgeContext(userAgent, documentLoader);
			ApacheSOAPDispatcher.LogToFile("            Begin buildingNode", false, true);
			GraphicsNode gvtRoot = builder.build(ctx, doc);
			ApacheSOAPDispatcher.LogToFile("            End buildingNode", false, true);
			ctx.setInteractive(true);
			// Initialize the Image object...
			image.gvtRoot = gvtRoot;
			// Set image sizes given that configured units ( via user or doc ) are given in pixels.
			image.imageWidth =  ctx.getDocumentSize().getWidth();
			image.imageHeight =  ctx.getDocumentSize().getHeight();
			// The new image gets its own renderer rather than sharing this loader's, so drawing
			// one image does not change the renderer state seen by others.
			image.createImageRenderer();
	      doc = null;
	}
	catch(IOException goofy) {
		// Load errors are shown to the user in a dialog and reported by returning null.
		JOptionPane.showMessageDialog(null, goofy.getMessage(), LangStringResources.getString("graphics.dialog.svgerror"), JOptionPane.ERROR_MESSAGE);
		return null;
	}
		catch (Exception jise) {
		logger.error(jise);
		JOptionPane.showMessageDialog(null, jise.getMessage(), LangStringResources.getString("graphics.dialog.svgerror"), JOptionPane.ERROR_MESSAGE);
		return null;
	}
		finally 
		{
			ApacheSOAPDispatcher.LogToFile("            Begin cleanup", false, true);
			if (doc != null)	{
				doc.getImplementation();
				doc = null;
			}
			
			// Closing is best effort; a failure, including a null reader when setup failed early,
			// is ignored and leaves the remaining streams unclosed.
			try {
		      stringReader.close();
		      stringReader = null;
		      inputStreamReader.close();
		      inputStreamReader = null;
			  imIs.close();
			  imIs = null;
			} catch (Exception e) {};
			ApacheSOAPDispatcher.LogToFile("            End cleanup", false, true);
		}
		return image;
   }

   /**
    * Loads a SVG document from the specified file using the specified class as base.
    */
	public TSESVGImage loadImage(Class loader, String name) {
      try {
         initBatik();
      }
      catch (Throwable t) {
         // Do nothing
      }
      if (userAgent == null) {
         throw new IllegalStateException("Batik not initialized.");
      }
		TSESVGImage image = new TSESVGImage();
		try {
			// Use class.getResource to find source file, is it is copied from the JAR package.
			URL url = loader.getResource(name);
			if (url == null) {
				// The image isn't necessarily supposed to reside in the JAR,
				// so try loading it from a filename.
				url = new File(name).toURL();
			}
			String uri = url.toString();
			
	      String parser = SAX_PARSER;
	      
			documentFactory = new SAXSVGDocumentFactory(parser);
			// Open the file..
			Document doc = documentFactory.createDocument(uri);
			// Create a context and associate it with the svg document. Backfless Tree (i.e required for dynamic graphics
			// like animations) are build so that Bridges are attached to SVGElements can modify
			// GVTTree as needed for changes.
			BridgeContext ctx = new BridgeContext(userAgent, documentLoader);
			// Interactive mode is set before building here, while the stream loader sets it after
			// the build.
			ctx.setInteractive(true);
			GraphicsNode gvtRoot = builder.build(ctx, doc);
			// free DOM tree resources.
			doc = null; 
			// Initialize the Image object...
			image.gvtRoot = gvtRoot;
			// Set image sizes given that configured units ( via user or doc ) are given in pixels.
			image.imageWidth =  ctx.getDocumentSize().getWidth();
			image.imageHeight =  ctx.getDocumentSize().getHeight();
			// Set resource name
			image.resourceString = name;
			// As with stream loading, the returned image gets its own renderer.
			image.createImageRenderer();
		} catch (Exception jise) {
			logger.error(jise);
			JOptionPane.showMessageDialog(null, jise.getMessage(), LangStringResources.getString("graphics.dialog.svgerror"), JOptionPane.ERROR_MESSAGE);
			return null;
		}
	      return image;
	}


	/**
	 * Gets the resource string corresponding to the complete file
    * of this image.
	 */
	public String getResource() {
		String resource = null;
		if (resourceString != null && getUseRelativePaths())
		   resource = checkPath(resourceString);
		else
		   resource = resourceString;
		return resource;
	}

   /**
    * Sets the resource string describing the file name of this image.
    */
   public void setResource(String resourceString) {
      this.resourceString = resourceString;
   }

	/**
    * Tells the image mechanism whether to store fully qualified path names for images (false) or
    * relative ones (true).  Mainly used during loading/saving of drawings.
	 */
	public static void setUseRelativePaths(boolean useRel) {
		useRelativePaths = useRel;
	}
	
	/** 
    * Gets whether to store fully qualified path names for images (false) or
    * relative ones (true).  Mainly used during loading/saving of drawings.
	 */
	public static boolean getUseRelativePaths() {
		return useRelativePaths;
	}

   protected String checkPath(String path) {
		// The path argument is ignored and the stored resource string is returned unchanged, so
		// relative paths mode currently changes nothing.
		return resourceString;
	}
	
   static Class loaderClass = TSESVGImage.class;
   
   private static boolean useRelativePaths = true;

   /**
    * Gets the class that is used as base for loading SVG documentsFacs.
    */
   public static Class getLoaderClass() {
      return loaderClass;
   }

   /**
    * Sets the class that is used as base for loading SVG documentsFacs.
    */
   public static void setLoaderClass(Class loaderClass) {
      TSESVGImage.loaderClass = loaderClass;
   }

   /**
    * The name of the parser class that will be used to create DOM documents.
    */
   private static final String SAX_PARSER = "org.apache.xerces.parsers.SAXParser";

	
	/**
    * Gets width parameter.
	 */
	public double getWidth() {
		return imageWidth;
	}
	
	/**
    * Gets height parameter.
	 */
	public double getHeight() {
		return imageHeight;
	}
	
   public void setGraphWindow(TSEGraphWindow win) {
      graphWindow = win;
   }
   
   public void clearReferences()
   {
	    if (oldBufferedImage != null)
	    {
	    	oldBufferedImage.flush();
	    	oldBufferedImage.getGraphics().dispose();
	    	oldBufferedImage.setData(null);
	    	oldBufferedImage = null;
	    }
	    if (bufferedImage != null)
	    {
	    	bufferedImage.flush();
	    	bufferedImage.getGraphics().dispose();
	    	bufferedImage = null;
	    }
	    
		gvtRoot = null;
		globalTransform = null;
		graphWindow = null;
		userAgent = null;
		rendererFactory = null;
	    // Assumes the renderer exists; calling this on an instance that was never initialized
	    // throws a NullPointerException.
	    renderer.flush();
	    renderer.dispose();
		renderer = null;
		gvtRoot = null;
   }
}
