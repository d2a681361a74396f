/*
 * Holds an interlock's chosen command, saved as an enum whose content is a command user id, along
 * with its parameter list and an item reference, and turns them into display text. The saved id is
 * matched against the command view data's list. If nothing matches, the generic attribute command
 * is used, and its parameters and details then come from a per-attribute command view loaded
 * through ItemSupportWS. updateCommandData and setCommandDataParameter copy values between the
 * command's parameters and the parameter list. The resolved command and parameter text are cached
 * until the enum or command view data is replaced, while property lists and attribute views stay
 * cached.
 */
package com.rennovio.metasys.ui.component.interlock;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.List;
import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.getcommandview.CommandViewData;
import com.rennovio.domain.getpropertylist.Property;
import com.rennovio.domain.getpropertylist.PropertyList;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.type.ListDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.Option;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.command.remote.ItemSupportWS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * VOL and Command Data
 */
public class CommandData
{
    //
    // Static
    //
    private static final Logger logger = LogManager.getLogger(CommandData.class);
    /**
     * User id of the generic attribute command. getSelectedCommand falls back to it when no
     * command matches the saved id, and isAttributeCommand uses it to detect that fallback.
     */
    private static final String ATTRIBUTE_USER_ID = "122";

    //
    // Data
    //

    // there are two ways of dealing with a command. It can be any command in the command list,
    // or it can be the generic attribute command (ATTRIBUTE_USER_ID).
    // So we store the values in a way the works for both scenarios.
    // control block command data. Contains just the content of the command and parameters.
    private ListDataType selectedParamList;
    // values selected from drop (either the command or generic property command
    // can be saved to, or read from the interlock
    // holds the saved command enum
    private EnumDataType selectedCommandEnum;
    // command view data that contains the list of all possible commands
    // (non generic) commands
    private CommandViewData commandData;
    /**
     * Text built by getParamtersString. Null means it is rebuilt on the next call, and clearCaches
     * resets it.
     */
    private String selectedCommandParamterStringCache = null;
    /**
     * Command resolved by getSelectedCommand. Null means the command list is searched again on the
     * next call.
     */
    private Command selectedCommandCache = null;
    
    /**
     * Only stored and returned; no logic in this class reads it.
     */
    private boolean enabled;
    
    // the saved reference
    private String reference;
    
    /**
     * Property lists by item reference, filled by getPropList. Null results and failed loads are
     * not stored, so they are fetched again on the next call.
     */
    private HashMap<String, PropertyList> propListCache = new HashMap<String, PropertyList>();
    /**
     * Attribute command views keyed as reference + ':' + attribute id. A failed load is not
     * stored.
     */
    private HashMap<String, CommandViewData> attrCommandViewCache = new HashMap<String, CommandViewData>();

    /**
     * The enum and command view setters each clear the caches, but the param list and reference
     * setters do not.
     */
    public CommandData( EnumDataType commandEnum, ListDataType paramList, String reference, CommandViewData data )
    {
        setSelectedCommandEnum(commandEnum);
        setCommandData(data);
        setSelectedParamList(paramList);
        setReference(reference);
    }

    public EnumDataType getSelectedCommandEnum()
    {
        return selectedCommandEnum;
    }

    public void setSelectedCommandEnum( EnumDataType selectedCommand )
    {
        this.selectedCommandEnum = selectedCommand;
        // A different saved id can change both the resolved command and its parameter text, so
        // both caches are dropped.
        clearCaches();
    }

    public void setCommandData( CommandViewData commandData )
    {
        this.commandData = commandData;
        // A new command list can resolve the saved id to a different command, so both caches are
        // dropped.
        clearCaches();
    }

    public CommandViewData getCommandData()
    {
        return commandData;
    }

