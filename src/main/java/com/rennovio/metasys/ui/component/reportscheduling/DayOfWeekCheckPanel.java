/*
 * A panel of seven day checkboxes plus two shortcut boxes, "All" and "Mon-Fri", that converts
 * between checkbox state and a list of day numbers from 1 (Monday) to 7 (Sunday). setSelectedItems
 * ticks days from such a list and derives the shortcut boxes, and getSelectedItems reads the seven
 * day boxes back in calendar order. The action listeners keep the shortcuts consistent with the
 * days: a shortcut sets or clears a group of days, and unticking any day clears both shortcuts.
 * showAsInvalidEntry and showAsValidEntry recolour all nine boxes, and clicking a box that shows
 * the invalid colour restores the valid one.
 */
package com.rennovio.metasys.ui.component.reportscheduling;

import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DictionaryUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DayOfWeekCheckPanel extends JPanel
{
    private static final Logger logger = LogManager.getLogger(DayOfWeekCheckPanel.class);
    private JCheckBox monCheck = new JCheckBox();
    private JCheckBox tuesCheck = new JCheckBox();
    private JCheckBox wedCheck = new JCheckBox();
    private JCheckBox thurCheck = new JCheckBox();
    private JCheckBox friCheck = new JCheckBox();
    private JCheckBox satCheck = new JCheckBox();
    private JCheckBox sunCheck = new JCheckBox();
    private JCheckBox allCheck = new JCheckBox();
    private JCheckBox monFriCheck = new JCheckBox();
    private JLabel fillerSpace = new JLabel("");
    /**
     * Zero rows with two columns lets the grid add rows as needed; the ten components added below
     * fill five rows.
     */
    private GridLayout panelLayout = new GridLayout(0, 2);
    
    public DayOfWeekCheckPanel()
    {
        super();
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            logger.error(e);
        }
    }

    private void jbInit()
    {


        this.setPreferredSize(new Dimension(200, 120));
        panelLayout.setVgap(0);
        panelLayout.setHgap(0);
        
       // two columns filled row by row: weekdays on the left, the rest on the right
        this.setLayout(panelLayout);
        // Resulting grid: Mon|Sat, Tue|Sun, Wed|filler, Thu|Mon-Fri, Fri|All; the filler label
        // keeps Mon-Fri and All level with the last two weekdays.
        this.add(monCheck);
        this.add(satCheck);
        this.add(tuesCheck);
        this.add(sunCheck);
        this.add(wedCheck);
        this.add(fillerSpace);
        this.add(thurCheck);
        this.add(monFriCheck);
        this.add(friCheck);
        this.add(allCheck);
        
     //   fill in day labels from the weekday enum dictionary
        EnumDictionary dayOfWeekEnum = DictionaryUtil.getEnumDictionary(
            137); 
        
        //the dictionary may be unavailable
        if(dayOfWeekEnum != null)
        {           
            // Dictionary keys 1 to 7 are mapped in the same Monday-to-Sunday order that
            // setSelectedItems and getSelectedItems use; when the dictionary is null the day boxes
            // keep empty labels.
            monCheck.setText(dayOfWeekEnum.get(1));
            tuesCheck.setText(dayOfWeekEnum.get(2));
            wedCheck.setText(dayOfWeekEnum.get(3));
            thurCheck.setText(dayOfWeekEnum.get(4));
            friCheck.setText(dayOfWeekEnum.get(5));
            satCheck.setText(dayOfWeekEnum.get(6));
            sunCheck.setText(dayOfWeekEnum.get(7));
        }

        allCheck.setText(LangStringResources.getString("schedule.All"));
        monFriCheck.setText(LangStringResources.getString("schedule.MonFri"));      

        addListeners();
    }
    
    /**
     * Only ever ticks boxes and never clears ones ticked earlier; each element must be an Integer
     * or the cast throws, values outside 1 to 7 are ignored and duplicates are harmless.
     */
    public void setSelectedItems(ArrayList selectedElements)
    {
        for(int i = 0; i < selectedElements.size(); i++)
        {
            switch(((Integer) selectedElements.get(i)).intValue())
            {
                case 1:
                    monCheck.setSelected(true);
                    break;
                case 2:
                    tuesCheck.setSelected(true);
                    break;
                case 3:
                    wedCheck.setSelected(true);
                    break;
                case 4:
                    thurCheck.setSelected(true);
                    break;
                case 5:
                    friCheck.setSelected(true);
                    break;
                case 6:
                    satCheck.setSelected(true);
                    break;
                case 7:
                    sunCheck.setSelected(true);
                    break;
                default:
                    break;
            }
        }
        
        //Now set MonFri or All boxes if applicable
        if(monCheck.isSelected() && tuesCheck.isSelected() &&
           wedCheck.isSelected() && thurCheck.isSelected() && 
           friCheck.isSelected())
        {
            if(satCheck.isSelected() && sunCheck.isSelected())
            {
                allCheck.setSelected(true);
            }
            else
            {
                monFriCheck.setSelected(true);
            }
        }
    }

    // Days are numbered 1 (Monday) to 7 (Sunday)
    public ArrayList<Integer> getSelectedItems()
    {
        // Built in calendar order whatever the click order, and empty when no day is ticked; the
        // shortcut boxes are left out because they only mirror the days.
        ArrayList selectedItems = new ArrayList();
        
        if(monCheck.isSelected())
        {
            selectedItems.add(new Integer(1));
        }
        if(tuesCheck.isSelected())
        {
            selectedItems.add(new Integer(2));
        }
        if(wedCheck.isSelected())
        {
            selectedItems.add(new Integer(3));
        }
        if(thurCheck.isSelected())
        {
            selectedItems.add(new Integer(4));
        }
        if(friCheck.isSelected())
        {
            selectedItems.add(new Integer(5));
        }
        if(satCheck.isSelected())
        {
            selectedItems.add(new Integer(6));
        }
        if(sunCheck.isSelected())
        {
            selectedItems.add(new Integer(7));
        }
        
        return selectedItems;
    }
    
    public void showAsInvalidEntry()
    {
        setForegroundColor(ReportSchedulingConstants.COLOR_INVALID_ENTRY);
    }
    
    public void showAsValidEntry()
    {
        setForegroundColor(ReportSchedulingConstants.COLOR_VALID_ENTRY);
    }
    
    /**
     * A null colour is ignored; otherwise all nine boxes get the same foreground, which
     * dayOfWeekCheck_actionPerformed depends on when it checks a single box.
     */
    private void setForegroundColor(Color foreColor)
    {
        if(foreColor != null)
        {
            monCheck.setForeground(foreColor);
            tuesCheck.setForeground(foreColor);
            wedCheck.setForeground(foreColor);
            thurCheck.setForeground(foreColor);
            friCheck.setForeground(foreColor);
            satCheck.setForeground(foreColor);
            sunCheck.setForeground(foreColor);
            allCheck.setForeground(foreColor);
            monFriCheck.setForeground(foreColor);
        }
    }
    
    private void addListeners()
    {
        // Ticking All selects every day and clears Mon-Fri; unticking it clears every day.
        // setSelected does not fire ActionEvents, so these changes do not trigger the day
        // listeners.
        allCheck.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if(allCheck.isSelected())
                {
                    monCheck.setSelected(true);
                    tuesCheck.setSelected(true);
                    wedCheck.setSelected(true);
                    thurCheck.setSelected(true);
                    friCheck.setSelected(true);
                    satCheck.setSelected(true);
                    sunCheck.setSelected(true);

                    monFriCheck.setSelected(false);
                    
                }
                else
                {
                    monCheck.setSelected(false);
                    tuesCheck.setSelected(false);
                    wedCheck.setSelected(false);
                    thurCheck.setSelected(false);
                    friCheck.setSelected(false);                  
                    satCheck.setSelected(false);
                    sunCheck.setSelected(false);
                    
                    monFriCheck.setSelected(false);
                }
                
                dayOfWeekCheck_actionPerformed(e);
            }
        });
        
        // Ticking selects Monday to Friday and clears Saturday, Sunday and All; unticking clears
        // the five weekdays and All but leaves Saturday and Sunday as they were.
        monFriCheck.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if(monFriCheck.isSelected())
                {
                    monCheck.setSelected(true);
                    tuesCheck.setSelected(true);
                    wedCheck.setSelected(true);
                    thurCheck.setSelected(true);
                    friCheck.setSelected(true);                
                    satCheck.setSelected(false);
                    sunCheck.setSelected(false);

                    allCheck.setSelected(false);
                }
                else
                {
                    monCheck.setSelected(false);
                    tuesCheck.setSelected(false);
                    wedCheck.setSelected(false);
                    thurCheck.setSelected(false);
                    friCheck.setSelected(false);                  
                    allCheck.setSelected(false);
                }

                dayOfWeekCheck_actionPerformed(e);
            }
        });
    
        // Unticking any single day clears both shortcuts; ticking a day never sets a shortcut,
        // even when it completes the group, unlike setSelectedItems.
        monCheck.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if(monCheck.isSelected() != true)
                {
                    allCheck.setSelected(false);
                    monFriCheck.setSelected(false);
                }
                dayOfWeekCheck_actionPerformed(e);
            }
        });

        tuesCheck.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if(tuesCheck.isSelected() != true)
                {
                    allCheck.setSelected(false);
                    monFriCheck.setSelected(false);
                }
                dayOfWeekCheck_actionPerformed(e);
            }
        });

        wedCheck.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if(wedCheck.isSelected() != true)
                {
                    allCheck.setSelected(false);
                    monFriCheck.setSelected(false);
                }
                dayOfWeekCheck_actionPerformed(e);
            }
        });

        thurCheck.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if(thurCheck.isSelected() != true)
                {
                    allCheck.setSelected(false);
                    monFriCheck.setSelected(false);
                }
                dayOfWeekCheck_actionPerformed(e);
            }
        });

        friCheck.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if(friCheck.isSelected() != true)
                {
                    allCheck.setSelected(false);
                    monFriCheck.setSelected(false);
                }
                dayOfWeekCheck_actionPerformed(e);
            }
        });

        satCheck.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if(satCheck.isSelected() != true)
                {
                    allCheck.setSelected(false);
                    monFriCheck.setSelected(false);
                }
                dayOfWeekCheck_actionPerformed(e);
            }
        });

        sunCheck.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if(sunCheck.isSelected() != true)
                {
                    allCheck.setSelected(false);
                    monFriCheck.setSelected(false);
                }
                dayOfWeekCheck_actionPerformed(e);
            }
        });
    }

    /**
     * Looks only at the clicked box's colour, which stands for the whole panel because
     * setForegroundColor always colours all nine boxes together; any click on a panel shown as
     * invalid turns it back to valid.
     */
    private void dayOfWeekCheck_actionPerformed(ActionEvent e)
    {
        if(ReportSchedulingConstants.COLOR_INVALID_ENTRY
            .equals(((JCheckBox) e.getSource()).getForeground()))
        {
            showAsValidEntry();
        }
    }
}
