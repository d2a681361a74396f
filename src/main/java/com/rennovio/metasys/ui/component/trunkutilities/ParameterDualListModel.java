package com.rennovio.metasys.ui.component.trunkutilities;

import com.rennovio.domain.trunkutilities.CafObject;
import com.rennovio.domain.trunkutilities.CafProperty;
import com.jidesoft.list.AbstractDualListModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list model for a JIDE dual list. It splits each CafObject into one entry per CafProperty and
 * keeps the IP parameters selected or deselected as a group.
 */
public class ParameterDualListModel extends AbstractDualListModel
{
    /**
     * Each entry holds exactly one CafProperty; isIpParameter reads only index 0.
     */
    private List<CafObject> parameters = new ArrayList<CafObject>();

    // Used to track the selected CafObject. Initial as null
    // when this dual list model is constructed.
    private CafObject currentCaf = null;

    /*
     * IP parameters have to be selected all together. That is if one of the IP parameters is selected,
     * all other IP parameters should also get selected.
     */
    private static final List<Integer> IP_PROPERTIES =
            Arrays.asList(new Integer[]{1138, 1135, 1136, 1137});

    /*
     * (non-Javadoc)
     * @see javax.swing.ListModel#getSize()
     */
    @Override
    public int getSize()
    {
        return parameters.size();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.ListModel#getElementAt(int)
     */
    @Override
    public Object getElementAt( int index )
    {
        return parameters.get(index);
    }

    /**
     * {@inheritDoc}
     *
     * Overridden method to handle the special case for IP properties.
     */
    @Override
    public void addSelectionInterval(int index0, int index1)
    {
        int[] selected = this.getSelectedIndices();
        List<CafObject> previouslySelected = new ArrayList<CafObject>();
        List<CafObject> currentSelected = new ArrayList<CafObject>();

        for( int i = 0; i < selected.length; i++ )
        {
            // Objects are snapshotted before selection changes, so that later indices can't shift
            // what they refer to.
            previouslySelected.add(parameters.get(selected[i]));
        }

        for( int i = index0; i <= index1; i++ )
        {
            // Entries that are already selected are skipped, so only newly added ones can trigger
            // the IP group.
            if( !previouslySelected.contains(parameters.get(i)) )
            {
                super.addSelectionInterval(i, i);
                currentSelected.add(parameters.get(i));
            }
        }

        // If an IP property has been selected, additionally select the other IP properties if necessary.
        if( ipParameterAdded(currentSelected) )
        {
            for( CafObject param : parameters )
            {
                // Both lists are checked so that no entry gets selected a second time.
                if( isIpParameter(param) && !currentSelected.contains(param) && !previouslySelected.contains(param))
                {
                    int index = parameters.indexOf(param);
                    super.addSelectionInterval(index, index);
                }
            }
        }
    }

    /**
     * See if the list of parameters contains one of the IP parameters
     *
     * @param newParameters
     * @return
     *          {@code true} if one of the IP parameters is found, {@code false} if there is none.
     */
    private boolean ipParameterAdded(List<CafObject> newParameters)
    {
        for (CafObject param : newParameters)
        {
            if (isIpParameter(param)) {return true;}
        }
        return false;
    }

    /**
     * Does this parameter indicate IP property?
     *
     * @param param
     * @return {@code true} if the first property of the parameter is an IP property
     */
    private boolean isIpParameter(CafObject param)
    {
        return IP_PROPERTIES.contains(param.getCafProperties().get(0).getPropertyId());
    }

    /**
     * {@inheritDoc}
     *
     * Overridden method to handle the special case for IP properties and to remove
     * the deselected parameters from the list.
     */
    @Override
    public void removeSelectionInterval( int index0, int index1 )
    {
        List<CafObject> selectedCafs = new ArrayList<CafObject>();
        int[] selected = this.getSelectedIndices();
        for( int i = index0; i <= index1; i++ )
        {
            // The loop indexes the selected-indices array with the interval bounds, so
            // index0..index1 must be valid positions within getSelectedIndices(), not positions in
            // the model.
            selectedCafs.add(parameters.get(selected[i]));
        }

        // Deselection happens before the IP sweep, so the sweep sees only the entries that are
        // still selected.
        super.removeSelectionInterval(index0, index1);

        // If an IP property has been removed, additionally remove the other IP properties
        // if necessary.
        boolean ipPropertySelected = false;
        for( CafObject param : selectedCafs )
        {
            if( isIpParameter(param) )
            {
                ipPropertySelected = true;
                break;
            }
        }
        if( ipPropertySelected )
        {
            selected = this.getSelectedIndices();
            // Iterating backwards keeps the remaining positions valid as entries are removed.
            for( int i = selected.length-1; i >= 0; i-- )
            {
                CafObject caf = parameters.get(selected[i]);
                if( isIpParameter(caf) )
                {
                    selectedCafs.add(caf);
                    // Here i is a position in the selected array and is passed as a selection
                    // index, matching the convention used above.
                    super.removeSelectionInterval(i, i);
                }
            }
        }

        // Remove the deselected parameters from the list, except those sharing the
        // bacoid of the last parameter in the list.
        for (CafObject caf : selectedCafs)
        {
            // Bacoids are compared by reference. Entries that share the last entry's bacoid
            // instance stay in the list. An empty parameters list would throw here.
            if( caf.getBacoid() != parameters.get(parameters.size()-1).getBacoid() )
            {
                int index = parameters.indexOf(caf);

                // Each removal fires its own event at the index it had before removal, so
                // listeners stay in step.
                parameters.remove(caf);
                // fire remove interval event with the correct index
                int firstAffectedIndex = index;
                int lastAffectedIndex = index;
                fireIntervalRemoved(this, firstAffectedIndex, lastAffectedIndex);
            }
        }
    }

    /**
     * Set the {@link CafObject} to build the list model
     * around.
     *
     * <p>The method adds a new parameter for each {@link CafProperty}
     * of the given CafObject which does not exist in the list yet.
     *
     * @param cafObject
     *            the new {@link CafObject} to build list mode
     */
    public void setCafObject( CafObject cafObject )
    {
        // Remove all the parameters that the user did not select
        removeUnselectedParameters();
        boolean addedCafProperty = false;
        int originalSize = parameters.size();
        // The previous CafObject is replaced even when the new one is null. reloadModel relies on
        // this field to re-add its properties.
        currentCaf = cafObject;
        if( currentCaf != null && currentCaf.getCafProperties( ) != null && !currentCaf.getCafProperties( ).isEmpty( ))
        {
            for( CafProperty cafProperty : currentCaf.getCafProperties() )
            {
                CafObject newCaf = new CafObject( currentCaf.getObjectName( ), currentCaf.getBacoid(),
                        Arrays.asList(new CafProperty[]{ cafProperty }), currentCaf.getDescription( ));

                // Duplicate detection uses CafObject equality, so re-setting the same object adds
                // nothing and fires nothing.
                if( !parameters.contains(newCaf) )
                {
                    addedCafProperty = true;
                    parameters.add(newCaf);
                }
            }


            if( addedCafProperty )
            {
                // fire add interval event
                int firstAffectedIndex = originalSize;
                int lastAffectedIndex = parameters.size() - 1;
                fireIntervalAdded(this, firstAffectedIndex, lastAffectedIndex);
            }
        }
    }

    /**
     * Removes the unselected parameters from the list.
     */
    private void removeUnselectedParameters()
    {
        if (parameters.isEmpty())
        {
            return;
        }
        int[] selectedIndexes = getSelectedIndices();

        List<CafObject> currentSelectedCafs = new ArrayList<CafObject>();
        for (int index : selectedIndexes)
        {
            currentSelectedCafs.add((CafObject)getElementAt(index));
        }

        // This is the last index, not the size, so the removal event covers 0..size-1.
        int originalSize = getSize() - 1;
        // The list is rebuilt to hold only the selected entries, in their order, so they now
        // occupy indices 0..n-1.
        parameters.clear();
        fireIntervalRemoved(this, 0, originalSize);
        if (!currentSelectedCafs.isEmpty())
        {
            parameters.addAll(currentSelectedCafs);
            fireIntervalAdded(this, 0, parameters.size() - 1);
        }
        // Formally select the items the user has selected
        selectAll();
    }

    /**
     * reloadModel will attempt to reload the model without the unselected items and add the passed in items
     * into the model. <br/>Parameters created from the current CafObject are only added
     * if they are not already in the model.
     *
     * @param list
     *          List of {@link CafObject} that you want to have in the model.
     */
    public void reloadModel(List<CafObject> list)
    {
        // Clearing the selection first means removeUnselectedParameters empties the list
        // completely before the given items are added.
        clearSelection();
        removeUnselectedParameters();
        if( list != null && !list.isEmpty() )
        {
            parameters.addAll(list);
            // This event covers the whole list, not only the entries just added.
            fireIntervalAdded(this, 0, parameters.size()-1);
        }
        selectAll();
        // Re-applying the current CafObject adds back its properties that aren't already present.
        setCafObject(currentCaf);
    }
}
