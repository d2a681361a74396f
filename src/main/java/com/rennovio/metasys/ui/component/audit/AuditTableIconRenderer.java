package com.rennovio.metasys.ui.component.audit;

import com.rennovio.domain.mve.Signature;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that displays icons in a table cell.
 */
public class AuditTableIconRenderer implements TableCellRenderer {

    /**
     * Index to the icon indicating a new audit message.
     */
    public static final int NEW_ICON = 0;

    /**
     * Index to the icon indicating an audit message has one annotation.
     */
    public static final int ONE_ANNOTATION = 1;

    /**
     * Index to the icon indicating an audit message has multiple annotations.
     */
    public static final int MULTIPLE_ANNOTATIONS = 2;

    /**
     * Index to the icon indicating that the audit message is signed.
     */
    public static final int SIGNATURE = 3;

    /**
     * Indicates that there is no icon for this cell.
     */
    public static final int NONE = -1;

    /**
     * Order must match NEW_ICON, ONE_ANNOTATION, MULTIPLE_ANNOTATIONS and SIGNATURE, because paint
     * looks up ICONS by those constants.
     */
    private static final String[] ICON_KEYS = { "audit.new", "audit.one.annot", "audit.many.annot", "mve.signature" };

    /**
     * Index 0 is for a new audit, 1 for one annotation and 2 for several. The signature tooltip is
     * built from the signature itself, so it has no key.
     */
    private static final String[] TOOLTIP_KEYS = { "eventviewer.newevent.tooltiptext",
        "eventviewer.annotation.tooltiptext", "eventviewer.annotations.tooltiptext" };

    private static final int PADDING = 3;

    private static final Dimension ICON_SIZE = new Dimension();

    private static final Icon[] ICONS = new Icon[ICON_KEYS.length];

    /**
     * Holds Preferred and Minimum Dimension for this Component.
     */
    public static final Dimension PREFERRED_SIZE;

    static {
        int maxWidth = 0;
        int maxHeight = 0;

        for (int i = 0; i < ICON_KEYS.length; i++) {
            Icon icon = IconResources.getIcon(ICON_KEYS[i]);
            ICONS[i] = icon;
            // Every slot uses the widest and tallest icon, so slot positions do not depend on
            // which icons are present.
            maxWidth = Math.max(maxWidth, icon.getIconWidth());
            maxHeight = Math.max(maxHeight, icon.getIconHeight());
        }

        ICON_SIZE.width = maxWidth;
        ICON_SIZE.height = maxHeight;

        /* The cell shows three icon slots. */
        int x = 3 * ICON_SIZE.width + 12;
        // With 16-pixel icons this gives 3 * 16 + 12 = 60 pixels, and getIndex then treats each
        // slot as 60 / 3 = 20 pixels wide.
        PREFERRED_SIZE = new Dimension(x, ICON_SIZE.height);
    }

    /**
     * {@inheritDoc}
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {

        // Column values must be AuditIconData. Any other type throws ClassCastException here.
        AuditIconData data = AuditIconData.class.cast(value);

        // A new component is built for each call, so every cell keeps its own icons and tooltips.
        return new Renderer(data, table, isSelected);
    }

    /**
     * Determines which icon was clicked on.
     *
     * @param x The x coordinate of the click (relative to the cell in question).
     * @param data The data for the cell.
     * @return One of {@link #NEW_ICON}, {@link #ONE_ANNOTATION}, {@link #MULTIPLE_ANNOTATIONS}, {@link #SIGNATURE}
     *         or {@link #NONE}.
     */
    public static int getClickedIcon(int x, AuditIconData data) {
        int index = getIndex(x);

        if (index == NONE) {
            return NONE;
        }

        // An empty slot yields NONE even when the click falls inside the cell.
        return determineCellIcons(data)[index];
    }

    private static int getIndex(int x) {
        /* Get the index of the click. */
        int index = x / (PREFERRED_SIZE.width / 3);
        if (index < 0 || index > 2) {
            return NONE;
        }

        return index;
    }

    private static int[] determineCellIcons(AuditIconData data) {

        // Slot order is new, annotation, signature, matching determineToolTips so the same index
        // picks the icon and its tooltip.
        int[] result = new int[3];
        result[0] = data.isNewAudit() ? NEW_ICON : NONE;

        switch (data.getAnnotation()) {
            case SINGLE:
                result[1] = ONE_ANNOTATION;
                break;
            case MULTIPLE:
                result[1] = MULTIPLE_ANNOTATIONS;
                break;
            default:
                result[1] = NONE;
        }

        result[2] = data.getSignature() == null ? NONE : SIGNATURE;

        return result;
    }

    private static String[] determineToolTips(AuditIconData data) {

        String[] result = new String[3];

        result[0] = (data.isNewAudit()) ? LangStringResources.getString(TOOLTIP_KEYS[0]) : null;

        switch (data.getAnnotation()) {
            case SINGLE:
                result[1] = LangStringResources.getString(TOOLTIP_KEYS[1]);
                break;
            case MULTIPLE:
                result[1] = LangStringResources.getString(TOOLTIP_KEYS[2]);
                break;
            default:
                result[1] = null;
        }

        Signature sig = data.getSignature();
        // The tooltip shows the signer name and reason separated by a dash marker.
        result[2] = sig == null ? null : sig.getName() + "    --    " + sig.getReason();

        return result;
    }

    /**
     * Internal UI class that displays icons for the table cell.
     */
    private class Renderer extends JComponent {

        private static final long serialVersionUID = 31L;

        private String[] toolTips;

        private int[] icons;

        Renderer(AuditIconData data, JTable table, boolean isSelected) {
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            this.icons = determineCellIcons(data);
            this.toolTips = determineToolTips(data);
            setPreferredSize(AuditTableIconRenderer.PREFERRED_SIZE);
        }

        /**
         * {@inheritDoc}
         */
        public String getToolTipText(MouseEvent e) {
            int index = AuditTableIconRenderer.getIndex(e.getX());
            if (index == NONE) {
                return null;
            }

            // A null entry for an empty slot means no tooltip is shown.
            return this.toolTips[index];
        }

        /**
         * {@inheritDoc}
         */
        public void paint(Graphics g) {
            int x = 0;
            int y = 0;
            for (int i = 0; i < 3; i++) {
                // Padding and icon width are added for empty slots too, so every icon keeps a
                // fixed position.
                x += PADDING;

                int icon = this.icons[i];

                if (icon != NONE) {
                    AuditTableIconRenderer.ICONS[icon].paintIcon(this, g, x, y);
                }

                /* Move the pointer over the icon size. */
                x += (AuditTableIconRenderer.ICON_SIZE.width);
            }
        }

    }
}
