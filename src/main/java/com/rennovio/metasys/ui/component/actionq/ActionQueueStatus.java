/*
 * Shows the details of one action queue command in a scrollable panel: a centered title, caption
 * and value rows for the command and destination (or report name and object list in online mode),
 * start and end times, status, and an optional read-only additional-information area, with an OK
 * button below. The constructor lays the panel out once through jbInit. SetCmdData must then be
 * called to fill the value labels from a command, and it can be called again for another command.
 * Pressing OK tells every registered ChangeFrameListener to go to frame 1 without refreshing,
 * which ActionQueueUI treats as a switch back to its main queue frame.
 */
package com.rennovio.metasys.ui.component.actionq;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.metasys.MetasysProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Displays the status of an action queue command.
 */
public class ActionQueueStatus extends JPanel
{
	/**
	 * Used only to log a failure while building the layout.
	 */
	private static final Logger cat = LogManager.getLogger(ActionQueueStatus.class);

    private JLabel jLabelCmdText = new JLabel();
    private JLabel jLabelCommand = new JLabel();
    private JLabel jLabelDestText = new JLabel();
    private JLabel jLabelDestination = new JLabel();
    private JLabel jLabelStartedText = new JLabel();
    private JLabel jLabelEndedText = new JLabel();
    private JLabel jLabelStatusText = new JLabel();
    /**
     * Obtained from the shared component factory instead of new JButton; its text and listener are
     * set in jbInit.
     */
    private JButton jButtonOK = BaseComponentFactorySingleton.instance().createJciButton();
    /**
     * Shared by every instance and applied only to the title label.
     */
    private final static Font BIGTEXTFONT = new Font("Dialog",Font.PLAIN, 14);
    private JLabel jLabelStatusTitle = new JLabel();
    private JPanel jPanelCenter = new JPanel();
    private JPanel jPanelSouth = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel jLabelStartTime = new JLabel();
    private JLabel jLabelEndTime = new JLabel();
    private JLabel jLabelStatus = new JLabel();
    private JLabel jLabelAddInfoText = new JLabel();

    /**
     * First command of the last list passed to SetCmdData; null until that method is first called.
     */
    private ActionQCmdClass cmd;
    /**
     * Read-only, word-wrapped area for the command's additional information; it is hidden when the
     * command has none.
     */
    private JTextArea jTextAreaAddInfo = new JTextArea();
    private JScrollPane scrollPane;

