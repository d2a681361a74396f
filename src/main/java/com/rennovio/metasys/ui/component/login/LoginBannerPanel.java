/*
 * Builds a login warning banner: a fixed 700x425 label showing the model's banner text, with one
 * accept button below it, all inside a scroll pane. The UI is built only when the model exists and
 * has non-empty banner text. Otherwise the panel stays empty and no button is created. Callers
 * attach their handling of the accept click through addButtonActionlistener after construction.
 */
package com.rennovio.metasys.ui.component.login;

import com.rennovio.framework.i18n.LangStringResources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class LoginBannerPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private static final int HTML_WIDTH = 700;
    private static final int HTML_HEIGHT = 425;
    /**
     * Used as preferred, minimum and maximum size, so the label keeps this size and the scroll
     * pane scrolls when space is short.
     */
    private static final Dimension HTML_TEXT_AREA_SIZE = new Dimension(HTML_WIDTH, HTML_HEIGHT);

    private LoginBannerModel model;
    private JButton acceptButton;
    private JScrollPane scroll;

    public LoginBannerPanel(LoginBannerModel model) {
        this.model = model;
        initUI();
    }

    /**
     * Does nothing when no banner was built, so the listener is silently dropped.
     */
    public void addButtonActionlistener(ActionListener l){
        if(acceptButton != null){
            acceptButton.addActionListener(l);
        }
    }

    private void initUI(){
        if(null != model && model.getBannerText() != null && !model.getBannerText().isEmpty()){
            this.setLayout(new BorderLayout());

            JLabel bannerText = new JLabel();
            bannerText.setPreferredSize(HTML_TEXT_AREA_SIZE);
            bannerText.setMinimumSize(HTML_TEXT_AREA_SIZE);
            bannerText.setMaximumSize(HTML_TEXT_AREA_SIZE);

            bannerText.setVerticalAlignment(SwingConstants.CENTER);
            bannerText.setHorizontalAlignment(SwingConstants.CENTER);
            bannerText.setText(model.getBannerText());

            JPanel textPanel = new JPanel();
            textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.PAGE_AXIS));
            textPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            textPanel.add(bannerText, BorderLayout.CENTER);

            //button is added below text
            JPanel buttonPanel = new JPanel();


            String buttonText = null;
            // DOD and GSA banner types get an OK caption. Every other type gets Agree.
            if (model.getBannerType() == LoginBannerModel.WarningBannerType.DOD.getID() ||
                    model.getBannerType() == LoginBannerModel.WarningBannerType.GSA.getID() ) {
                buttonText = LangStringResources.getString( "common.ok" );
            } else {
                buttonText = LangStringResources.getString( "common.agree" );
            }
            acceptButton = new JButton( buttonText );

            bannerText.setOpaque(true);
            // Gives the label the same background as the button panel so both areas look
            // continuous.
            bannerText.setBackground(buttonPanel.getBackground());

            buttonPanel.add(acceptButton);

            textPanel.add(buttonPanel, BorderLayout.SOUTH);

            scroll = new JScrollPane( textPanel );
            scroll.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
            scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

            add(scroll);
        }
    }
}
