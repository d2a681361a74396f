/*
 * Shows a modal dialog with a note label, a progress bar running from min to max, and a Cancel
 * button. The constructor stores the note and range, then builds the dialog, whose panel reads
 * those fields. Callers push values through setProgress, which shows the dialog on first use and
 * closes it once the value reaches max. Cancel, the window close box and that final value all go
 * through close, after which isCanceled reports true.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class AddItemProgressMonitor {
	String  note        = "";
	int     min			= 0;
    int     max			= 0;

    JDialog      dialog         = null;
    JPanel       pane           = null;
    JLabel       noteLabel      = null;
    JProgressBar progressBar    = null;
    JButton      cancelButton   = null;

    /**
     * The fields are assigned before the dialog is built because createProgressPanel reads note,
     * min and max when it creates the label and the bar.
     */
    public AddItemProgressMonitor(Component parentComponent, String title, String note, int min, int max){
    	this.note = note;
    	this.min  = min;
    	this.max  = max;
    	dialog    = createProgressDialog(parentComponent, title);
    }

    public JDialog createProgressDialog(Component parentComp, String title){
        JDialog   dialog  =  new JDialog(JOptionPane.getFrameForComponent(parentComp), title, false);
        // Although the dialog is constructed non-modal, it is switched to modal here, so while it
        // is shown it blocks input to the other windows of its owner frame.
        dialog.setModal(true);
        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new BorderLayout());
        pane = createProgressPanel();
        contentPane.add(pane, BorderLayout.CENTER);
        dialog.pack();
        // The dialog's top-left corner is placed at the screen center point reported by the local
        // graphics environment.
        dialog.setLocation(GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint());
        dialog.addWindowListener(new WindowAdapter(){
            boolean gotFocus = false;
            public void windowClosing(WindowEvent we){
                close();
            }
            public void windowActivated(WindowEvent we){
                if (!gotFocus){
                    gotFocus = true;
                }
            }
        });
        return dialog;
    }

    public JPanel createProgressPanel(){
        JPanel  panel   =  new JPanel();
	    noteLabel = new JLabel(note);
	    progressBar = new JProgressBar(min, max);
        panel.setLayout(new BorderLayout());
        panel.add(noteLabel,   BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);
	    JPanel buttonPanel = new JPanel();
	    cancelButton = new JButton("Cancel");
	    cancelButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent event) {
			    close();
		    }
	    });
	    buttonPanel.add(cancelButton);
        panel.add(buttonPanel,   BorderLayout.SOUTH);
        return panel;
    }

    public void setProgress(int nv){
		// With min 0 and max 10, setProgress(10) or any higher value closes the dialog and skips
		// the update; setProgress(9) sets the bar and shows the dialog if it is hidden.
		if (nv >= max) {
		    close();
		    return;
		}
	    if (progressBar != null) {
		    progressBar.setValue(nv);
	    }
        if ((dialog != null) && (!dialog.isVisible())) {
	        dialog.setVisible(true);
        }
    }

    public void setNote(String note){
	    this.note = note;
	    if (noteLabel != null) {
		    noteLabel.setText(note);
	    }
    }

    public void close(){
        // The null check makes repeated close calls do nothing. Dropping the widget references
        // makes later setProgress and setNote calls skip the widgets.
        if (dialog != null){
            dialog.setVisible(false);
            dialog      =  null;
            pane        =  null;
		    noteLabel   =  null;
		    progressBar =  null;
        }
    }

    public boolean isCanceled(){
        // Only close sets pane to null, so this also returns true after progress has reached max,
        // not just after Cancel.
        if (pane == null)
        	return true;
        return false;
    }
}