    /**
     * Any exception from jbInit is logged and swallowed, so construction always completes even if
     * the layout is left half built.
     */
    public ActionQueueStatus()
    {
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
        	cat.error(e);
        }
    }

    private void jbInit() throws Exception
    {
        
        // Row captions depend on the service mode; if neither mode is active, the command and
        // destination captions stay empty.
        if (MetasysProperties.serviceModeIsConfig())
        {
            jLabelCmdText.setText(LangStringResources.getString(
                "actionq.command") + ":");
            jLabelDestText.setText(LangStringResources.getString(
                "actionq.destination") + ":");
        }
        else if (MetasysProperties.serviceModeIsOnline())
        {
            jLabelCmdText.setText(LangStringResources.getString(
                "actionq.reportName") + ":");
            jLabelDestText.setText(LangStringResources.getString(
                "actionq.objectList") + ":");            
        }

        
        // Unlike the command, destination and status captions, the started, ended and
        // additional-info captions get no colon appended here.
        jLabelStartedText.setText(LangStringResources.getString(
            "actionq.started"));
        jLabelEndedText.setText(LangStringResources.getString(
            "actionq.ended"));
        jLabelStatusText.setText(LangStringResources.getString(
            "common.status")  + ":");
        jLabelAddInfoText.setText(LangStringResources.getString(
            "actionq.additionalInfo"));

        jButtonOK.setText(LangStringResources.getString("common.ok"));
        // OK is routed to jButtonOK_actionPerformed, which sends the view back to the main queue
        // frame.
        jButtonOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOK_actionPerformed(e);
            }
        });
        jLabelStatusTitle.setFont(BIGTEXTFONT);
        // A 2-pixel black line drawn outside 5 pixels of inner padding.
        jTextAreaAddInfo.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(Color.black,2),
					BorderFactory.createEmptyBorder(5,5,5,5)));
        jTextAreaAddInfo.setEditable(false);
        jTextAreaAddInfo.setLineWrap(true);
        jTextAreaAddInfo.setWrapStyleWord(true);
        jLabelStatusTitle.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelStatusTitle.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabelStatusTitle.setText(LangStringResources.getString("actionq.statusTitle"));
        // Grid: the title spans both columns in row 0 with 20 pixels below it; rows 1 to 6 put a
        // right-aligned caption in column 0, indented 30 pixels, and a left-aligned value in
        // column 1.
        jPanelCenter.setLayout(gridBagLayout1);
        jPanelCenter.add(jLabelStatusTitle, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 20, 0), 0, 0));
        jPanelCenter.add(jLabelCmdText, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 30, 0, 0), 0, 0));
        jPanelCenter.add(jLabelCommand, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        jPanelCenter.add(jLabelDestText, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 30, 0, 0), 0, 0));
        jPanelCenter.add(jLabelDestination, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        jPanelCenter.add(jLabelStartedText, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 30, 0, 0), 0, 0));
        jPanelCenter.add(jLabelStartTime, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        jPanelCenter.add(jLabelEndedText, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 30, 0, 0), 0, 0));
        jPanelCenter.add(jLabelEndTime, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        jPanelCenter.add(jLabelStatusText, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 30, 0, 0), 0, 0));
        jPanelCenter.add(jLabelStatus, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        jPanelCenter.add(jLabelAddInfoText, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 30, 0, 0), 0, 0));
        // The only cell with weight (70 in both directions) and BOTH fill, spanning rows 6 and 7,
        // so it takes all extra space while every other cell keeps its preferred size.
        jPanelCenter.add(jTextAreaAddInfo, new GridBagConstraints(1, 6, 1, 2, 70.0, 70.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

        jPanelSouth.add(jButtonOK);
        // Only the grid scrolls; the OK button sits in the south region and stays visible.
        scrollPane= new JScrollPane(jPanelCenter);

        this.setLayout(borderLayout1);
        this.add(scrollPane,BorderLayout.CENTER);
        this.add(jPanelSouth,BorderLayout.SOUTH);
    }

    /**
     * Shows the first command of the list and ignores the rest; an empty list makes get(0) throw
     * IndexOutOfBoundsException. Each call replaces every value, and the additional-info area is
     * shown or hidden to match the new command.
     */
    public void SetCmdData(ArrayList<ActionQCmdClass> cmds)
    {
        cmd = cmds.get(0);
        // Value sources follow the same mode test as the captions in jbInit: command and
        // destination in config mode, archive and display name in online mode.
        if (MetasysProperties.serviceModeIsConfig())
        {
            jLabelCommand.setText(cmd.getCommand());
            jLabelDestination.setText(cmd.getDestination());
        }
        else if (MetasysProperties.serviceModeIsOnline())
        {
            jLabelCommand.setText(cmd.getArchive());
            jLabelDestination.setText(cmd.getDisplayName());                
        }
        
        // Both times are formatted by the command's own getDisplayDateTimeString.
        jLabelStartTime.setText(cmd.getDisplayDateTimeString(
            cmd.getStartTime()));
        jLabelEndTime.setText(cmd.getDisplayDateTimeString(
            cmd.getEndTime()));
        jLabelStatus.setText(cmd.getStatus());
        //need to make sure report name gets put in the additional info text area in online mode.
        if (MetasysProperties.serviceModeIsOnline() && 
            !cmd.getIsReportNameAppended() && 
            cmd.getOutputFileName() != null && 
           !cmd.getOutputFileName().equals(""))
        {
            // The flag is set on the command object itself, so the file name is appended only once
            // even if the same command is shown again. Example: additional info Done with output
            // file out.txt becomes Done, a newline, then out.txt; null additional info becomes
            // just out.txt.
            cmd.setReportNameAppended(true);
            if (cmd.getAdditionalInfo() == null)
            {
                cmd.setAdditionalInfo(cmd.getOutputFileName());
            }
            else
            {
                cmd.setAdditionalInfo(cmd.getAdditionalInfo() + 
                                        "\n" + 
                                        cmd.getOutputFileName());
            }
        }
        // Only null hides the caption and area; an empty string still shows both, with the area
        // blank.
        if (cmd.getAdditionalInfo() == null)
        {
            jLabelAddInfoText.setVisible(false);
            jTextAreaAddInfo.setVisible(false);
        }
        else
        {
            jLabelAddInfoText.setVisible(true);
            jTextAreaAddInfo.setVisible(true);
            jTextAreaAddInfo.setText(cmd.getAdditionalInfo());
            // Puts the caret on the first character once the text has been replaced.
            jTextAreaAddInfo.setCaretPosition(0);
        }
    }

    /**
     ************************************************************************
     * Adds the specified listener to be told when the displayed frame
     * should change.
     *
     * @param   listener the ChangeFrameListener to be added
     */
    public void addChangeFrameListener(ChangeFrameListener listener)
    {
        // Listeners are kept in the EventListenerList inherited from JComponent, keyed by
        // ChangeFrameListener.class.
        listenerList.add(ChangeFrameListener.class, listener);
    }

    /**
     ************************************************************************
     * Removes the specified listener.
     *
     * @param   listener the ChangeFrameListener to be removed
     **************************************************************************
     */
    public void removeChangeFrameListener(ChangeFrameListener listener)
    {
        listenerList.remove(ChangeFrameListener.class, listener);
    }

    /**
     ************************************************************************
     * Tells all ChangeFrameListeners to switch back to the main action
     * queue frame.
     **************************************************************************
     */
    private void changeFrame(boolean refresh)
    {
        // The array holds class and listener in pairs, hence the step of 2 and the listener at i +
        // 1.
        Object[] listeners = listenerList.getListenerList();
        for (int i = 0; i < listeners.length; i += 2)
        {
            if (listeners[i] == ChangeFrameListener.class)
            {
                ((ChangeFrameListener)listeners[i + 1]).
                    changeFrame(1,null,refresh);
            }
        }
    }

    void jButtonOK_actionPerformed(ActionEvent e)
    {
        // Sends frame 1 with a null list and no refresh; ActionQueueUI treats any frame other than
        // 2 or 3 as its main queue frame.
        this.changeFrame(false);
    }
}
