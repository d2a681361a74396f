package com.rennovio.metasys.command;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.tailoredsummary.TSChildItem;
import com.rennovio.domain.tailoredsummary.TSSumDefItem;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.TSViewDefinition;
import com.rennovio.framework.ui.component.ViewDefinition;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavView;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;
import com.rennovio.metasys.ui.component.preferences.PreferencesUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Builds the view definitions for a folder: an optional tailored summary view, then the standard
 * summary view.
 */
public class UVFolderSetViewListCmd extends AbstractCommand
{
   private static final long serialVersionUID = 1L;

   private Vector<ViewDefinition> viewDefs = new Vector<ViewDefinition>();
   private Vector<TSChildItem> childList = new Vector<TSChildItem>();
   private Vector<DefaultNavNodeModel> sumDefList = new Vector<DefaultNavNodeModel>();
   private Vector<TSSumDefItem> authSumDefList = new Vector<TSSumDefItem>();
   private String reference;

   /**
    * Each call appends to the instance lists and never clears them, so an instance should be
    * executed only once.
    */
   public void execute() throws CommandExecutionException
   {
      // Get the selected node's children, and populate the ArrayList.
      getSelectedNodeChildren();

      // Only call the authorization routine if there is a tailored summary
      // in the selected node's children list.
      if (sumDefList.size() != 0)
      {
         // Call getproperties to execute retrieve permissions associated with the
         // tailored summary.
         checkAuthorization();
         // Only insert the TS view definition into the vector if there is an
         // authorized TS def associated with the folder.
         if(authSumDefList.size() != 0)
         {
            insertTailoredSummaryViewDefn();
         }
      }
      // Create a standard summary view definition.  This
      // is in addition to the TS view definition if one exists.
      insertStdSummaryViewDefn();
   }

   /**
    * Get the list of selected node children.
    * These will be used to create the list of root children to be presented
    * to each ComponentPane.
    */
   private void getSelectedNodeChildren()
   {
      // With a nonempty reference the node is looked up by that reference; otherwise the selected
      // node is used.
      NavView navView = (NavView) MetasysComponentDirector.getNavFrame().getSelectedView();

      DefaultNavNodeModel selectedNode = null;
      if (reference != null && !reference.isEmpty())
      {
         selectedNode = ((DefaultNavNodeModel)navView.getNavNode(reference));
      }
      else
      {
         selectedNode = ((DefaultNavNodeModel)navView.getSelectedNode());
      }

      if (selectedNode == null)
      {
         //Check UV preferences for a folder.
         selectedNode = PreferencesUtil.getUVFolderChildren(reference);
         if(selectedNode == null)
         {
            return; //Unable to find a node.
         }
      }
      Enumeration children = selectedNode.children();

      while(children.hasMoreElements())
      {
         DefaultNavNodeModel node = (DefaultNavNodeModel)children.nextElement();

         // 699: tailored summary definition class
         if (node.getClassId().intValue() == 699)
         {
            // Create a list of Tailored summary definitions.  This will be
            // processed and authorization will be checked by just one call
            // to Get Properties.
            sumDefList.add(node);
         }
         else if ((node.getClassId().intValue() != 2001) &&
                  (node.getClassId().intValue() != 176))
         {
            TSChildItem tsChild = new TSChildItem(node.getLabel(), node.getReference());
            tsChild.setClassId(new com.rennovio.domain.core.Enum(node.getClassId().intValue(),
                                                                      DictionaryUtil.OBJECT_NAMES));
            tsChild.setNodeType(node.getType());
            tsChild.setClassVersion(node.getClassVersion());

            // Add the child to the node list.
            childList.add(tsChild);
         }
      }

   }

