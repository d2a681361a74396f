// Stand-in for the outside charting library's Swing part: a date field. An editable combo box shows
// the date in the field's date format; typing a date and pressing Enter sets it, and the combo's arrow
// opens a month calendar to pick a day from. Setting a date tells the change and action listeners.
package lt.monarch.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class JDateField extends JPanel {
    private static final long serialVersionUID = 1L;

    private final Calendar calendar;
    private final DateFormat dateFormat;
    private final JComboBox<String> box = new JComboBox<String>();
    private final PopupCalendar popupCalendar;
    private final List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();
    private final List<ActionListener> actionListeners = new ArrayList<ActionListener>();
    private Date date;

    public JDateField() {
        this(Calendar.getInstance(), DateFormat.getDateInstance(DateFormat.MEDIUM));
    }

    public JDateField(Calendar calendar, DateFormat dateFormat) {
        super(new BorderLayout());
        this.calendar = calendar;
        this.dateFormat = dateFormat;
        this.date = calendar.getTime();
        this.popupCalendar = new PopupCalendar();
        box.setEditable(true);
        add(box, BorderLayout.CENTER);
        showDate();
        box.getEditor().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object text = box.getEditor().getItem();
                try {
                    Date typed = JDateField.this.dateFormat.parse(String.valueOf(text));
                    if (popupCalendar.isAllowed(typed)) {
                        setDate(typed);
                        return;
                    }
                } catch (ParseException ex) {
                    // falls through to show the date kept
                }
                showDate();
            }
        });
        box.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        box.hidePopup();
                        popupCalendar.showMonth(date);
                        popupCalendar.popup.show(box, 0, box.getHeight());
                    }
                });
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    /** The combo box the date is shown in. */
    public JComboBox<String> getBox() {
        return box;
    }

    public PopupCalendar getPopupCalendar() {
        return popupCalendar;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
        showDate();
        ChangeEvent change = new ChangeEvent(this);
        for (ChangeListener l : new ArrayList<ChangeListener>(changeListeners)) {
            l.stateChanged(change);
        }
        ActionEvent action = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "date");
        for (ActionListener l : new ArrayList<ActionListener>(actionListeners)) {
            l.actionPerformed(action);
        }
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    public void removeActionListener(ActionListener listener) {
        actionListeners.remove(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        box.setEnabled(enabled);
    }

    @Override
    public void setBackground(Color bg) {
        super.setBackground(bg);
        if (box != null) {
            box.setBackground(bg);
        }
    }

    private void showDate() {
        String text = date == null ? "" : dateFormat.format(date);
        box.removeAllItems();
        box.addItem(text);
        box.setSelectedItem(text);
    }

    /** The month calendar the field pops up; days before the disabled bound cannot be picked. */
    public class PopupCalendar extends JPanel {
        private static final long serialVersionUID = 1L;

        private final Style style = new Style();
        private final JPopupMenu popup = new JPopupMenu();
        private final Calendar month = (Calendar) calendar.clone();
        private Date disabledBefore;

        PopupCalendar() {
            super(new BorderLayout());
            popup.add(this);
        }

        public Style getStyle() {
            return style;
        }

        /** Days before the date (its day) can no longer be picked. */
        public void disableBefore(Date bound) {
            this.disabledBefore = bound;
        }

        boolean isAllowed(Date day) {
            if (disabledBefore == null) {
                return true;
            }
            Calendar c = (Calendar) calendar.clone();
            c.setTime(disabledBefore);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            return !day.before(c.getTime());
        }

        void showMonth(Date shown) {
            month.setTime(shown != null ? shown : new Date());
            month.set(Calendar.DAY_OF_MONTH, 1);
            rebuild();
        }

        private void rebuild() {
            removeAll();
            JPanel header = new JPanel(new BorderLayout());
            JButton prev = new JButton("<");
            JButton next = new JButton(">");
            prev.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    month.add(Calendar.MONTH, -1);
                    rebuild();
                }
            });
            next.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    month.add(Calendar.MONTH, 1);
                    rebuild();
                }
            });
            DateFormatSymbols symbols = DateFormatSymbols.getInstance();
            JLabel title = new JLabel(symbols.getMonths()[month.get(Calendar.MONTH)] + " " + month.get(Calendar.YEAR),
                    SwingConstants.CENTER);
            paint(title, "header");
            header.add(prev, BorderLayout.WEST);
            header.add(title, BorderLayout.CENTER);
            header.add(next, BorderLayout.EAST);
            add(header, BorderLayout.NORTH);
            JPanel days = new JPanel(new GridLayout(0, 7));
            String[] weekdays = symbols.getShortWeekdays();
            String[] keys = { "", "week.sun", "week.mon", "week.tue", "week.wed", "week.thu", "week.fri", "week.sat" };
            int first = month.getFirstDayOfWeek();
            for (int i = 0; i < 7; i++) {
                int d = (first - 1 + i) % 7 + 1;
                JLabel label = new JLabel(weekdays[d], SwingConstants.CENTER);
                paint(label, "week");
                paint(label, keys[d]);
                days.add(label);
            }
            Calendar day = (Calendar) month.clone();
            int blanks = (day.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
            for (int i = 0; i < blanks; i++) {
                days.add(new JLabel());
            }
            Calendar selected = (Calendar) calendar.clone();
            selected.setTime(date != null ? date : new Date());
            int count = day.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int i = 1; i <= count; i++) {
                day.set(Calendar.DAY_OF_MONTH, i);
                final Date picked = pickedDate(day);
                JButton button = new JButton(Integer.toString(i));
                button.setMargin(new java.awt.Insets(1, 1, 1, 1));
                paint(button, "calendar");
                if (day.get(Calendar.YEAR) == selected.get(Calendar.YEAR)
                        && day.get(Calendar.DAY_OF_YEAR) == selected.get(Calendar.DAY_OF_YEAR)) {
                    paint(button, "calendar.selected");
                }
                button.setEnabled(isAllowed(picked));
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        popup.setVisible(false);
                        setDate(picked);
                    }
                });
                days.add(button);
            }
            add(days, BorderLayout.CENTER);
            revalidate();
            popup.pack();
        }

        /** The day at the time of day of the date kept. */
        private Date pickedDate(Calendar day) {
            Calendar c = (Calendar) calendar.clone();
            c.setTime(date != null ? date : new Date());
            c.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            return c.getTime();
        }

        private void paint(javax.swing.JComponent c, String name) {
            Color fg = style.getForeground(name);
            Color bg = style.getBackground(name);
            Font font = style.getFont(name);
            if (fg != null) {
                c.setForeground(fg);
            }
            if (bg != null) {
                c.setOpaque(true);
                c.setBackground(bg);
            }
            if (font != null) {
                c.setFont(font);
            }
        }
    }
}
