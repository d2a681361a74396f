/*
 * Runs a Swing window that listens on a local port and, for each accepted connection, opens a
 * socket to a configured host and port, handing each direction's streams to a Relay along with the
 * request or response text area. Menu items clear both text areas, start or stop a single
 * background tunnel thread, and open a modal dialog that edits the listen port, host name and host
 * port. Those three values live in the frame's fields, which the dialog writes and the tunnel
 * thread reads, and they are also serialized to a file in the user's home directory. main shows
 * the window first and loads the saved values afterwards.
 */
package com.rennovio.framework.util;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SOAPWatch extends JFrame {
    
    private static final Logger logger = LogManager.getLogger(SOAPWatch.class);
    private JLabel requestLabel;
    private JLabel responseLabel;
    private JSplitPane splitPane;
    private JTextArea request;
    private JTextArea response;
    private JScrollPane requestScroll;
    private JScrollPane responseScroll;
    private JPanel responsePanel;
    private JPanel menuPanel;
    private JMenuBar menuBar;
    private JButton startButton;
    private JButton stopButton;
    /**
     * The three tunnel settings start as 0, 0 and null until loadTunnelInfo or the dialog sets
     * them; starting with listenPort 0 lets the ServerSocket take any free port, while the label
     * still shows 0.
     */
    private int hostPort;
    private int listenPort;
    private String hostName;
    /**
     * Set by start() and cleared by stop(); start() does nothing while it is non-null, so the menu
     * cannot launch a second listener.
     */
    private transient TunnelThread tunnelThread;
    private JPanel hostPanel;

    public SOAPWatch() {
        setTitle("Handy SOAP Debug by Acme");
        setSize(800, 600);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        getContentPane().add(splitPane, BorderLayout.CENTER);
        // The request text fills the top 270 pixels and the response panel gets the rest.
        splitPane.setDividerLocation(270);
        requestLabel = new JLabel();
        responseLabel = new JLabel();
        menuPanel = new JPanel(new BorderLayout());
        menuBar = new JMenuBar();
        menuPanel.add(menuBar, BorderLayout.NORTH);
        // The request label sits under the menu bar above the split pane, while the response label
        // is placed inside responsePanel above its text area.
        menuPanel.add(requestLabel, BorderLayout.SOUTH);
        setupMenu();
        getContentPane().add(menuPanel, BorderLayout.NORTH);
        request = new JTextArea();
        response = new JTextArea();
        requestScroll = new JScrollPane(request);
        responseScroll = new JScrollPane(response);
        responsePanel = new JPanel(new BorderLayout());
        responsePanel.add(responseLabel, BorderLayout.NORTH);
        responsePanel.add(responseScroll, BorderLayout.CENTER);
        splitPane.setLeftComponent(requestScroll);
        splitPane.setRightComponent(responsePanel);
        hostPanel = new JPanel();
        // Both labels show only their fixed prefixes until start() fills in the ports.
        setRequestLabelText("");
        setResponseLabelText("");
        validate();
        // The frame becomes visible inside the constructor, so in main the saved settings are read
        // after the window is already on screen.
        setVisible(true);
        repaint();
    }

    private void setupMenu() {
        startButton = new JButton("Start");
        stopButton = new JButton("Stop");
        JMenu fileMenu = new JMenu("File");
        JMenuItem clearItem = new JMenuItem("Clear");
        JMenuItem exitItem = new JMenuItem("Exit");
        clearItem.addActionListener(new ActionListener() {


            public void actionPerformed(ActionEvent event) {
                clearContents();
            }
        });
        exitItem.addActionListener(new ActionListener() {


            public void actionPerformed(ActionEvent event) {
                System.exit(0);
            }
        });
        fileMenu.add(clearItem);
        fileMenu.add(exitItem);
        JMenu startStopMenu = new JMenu("Start/Stop");
        JMenuItem startTunnelItem = new JMenuItem("Start Tunneling");
        JMenuItem stopTunnelItem = new JMenuItem("Stop Tunneling");
        startStopMenu.add(startTunnelItem);
        startStopMenu.add(stopTunnelItem);
        startTunnelItem.addActionListener(new ActionListener() {


            public void actionPerformed(ActionEvent event) {
                start();
            }
        });
        stopTunnelItem.addActionListener(new ActionListener() {


            public void actionPerformed(ActionEvent event) {
                stop();
            }
        });
        JMenu endpointsMenu = new JMenu("Tunnel Endpoints");
        JMenuItem changeHostItem = new JMenuItem("Change Host Information");
        changeHostItem.addActionListener(new ActionListener() {


            public void actionPerformed(ActionEvent event) {
                changeHostInfo();
            }
        });
        endpointsMenu.add(changeHostItem);
        menuBar.add(fileMenu);
        menuBar.add(startStopMenu);
        menuBar.add(endpointsMenu);
    }

    private void clearContents() {
        request.setText("");
        response.setText("");
    }

    private void changeHostInfo() {
        // The dialog is modal, so setVisible blocks here until OK or Cancel disposes it.
        new HostInfoPanel().setVisible(true);

    }

    private void start() {
        // A second Start while a thread exists is ignored. With listenPort 8080, hostName
        // "localhost" and hostPort 9090 the labels read "Outgoing request 8080" and "Response from
        // localhost port 9090".
        if (null == tunnelThread) {
            setRequestLabelText(listenPort + "");
            setResponseLabelText(hostName + " port " + hostPort);
            tunnelThread = new TunnelThread();
            tunnelThread.start();
        }
    }

    /**
     * Clears the flag and closes the listening socket, which ends a blocked accept() and frees
     * the port.
     */
    private void stop() {
        // Stop with no running tunnel does nothing.
        if (null == tunnelThread) {
            return;
        }
        // runMe is volatile, so the tunnel thread sees the cleared flag on its next loop check.
        tunnelThread.runMe = false;
        // serverSocket stays null until run() has bound the port; in that case only the flag is
        // cleared.
        ServerSocket socket = tunnelThread.serverSocket;
        if (null != socket) {
            try {
                socket.close();
            } catch (IOException e) {
                logger.error(e);
            }
        }
        // Dropping the reference lets Start create a new thread, which can bind because the old
        // socket has been closed.
        tunnelThread = null;
    }

    private void setRequestLabelText(String text) {
        requestLabel.setText("Outgoing request " + text);
    }
    
    private void setResponseLabelText(String text) {
        responseLabel.setText("Response from " + text);
    }
    
    /**
     * Reads a serialized TunnelInfo from .soapwatch in the user's home directory; a missing file
     * leaves the current values untouched, and any failure, including a read or cast error, is
     * logged and swallowed so the window stays usable.
     */
    private void loadTunnelInfo() {
        try {
            String homeDir = System.getProperty("user.home");
            File file = new File(homeDir + File.separator + ".soapwatch");
            if (!file.exists()) {
                return;
            }
            System.out.println("Loading settings from: " + file.getAbsolutePath());
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            TunnelInfo inf = (TunnelInfo) in.readObject();
            in.close();
            this.listenPort = inf.listenPort;
            this.hostName = inf.hostName;
            this.hostPort = inf.hostPort;
        } catch (Throwable e) {
            logger.error(e);
        }
    }

    /**
     * Replaces the same .soapwatch file that loadTunnelInfo reads; errors are logged rather than
     * thrown, so the dialog's OK still updates the in-memory values even when saving fails.
     */
    private void saveTunnelInfo(TunnelInfo inf) {
        try {
            String homeDir = System.getProperty("user.home");
            File file = new File(homeDir + File.separator + ".soapwatch");
            logger.debug("File: " + file.getAbsolutePath());
            if (file.exists()) {
                file.delete();
            }
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(inf);
            out.flush();
            out.close();
        } catch (Throwable e) {
            logger.error(e);
        }
    }

    public static void main(String[] args) {
        // Constructing the frame shows it; loadTunnelInfo then fills the fields, so a dialog
        // opened later is prefilled with the saved values.
        new SOAPWatch().loadTunnelInfo();
    }

    /**
     * Holder serialized as the whole content of the settings file; its three fields mirror the
     * frame's fields of the same names.
     */
    public class TunnelInfo implements Serializable {
        public String hostName;
        public int hostPort;
        public int listenPort;
    }

    private class HostInfoPanel extends JDialog {
        private JLabel listenPortLabel;
        private JLabel hostPortLabel;
        private JLabel hostNameLabel;
        private JTextField listenPort;
        private JTextField hostPort;
        private JTextField hostName;
        private JButton okButton;
        private JButton cancelButton;

        public HostInfoPanel() {
            // Modal and owned by the frame, so the main window is blocked while the dialog is
            // open.
            super(SOAPWatch.this, "Change Tunnel Properties", true);
            setSize(275, 200);
            getContentPane().setLayout(new BorderLayout());
            listenPortLabel = new JLabel("Listen Port");
            hostPortLabel = new JLabel("Host port");
            hostNameLabel = new JLabel("Host Name");
            listenPort = new JTextField(SOAPWatch.this.listenPort + "");
            hostPort = new JTextField(SOAPWatch.this.hostPort + "");
            // If no host name has been set yet, string concatenation puts the text null in the
            // field.
            hostName = new JTextField(SOAPWatch.this.hostName + "");
            okButton = new JButton("OK");
            okButton.addActionListener(new ActionListener() {


                public void actionPerformed(ActionEvent event) {
                    TunnelInfo inf = new TunnelInfo();
                    inf.hostName = hostName.getText();
                    // A non-numeric port makes parseInt throw a NumberFormatException here, so
                    // nothing is saved, the fields are unchanged and the dialog stays open.
                    inf.hostPort = Integer.parseInt(hostPort.getText());
                    inf.listenPort = Integer.parseInt(listenPort.getText());
                    // Saves to disk and updates the current values; a running tunnel keeps its
                    // listen port until it is restarted.
                    saveTunnelInfo(inf);
                    SOAPWatch.this.listenPort = inf.listenPort;
                    SOAPWatch.this.hostName = inf.hostName;
                    SOAPWatch.this.hostPort = inf.hostPort;
                    dispose();
                }
            });
            cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(new ActionListener() {


                public void actionPerformed(ActionEvent event) {
                    dispose();
                }
            });
            JPanel fieldsPanel = new JPanel(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            // Three rows of label and field, labels in column 0 and fields in column 1; weightx
            // 1.0 lets both columns share the extra width.
            c.fill = GridBagConstraints.BOTH;
            c.anchor = GridBagConstraints.WEST;
            c.weighty = 0;
            c.weightx = 1.0;
            fieldsPanel.add(listenPortLabel, c);
            c.gridx = 1;
            fieldsPanel.add(listenPort, c);
            c.gridy = 1;
            c.gridx = 0;
            fieldsPanel.add(hostPortLabel, c);
            c.gridx = 1;
            fieldsPanel.add(hostPort, c);
            c.gridy = 2;
            c.gridx = 0;
            fieldsPanel.add(hostNameLabel, c);
            c.gridx = 1;
            fieldsPanel.add(hostName, c);
            JPanel buttonPanel = new JPanel();
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);
            getContentPane().add(fieldsPanel, BorderLayout.NORTH);
        }
    }

    private class TunnelThread extends Thread {
        public volatile boolean runMe = true;
        private volatile ServerSocket serverSocket;

        private TunnelThread() {
            // As a daemon the thread does not keep the JVM running once the rest of the program
            // ends.
            setDaemon(true);
            setName("SOAPWatch Tunnel Thread");
        }

        @Override
        public void run() {
            ServerSocket listenSocket = null;
            try {
                // If the port cannot be bound, for example because another process holds it, the
                // whole program exits with status 1.
                listenSocket = new ServerSocket(listenPort);
                // Published through the volatile field so stop() can close it from the Swing
                // thread.
                serverSocket = listenSocket;
            } catch (Exception e) {
                SOAPWatch.logger.error(e);
                System.exit(1);
            }
            // runMe is checked between accepts; stop() closes the socket so a blocked accept()
            // ends at once.
            while (runMe) {
                try {
                    // hostName and hostPort are read from the frame for each connection, so dialog
                    // changes apply to the next accepted connection without a restart. A failed
                    // accept or connect is logged and the loop continues; after stop() closes the
                    // socket, accept throws and the cleared flag then ends the loop.
                    Socket localSocket = listenSocket.accept();
                    Socket remoteSocket = new Socket(hostName, hostPort);
                    // One Relay per direction: local client to remote host with the request area,
                    // and remote host back to the client with the response area.
                    new Relay(localSocket.getInputStream(), remoteSocket.getOutputStream(), request).start();
                    new Relay(remoteSocket.getInputStream(), localSocket.getOutputStream(), response).start();
                } catch (Exception e) {
                    SOAPWatch.logger.error(e);
                }
            }
            try {
                // Closing a ServerSocket that stop() already closed has no effect.
                listenSocket.close();
            } catch (IOException e) {
                SOAPWatch.logger.error(e);
            }
        }
    }
}
