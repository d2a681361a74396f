package com.rennovio.metasys.ui.wizard.controllerdatasource;

import com.rennovio.metasys.ui.wizard.resourceFileExtensionWizard.ResourceFileFilter;

/**
 * File chooser filter by extensions; the same filter as {@link ResourceFileFilter}.
 */
public class ExampleFileFilter extends ResourceFileFilter
{
    public ExampleFileFilter()
    {
        // Starts with no extensions; callers add them with addExtension and setDescription
        // afterwards.
        super();
    }

    public ExampleFileFilter(String[] extensions, String description)
    {
        super(extensions, description);
    }
}
