/*
 * Describes the view the client opens at startup as a viewer type plus a list of string
 * parameters, compared by value. Its static helpers turn a user-view folder node into one string
 * made of the URL-encoded user-view name, a '$', and the URL-encoded folder reference. They also
 * split such strings back into their decoded parts. URLEncoder escapes any '$' inside the parts,
 * so in strings built by encodeUserViewFolderReference the first '$' is the delimiter.
 */
package com.rennovio.metasys.ui.component.preferences;

import com.rennovio.framework.command.remote.AbstractBusinessObject;
import com.rennovio.framework.ui.component.tree.NavNode;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Objects;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class StartupView extends AbstractBusinessObject
{
  private static final Logger logger = LogManager.getLogger(StartupView.class);
  private static final char USER_VIEW_FOLDER_DELIM = '$';
  
  private Integer viewerType;
  private Vector<String> params;

  /**
   * Values stored in viewerType.
   */
  public static final int ITEM_VIEWER = 0;
  public static final int USER_VIEW_FOLDER = 1;
  
  public StartupView()
  {
  }

  /**
   * Alternative constructor that creates a default item viewer with an empty parameter.
   * @param clientCall
   */
  public StartupView(boolean clientCall)
  {
    // With false, both fields stay null, which hashCode does not handle.
    if(!clientCall)
    {
      return;
    }
    // Client-side default: an item viewer with one empty parameter.
    viewerType = ITEM_VIEWER;
    params = new Vector<String>();
    params.add("");
  }

  public Vector<String> getParams()
  {
    return params;
  }

  public void setParams(Vector<String> params)
  {
    this.params = params;
  }

  public Integer getViewerType()
  {
    return viewerType;
  }

  public void setViewerType(Integer viewerType)
  {
    this.viewerType = viewerType;
  }
  
  @Override
  public boolean equals(Object obj)
  {
    if(!(obj instanceof StartupView))
    {
      return false;
    }
    StartupView sv = (StartupView)obj;
    // Objects.equals tolerates null fields; params compare element by element in order, so the
    // same values in another order are not equal.
    if(Objects.equals(viewerType, sv.getViewerType()) && Objects.equals(params, sv.getParams()))
    {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    // Example: viewer type 0 with the single param "" hashes to 0, because 31 times 0 is 0 and ""
    // has hash code 0.
    int hash = 31 * viewerType;
    for(String param : params)
    {
      hash = 31 * hash + (param == null ? 0 : param.hashCode());
    }
    return hash;
  }

  public static String decodeUserViewFolderReference(String uvFolderRef)
  {
    // Splits at the first '$' only, so "a$b$c" keeps "b$c" as the folder part; a string with no
    // '$' yields null.
    String[] refs = uvFolderRef.split("\\"+USER_VIEW_FOLDER_DELIM, 2);
    
    if(refs.length == 2)
    {
      try
      {
        // URL decoding also turns '+' into a space, reversing how URLEncoder encodes spaces.
        return URLDecoder.decode(refs[1], "UTF-8");
      }
      catch(UnsupportedEncodingException e)
      {
        logger.error("Unable to decode user folder string.", e);
        return null;
      }
    }
    
    return null;      
  }

  public static String decodeUserViewReference(String uvFolderRef)
  {
    String[] refs = uvFolderRef.split("\\"+USER_VIEW_FOLDER_DELIM, 2);
    
    if(refs.length == 2)
    {
      try
      {
        // Same split as above, but this returns the user-view part, so "a%2Fb$c" gives "a/b".
        return URLDecoder.decode(refs[0], "UTF-8");
      }
      catch(UnsupportedEncodingException e)
      {
        logger.error("Unable to decode user folder string.", e);
        return null;
      }
    }
    
    return null;      
  }
  
  public static String decodeUserViewFullyQualifiedReference(String uvFolderRef)
  {
    String ref = decodeUserViewReference(uvFolderRef);
    String uvfRef = decodeUserViewFolderReference(uvFolderRef);
    
    // An empty user-view part, as in "$f", returns just "f" with no delimiter.
    if(ref != null && !ref.isEmpty())
    {
      return ref + USER_VIEW_FOLDER_DELIM + uvfRef;
    }
    return uvfRef;
  }
  
  public static String encodeUserViewFolderReference(NavNode folderNode)
  {
    NavNode node = folderNode;
    String nodeRef = node.getReference();
    
    //reaching the root (user view container)
    NavNode parent = null;
    // Climbs to the top node, which holds the reference of the user view container.
    while((parent = (NavNode)node.getParent()) != null)
    {
      node = parent;
    }

    String userViewRootRef = node.getReference();
    // Keeps the text after the first '.' that follows "UserTrees", so "sys/$site.UserTrees.MyView"
    // gives "MyView".
    int holder = userViewRootRef.indexOf("UserTrees");
    int userViewDelim = userViewRootRef.indexOf('.', holder);
    userViewRootRef = userViewRootRef.substring(userViewDelim + 1);            
    
    try
    {
      String refUserView = URLEncoder.encode(userViewRootRef, "UTF-8");
      String refFolder = URLEncoder.encode(nodeRef, "UTF-8");      
      return refUserView + USER_VIEW_FOLDER_DELIM +  refFolder;      
    }
    catch(UnsupportedEncodingException e)
    {
      // On failure the error is logged and null is returned.
      logger.error("Unable to encode user folder ref.", e);
    }
    
    return null;
  }
}