    /**
     * The result is the command name, a newline, then the parameter text. When there is no command
     * view data, the parameter string is null and StringBuffer appends it as "null".
     */
    public String getData()
    {
        StringBuffer data = new StringBuffer();
        data.append(getCommandName());
        data.append('\n');
        data.append(getParamtersString());
        return data.toString();
    }

    public String getCommandName()
    {
        // With no command list there is nothing to resolve, so the saved enum's own text is used
        // as the name.
        if (commandData == null || commandData.getCommandList() == null) return getSelectedCommandEnum().getData();
        Command selectedCommand = getSelectedCommand();
        // With no match and no generic command in the list, the name is empty.
        if (selectedCommand == null) return "";
        String commandName = "";
        // A command with an enum is named from its dictionary enum set and item, resolved against
        // the parsed reference. Any other command is named from its numeric user id.
        if (selectedCommand.getEnum() != null)
        {
            FullyQualifiedReference ref;
            try
            {
                ref = FullyQualifiedReference.parse(reference);
            }
            catch (FullyQualifiedReferenceFormatException e)
            {
                logger.error("Failed to parse CommandData reference: " + reference);
                // An unparsable reference falls back to an empty FullyQualifiedReference so the
                // name lookup still runs.
                ref = new FullyQualifiedReference();
            }
            commandName = DictionaryUtil.getEnumItem(selectedCommand.getEnum().getSet()
                    .intValue(), Integer.parseInt(selectedCommand.getEnum().getContent()), ref);
        }
        else
        {
            // Integer.parseInt throws NumberFormatException if the user id is not numeric.
            commandName = DictionaryUtil.getCommandName(Integer.parseInt(selectedCommand.getUserId()));
        }
        return commandName;
    }

    public String getParamtersString()
    {
        // Returns null when there is no command view data, and "" when getParameters returns null.
        if ( commandData == null ) return null;
        Collection<Parameter> parameters = getParameters();
        if (parameters == null) return "";
        // A cached string ending in " (text not found)" is thrown away whenever a non-empty
        // reference is set, so the text is rebuilt rather than served from the cache.
        if (selectedCommandParamterStringCache != null &&
            selectedCommandParamterStringCache.endsWith( " (text not found)" ) &&
            reference != null && !reference.isEmpty()) 
        {
            selectedCommandParamterStringCache = null;
        }
        if (selectedCommandParamterStringCache == null)
        {
            StringBuffer data = new StringBuffer();
            // For an ordinary command, each parameter becomes one "label: value" line, and the
            // lines are joined by newlines with no trailing newline.
            if (isAttributeCommand() == false)
            {
                Iterator<Parameter> i = parameters.iterator();
                while (i.hasNext())
                {
                    Parameter p = i.next();
                    // Each value is turned into a DataType with the reference passed in, and its
                    // getData text is what gets shown.
                    DataType value = DataTypeFactory.getDataType( p.getData(), null, true, reference );
                    data.append(DictionaryUtil.getCommandParm(p.getId().intValue()) + ": " + value.getData());
                    if (i.hasNext()) data.append('\n');
                }
            }
            else
            {
                // For the generic command, the first parameter gives two lines, "label: attribute
                // name" and then the command name. Every later parameter gives its own "label:
                // value" line, for example "Attr: Label\nName\nP2: 5".
                Iterator<Parameter> i = parameters.iterator();
                int count = 0;
                while (i.hasNext())
                {
                    Parameter p = i.next();
                    if ( count == 0 )
                    {
                        //the attribute parameter
                        data.append(DictionaryUtil.getCommandParm(p.getId().intValue()) + ": ");
                        // The first parameter's enum content is the attribute id, and its label is
                        // looked up in the item's property list. An unknown id gives "".
                        data.append(getAttributeName(getReference(), p.getData().getEnum().getContent()));
                        data.append('\n');
                        //The generic command   
                        data.append(getAttributeCommandName(Integer.parseInt(getSavedCommandId()), 
                                                            p.getData().getEnum().getContent()));
                    }
                    else
                    {
                        // attribute command parameters
                        // we'll use the utility find the proper DataType, but we don't need to pass any specific Ref
                        DataType value = DataTypeFactory.getDataType( p.getData() );
                        data.append(DictionaryUtil.getCommandParm(p.getId().intValue()) + ": " + value.getData());
                    }
                    if (i.hasNext()) data.append('\n');
                    ++ count;
                }
            }
            // Cached until clearCaches runs, or until a reference is present and the text ends
            // with the not-found marker.
            selectedCommandParamterStringCache = data.toString();
        }
        return selectedCommandParamterStringCache;
    }

