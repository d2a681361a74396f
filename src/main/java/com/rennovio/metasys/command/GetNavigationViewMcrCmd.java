package com.rennovio.metasys.command;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.ViewDefinition;
import com.rennovio.framework.ui.component.event.UpdateStatusBarIconEvent;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.util.NodeUtil;

import java.io.InputStream;
import java.util.Properties;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *  Macro command which retrieves navigation view data then executes a local command to update the tree
 */
public class GetNavigationViewMcrCmd extends AbstractCommand
{
    private static final Logger logger = LogManager.getLogger ( GetNavigationViewMcrCmd.class );

    GetNavigationViewMcrCmd( )
    {

    }

    /**
     * The status bar shows the communicating icon while the request runs. The finally block always
     * restores the spacer icon, including on early return or failure.
     */
    public void execute() throws CommandExecutionException 
    {

        NavTreeView view = (NavTreeView)getSource();
        try
        {
            view.fireComponentChangedEvent
            (
                new UpdateStatusBarIconEvent
                (
                        ObjectInstanceWrapper.newString("/communicating.gif")
                )
            );
            
            NavNode         lNode = null;
            DefaultMutableTreeNode mPNode = null;

            // With no expanding path, lNode and mPNode stay null. The view definition's reference
            // is then used, and the update treats the read as a new root.
            if ((view.getExpandingTreePath() != null)&&(view.getExpandingTreePath().getLastPathComponent() != null))
            {
                mPNode = (DefaultMutableTreeNode)view.getExpandingTreePath().getLastPathComponent();
                lNode = (NavNode)mPNode.getUserObject();
            }

            ViewDefinition viewDefinition = view.getViewDefinition();

            // the reference is either the reference of the NavNode from which we are expanding
            // (the path of the get nav tree is in the last component of the expansion path)
            // or the reference from the navigation view definition
            String reference = ((lNode != null) ? lNode.getReference() : viewDefinition.getReference());
            String viewType = viewDefinition.getType();
            String viewId = String.valueOf(viewDefinition.getId());

            // one level is read, two levels in config mode when there is no reference
            String recursiveDepth = "1";
            // An empty reference is treated the same as null, so a config-mode root read fetches
            // two levels.
            if (MetasysProperties.serviceModeIsConfig() && (reference == null || reference.equals("")))
            {
                recursiveDepth = "2";
            }

            // the selection class Id is either the view definition object or 
            // the class Id for the web service if the last selected tree element requires it
            Integer classId = new Integer(viewDefinition.getClassId());
            
            // The service class id replaces the definition's id only when the view supplies one
            // and the expanding node passes NodeUtil.isADS or has class id 610.
            if(  (view.getClassIdForWS() != null) &&
                 (NodeUtil.isADS(lNode) || (lNode != null && lNode.getClassId().intValue()==610)))
            {
                classId = view.getClassIdForWS();
            }
            
            // class id 263 is requested as -1
            if(classId.intValue() == 263)
                classId = -1;

            
            
            // create and set the params on the command
            Properties props = new Properties();

            // The properties file is resolved relative to this class's package. If it is missing,
            // the stream is null, load throws, and the outer handler reports a macro failure.
            InputStream stream = GetNavigationViewMcrCmd.class.getResourceAsStream("getnavigationviewrmtcmd.properties");
            props.load( stream);
            stream.close();

            GetNavigationViewRmtCmd rmtCmd = new GetNavigationViewRmtCmd(props);
            rmtCmd.setReference(reference);
            rmtCmd.setViewType(viewType);
            rmtCmd.setViewId(viewId);
            rmtCmd.setClassId(classId);
            rmtCmd.setRecursiveDepth(recursiveDepth);
            rmtCmd.setIncludeExtensions(new Boolean(view.isShowExtensions()));

            // set the class version expected by the service
            rmtCmd.setMagicNumbers();

            try
            {
            rmtCmd.processCommand();


            // The local update starts only after the remote call has completed, so the tree never
            // sees a partial read.
            UpdateNodeLclCmd lclCmd = new UpdateNodeLclCmd();
            lclCmd.setTarget(view);
            lclCmd.setParentNode(mPNode);
            
            Node nodeTree = rmtCmd.getNavigationViewData();
            // A null tree here means the service faulted or sent no navView. The tree is left
            // untouched and the icon is still reset by the finally block.
            if(nodeTree==null)
                return;
            lclCmd.setReadResults(DomainObjectUtilities.createDefaultNavNodeModel(nodeTree));
            lclCmd.processCommand();
        }
        catch(Exception e )
        {
            logger.error("unable to execute local command", e);
            throw new CommandExecutionException( e.getMessage() );
        }
        }
        catch(Exception e )
        {
            logger.error("unable to execute macro command", e);
            throw new CommandExecutionException( e.getMessage() );
        }
        finally
        {
            view.fireComponentChangedEvent
            (
                new UpdateStatusBarIconEvent
                (
                        ObjectInstanceWrapper.newString("/spacer.gif")
                )
            );
        }
    }
}
