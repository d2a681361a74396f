package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * UnzipObjectRmtCmd
 *
 */
public class UnzipObjectRmtCmd extends AbstractRemoteCommand
{
    /** Standard Logger */
    private static final Logger logger = LogManager.getLogger(UnzipObjectRmtCmd.class);
    
    /**
     * Constructor 
     *
     * @param cmdProps
     */
    UnzipObjectRmtCmd(Properties cmdProps) 
    {
        super(cmdProps);
    }
    
    /**
     * 
     * @throws com.rennovio.framework.command.CommandExecutionException
     */
    @Override
    public void execute() throws CommandExecutionException 
    {
        
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        
        try 
        {
            // Nothing is read from the response; a failure is logged and passed to the caller.
            dispatcher.dispatch(this);
            
        } 
        catch (Exception ex) 
        {
            logger.error(ex.getMessage(), ex);
            throw new CommandExecutionException(ex.getMessage());
        } 
        finally 
        {
            dispatcher.close();
        }
    }
    
    
    /**
     * Set the zip file to unpack.
     * 
     * @param zipFileName The name/ path to the zip file.
     */
    public void setZipFileName(String zipFileName) {
        put("sZipFileName", zipFileName );
    }

    /**
     * Set the base path where the zip contents will be uncompress
     * to/upon.
     * 
     * @param basePath The path to the base folder where to expand the zip.
     */
    public void setBasePath(String basePath) {
        put("sBasePath", basePath );
    }
    
    /**
     * Set whether the file base should be emptied out before the zip
     * expansion is done.
     * 
     * @param emptyBasePathFirst True to empty out the file base first before the zip is uncompressed.
     */
    public void setEmptyBasePathFirst(boolean emptyBasePathFirst ) {
        // Booleans are sent as the strings "true" or "false".
        put("bEmptyBasePathFirst", String.valueOf(emptyBasePathFirst) );
    }
    
    /**
     * Set if the zip file to upacked should be removed (deleted) after it has
     * been decompressed to the base directory.
     * 
     * @param deleteZipWhenDone True if the zip should be delete after decompression.
     */
    public void setDeleteZipWhenDone(boolean deleteZipWhenDone ) {
        put("bDeleteZipWhenDone", String.valueOf(deleteZipWhenDone) );
    }
}