    /**
     * Finds the saved id in the attribute's command view. Without an enum, the name comes from the
     * dictionary by number; otherwise it is the enum's string.
     */
    private String getAttributeCommandName( int commandNumer, String attrNumber)
    {
        Command command = getCommand(String.valueOf(commandNumer), getAttributeCommandView(getReference(), attrNumber));
        com.rennovio.domain.core.Enum enumVal =command.getEnum();
        if (enumVal == null) return DictionaryUtil.getCommandName(commandNumer);
        return DomainObjectUtilities.getEnumString(enumVal);
    }

    /**
     * Scans the command list for user ids equal to the saved enum content, and the last match
     * wins. If none matches, the generic attribute command is used when it is present. The result
     * is cached until clearCaches.
     */
    public Command getSelectedCommand()
    {
        // Returns null when there is no command view data or no command list.
        if ( getCommandData() != null && getCommandData().getCommandList() != null )
        {
        Command generic = null;
        if (selectedCommandCache == null)
        {
                for (Command command : getCommandData().getCommandList().getCommandDefns().getCommands())
                {
                    if (command.getUserId().equals(ATTRIBUTE_USER_ID)) generic = command;
                    if (command.getUserId().equals(((Data) getSelectedCommandEnum().getDomainObject()).getEnum().getContent()))
                        selectedCommandCache = command;
                }
                if (selectedCommandCache == null)
                {
                    if ( generic != null ) 
                        selectedCommandCache = generic;
                }
            }
            return selectedCommandCache;
        }
        return null;
    }
    
    /**
     * Only the command and text caches are reset. The property list and attribute view caches are
     * kept.
     */
    public void clearCaches()
    {
        selectedCommandParamterStringCache = null;
        selectedCommandCache = null;
    }

    /**
     * For the generic attribute command, the flag is read from the saved id's entry in that
     * attribute's own command view, not from the generic command. A null flag counts as false.
     */
    public boolean isPrioritized()
    {
        if ( getSelectedCommand() == null ) return false;
        if (isAttributeCommand())
        {
            String attributeId = getAttributeId();
            // No first parameter means no attribute id, which counts as not prioritized.
            if ( attributeId == null ) return false;
            CommandViewData cvd = getAttributeCommandView(getReference(), attributeId);
            Command command = getCommand(getSavedCommandId(), cvd);
            return command.getPrioritized() != null && command.getPrioritized();
        }
        else
        {
            return getSelectedCommand().getPrioritized() != null && getSelectedCommand().getPrioritized();
        }
    }
    
    public String toString()
    {
        return getSelectedCommandEnum().toString();
    }

    public void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public ListDataType getSelectedParamList()
    {
        return selectedParamList;
    }

    public void setSelectedParamList( ListDataType selectedParamList )
    {
        this.selectedParamList = selectedParamList;
    }