   /**
    * Retrieve permission information for the Tailored Summary definitions
    * in the selected folder.  Add the authorized TS definitions to
    * the authSumDefList vector.
    */
   private void checkAuthorization()
   {
      // All permission reads go out as one GetProperties request against the root device, with one
      // input per summary definition.
      Vector objectInputs = new Vector(1);
      // Properties to be read for each Tailored summary definition.
      // 908: permissions property
      ReadPropertiesProp reqProp = new ReadPropertiesProp();
      reqProp.setId(new Integer(908));

      Vector readProps = new Vector(1);
      readProps.add(reqProp);

      // For each tailored summary definition, create an inputs object.
      for(DefaultNavNodeModel node : sumDefList)
      {
         // Build the 'inputs' parameter.
         ReadPropertiesInputs inputs = new ReadPropertiesInputs();
         // Every input shares the same readProps vector.
         inputs.setReadProps(readProps);
         inputs.setName(node.getReference());
         objectInputs.add(inputs);
      }

      // Complete GetProperties command input object.
      ReadProperties getPropertiesOutputs = new ReadProperties();
      getPropertiesOutputs.setObjects(objectInputs);

      // Create a getproperties wrapper and get the contents of the permission property.
      ReadPropertiesDirectable resultObj = (ReadPropertiesDirectable)MetasysComponentFactory.instance().createReadPropertiesDirectable();
      resultObj.setObjects(getPropertiesOutputs);
      resultObj.setReference(FrameworkProperties.getRootDeviceReference());
      resultObj.readTheAttributes();

      String errorString = resultObj.getErrorString();
      // An error is ignored when some objects still came back. The method stops only when the
      // error comes with no data, which leaves authSumDefList empty.
      if ((errorString != null) && (!errorString.isEmpty()))
      {
         // Only return if there isn't data being returned from above
         if (resultObj.getReturnedObjects() == null || 
             resultObj.getReturnedObjects().size() <= 0)
         {
            logger.error("An error occurred retrieving the list of tailored summaries.");
            return;
         }
      }
      // Now loop through the returned property information to find out
      // which tailored summary nodes the user is authorized to view.
      Map authMap = new HashMap();
      for(int i=0; i<sumDefList.size(); i++)
      {
         String reference = sumDefList.get(i).getReference();
         Integer objIdx   = resultObj.getObjectIndex(reference);
         // A definition missing from the reply gets no map entry, which counts as not authorized.
         if(objIdx != null)
         {
            Property permProp = resultObj.getReturnedProperty(objIdx, 908);
            // 70008: view action
            authMap.put(reference, MetasysProperties.userAuthorizationRecord.getPermissionForAction(
                                      Integer.valueOf(permProp.getData().getEnum().getContent()).intValue(),
                                      70008));
         }
      }
      // Build the vector.
      Boolean authResult = false;
      for(DefaultNavNodeModel node : sumDefList)
      {
         authResult = (Boolean)authMap.get(node.getReference());
         // Only add authorized definitions to the vector.
         if(authResult != null && authResult)
         {
            TSSumDefItem tsSumDef = new TSSumDefItem();
            tsSumDef.setReference(node.getReference());
            tsSumDef.setUserViewLabel(node.getLabel());
            authSumDefList.add(tsSumDef);
         }
      }
   }

   /**
    * Create the tailored summary view definition.
    * Associate the list of authorized user defined tailored summaries
    * as well as the selected nodes children with this view def.
    */
   private void insertTailoredSummaryViewDefn()
   {
      // Tailored summary view: the first constructor number is 85, against 40 for the standard
      // view; both use class 2001.
      TSViewDefinition tsViewDefn = new TSViewDefinition(null, 85, 2001);
      tsViewDefn.setAuthSumDefList(authSumDefList);
      tsViewDefn.setChildItemList(childList);
      viewDefs.add(tsViewDefn);
   }

   /**
    * Create a standard object summary view definition.
    */
   private void insertStdSummaryViewDefn()
   {
      DefaultViewDefinition stdVdef = new DefaultViewDefinition(null, 40, 2001);
      // Only the standard view carries the reference; it is null when the selected node was used.
      stdVdef.setReference(reference);
      viewDefs.add(stdVdef);
   }

   public void setReference(String reference)
   {
      this.reference = reference;
   }

   public Vector<ViewDefinition> getViewDefs()
   {
      return viewDefs;
   }

}
