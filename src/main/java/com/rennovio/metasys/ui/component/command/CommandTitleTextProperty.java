package com.rennovio.metasys.ui.component.command;

import com.rennovio.framework.ui.component.table.LabelTextPropertyAdaptor;

/**
 * Label of the title row of a command item: the command's own text, shown above its parameter
 * rows.
 */
public class CommandTitleTextProperty extends LabelTextPropertyAdaptor
{
    public CommandTitleTextProperty(String commandText)
    {
        // The command text is passed unchanged to the adaptor as the label's text.
        super(commandText);
    }
}