    /**
     * Makes the given command the saved one, then replaces the param list's elements with copies
     * of the command's parameters, in order. A null command leaves everything unchanged.
     */
    public void updateCommandData( Command command )
    {
        if ( command == null ) return;
        int index = Integer.parseInt(command.getUserId());
        String linkName = DictionaryUtil.getCommandName(index);
        // The Option pairs the dictionary name with the numeric id; for example, user id "5" is
        // stored with index 5.
        getSelectedCommandEnum().setData(new Option(linkName, index));
        clearCaches();
        // now update the parameter list
        List list = ((com.rennovio.domain.core.Data)(((DataType)getSelectedParamList()).getDomainObject())).getList();
        Collection<Parameter> paramList = command.getParameters().getParameter();
        // A command whose parameter collection is null leaves the list empty.
        Collection<ListElement> eList = new ArrayList<ListElement>();
        if (paramList != null)
        {
            Iterator<Parameter> i = paramList.iterator();
            while (i.hasNext())
            {
                ListElement element = new ListElement();
                DomainObjectUtilities.copyParmToElement(i.next(), element);
                eList.add(element);
            }
        }
        list.setListElement(eList);
        
    }

    /*
     * copies the DomainObject for the param list back into the
     * DomainObject for the Command
     */
    public void setCommandDataParameter()
    {
        // Nothing is copied for the generic attribute command, or when no command is resolved.
        if ( isAttributeCommand() ) return;
        if ( this.getSelectedCommand() == null ) return;
        List list = ((com.rennovio.domain.core.Data)(((DataType)getSelectedParamList()).getDomainObject())).getList();
        // Copied into an ArrayList so the parameters can be read by index in the empty-list
        // branch.
        ArrayList<Parameter> parameters = new ArrayList<Parameter>(getSelectedCommand().getParameters().getParameter());
        Iterator<Parameter> i = parameters.iterator();
        // An empty list resets every command parameter by copying a null element into it.
        if ( list.getListElement().size() == 0 )
        {
            for (int counter = 0; counter < parameters.size(); counter++)
            {
                Parameter parameter = parameters.get(counter);
                try
                {
                    DomainObjectUtilities.copyElementToParm( null, parameter );
                }
                catch (CloneNotSupportedException e)
                {
                    logger.error("Unable to copy list elements to parameters.  Command parameters may be wrong.", e);
                }
            }
        }
        else
        {
            // back to the DomainObjects
            for (ListElement element : list.getListElement())
            {
                // Elements and parameters are paired by position. If the list is longer than the
                // parameters, i.next() throws NoSuchElementException; if it is shorter, the
                // trailing parameters are left unchanged.
                Parameter parameter = i.next();
                try
                {
                    DomainObjectUtilities.copyElementToParm( element, parameter );
                }
                catch (CloneNotSupportedException e)
                {
                    logger.error("Unable to copy list elements to parameters.  Command parameters may be wrong.", e);
                }
            }
        }
    }

    // Gets the command view for attribite. Has the CV cache for performance.
    private CommandViewData getAttributeCommandView(String attributeRef, String attributeID)
    {
        CommandViewData cvd = null;
        // The cache key joins the two values with ':', for example "ref:85".
        String key = attributeRef + ':' + attributeID; 
        if (!attrCommandViewCache.containsKey(key))
        {
            try
            {
                // Fetched remotely. On failure, null is returned and nothing is cached, so the
                // next call tries again.
                cvd = ItemSupportWS.getPropertyCommandView( getReference(), attributeID );
                attrCommandViewCache.put(key, cvd);
            }
            catch (CommandExecutionException ex)
            {
                logger.error("unable to load attr command view", ex);
                return null;
            }
        }
        return attrCommandViewCache.get(key);
    }

    /**
     * For the generic attribute command, the param list values are written into the parameter
     * objects of that attribute's command, which are then returned. For any other command, the
     * resolved command's own parameters are returned.
     */
    private Collection<Parameter> getParameters()
    {
        Collection<Parameter> list = null;
        if (isAttributeCommand())
        {
            List paramValueList = ((com.rennovio.domain.core.Data)
                    ((DataType)getSelectedParamList()).getDomainObject()).getList();
            // linknumber of attribute, param alist on has one element
            ListElement element = paramValueList.getListElement().iterator().next();
            // The first element's enum content is the attribute id that selects the attribute's
            // command view.
            String attrID = element.getEnum().getContent();
            CommandViewData cvd = getAttributeCommandView(getReference(), attrID);
            // Returns null when the view cannot be loaded or has no command with the saved id.
            if ( cvd == null ) return null;
            Command command = getCommand(getSavedCommandId(), cvd);
            if ( command == null ) return null;
            ArrayList<Parameter> parameters = new ArrayList<Parameter>(command.getParameters().getParameter());
            int counter = 0;
            for (ListElement listElement : paramValueList.getListElement())
            {
                // Elements map to parameters by position, so more elements than parameters makes
                // get throw IndexOutOfBoundsException.
                Parameter parameter = parameters.get( counter );
                try
                {
                    DomainObjectUtilities.copyElementToParm( listElement, parameter );
                }
                catch ( CloneNotSupportedException e )
                {
                    logger.error("Unable to copy list elements to parameters.  Command parameters may be wrong.", e);
                }
                counter ++;
            } 
            list = parameters;
        }
        else
        {
        Command command = getSelectedCommand();
        if ( command != null )
        {
            list = command.getParameters().getParameter();
        }
        }
        return list;
    }

    /**
     * Linear search by user id that returns the first match, or null when none matches.
     */
    public Command getCommand( String userID, CommandViewData cvd )
    {
        for ( Command command : cvd.getCommandList().getCommandDefns().getCommands() ) 
        {
            if ( command.getUserId().equals( userID ) )
            {
                return command;
            }
        }
        return null;
    }

    /**
     * True only when the saved id matched nothing and the generic fallback was resolved. For
     * example, a saved "40" missing from the list resolves to "122" and gives true, while a saved
     * "122" gives false.
     */
    private boolean isAttributeCommand()
    {
        return getSavedCommandId() != null && 
               getSelectedCommand() != null && 
               !getSavedCommandId().equals( getSelectedCommand().getUserId() ) &&
               getSelectedCommand().getUserId().equals( ATTRIBUTE_USER_ID );
    }

    /**
     * The saved command id is the content of the enum inside the selected enum's Data object.
     */
    private String getSavedCommandId()
    {
        return ((Data)getSelectedCommandEnum().getDomainObject()).getEnum().getContent();
    }
    
    public String getReference()
    {
        return reference;
    }

    public void setReference( String reference )
    {
        this.reference = reference;
    }
    
    private String getAttributeName(String reference, String id)
    {
        // getPropList returns null on failure, and then the attribute name is "".
        PropertyList propList = getPropList( reference );
        if (propList == null) return "";
        Collection<Property> props = propList.getObject().getProperty();
        // The id must be numeric, or parseInt throws NumberFormatException.
        int propID = Integer.parseInt(id);
        for (Property prop : props )
        {
            if (prop.getId().intValue() == propID)
            {
                // A null label is returned as "".
                return prop.getLabel() == null ? "" : prop.getLabel();
            }
        }
        return "";
    }

    private String getAttributeId()
    {
        String paramID = null;
        if (isAttributeCommand()) 
        {
            // The first parameter carries the attribute id. getParameters may return null, and
            // then the id is null.
            Collection<Parameter> parameters = getParameters();
            Parameter parameter = parameters == null ? null : parameters.iterator().next();
            paramID = parameter == null ? null : parameter.getData().getEnum().getContent();
        }
        return paramID;
    }

    private PropertyList getPropList( String reference )
    {
        if (!propListCache.containsKey(reference))
        {
            try
            {
                // Only lists that are non-null and have an object are cached.
                PropertyList pl = ItemSupportWS.getPropertyList(reference, 0);
                if (pl == null || pl.getObject() == null ) 
                {
                    return null;
                }
                propListCache.put(reference, pl);
            }
            catch (CommandExecutionException ex)
            {
               logger.error("Can't load PropList", ex);
               return null;
            } 
        }
        return propListCache.get(reference);
    }
}
