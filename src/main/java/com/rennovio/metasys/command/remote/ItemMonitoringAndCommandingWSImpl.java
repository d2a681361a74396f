package com.rennovio.metasys.command.remote;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertyMultipleResult;
import com.rennovio.framework.command.CommandExecutionException;

import org.w3c.dom.Element;

/**
 * 
 * ItemMonitoringAndCommandingWSImpl serves as a proxy to ItemMonitoringAndCommandingWS. A web service cannot call 
 * static methods so either the caller has to always instantiate the web service or the implementation needs to have
 * wrapper methods to call through to the static methods.
 * ********************************************************************************************
 * NEVER PUT STATE IN THIS CLASS. This needs to be left stateless so it CAN be called from the
 * web-server
 */
public class ItemMonitoringAndCommandingWSImpl {

    /**
     * Each method only forwards to the static method of the same name with the same arguments, so
     * it has no behavior of its own.
     */
    public Element readFileXml(java.lang.String reference, int fileProperty)
            throws CommandExecutionException {
        return ItemMonitoringAndCommandingWS.readFileXml(
                reference, fileProperty);
    }

    public ReadPropertyMultipleResult readPropertyMultiple(
            java.lang.String reference, ReadProperties propertyList)
            throws CommandExecutionException {
        return ItemMonitoringAndCommandingWS.readPropertyMultiple(
                reference, propertyList);
    }

    public java.lang.String readFile(java.lang.String reference, int fileProperty)
            throws CommandExecutionException {
        return ItemMonitoringAndCommandingWS.readFile(
                reference, fileProperty);
    }

    /**
     * All paging and filter arguments are passed through unchanged; no default or range check is
     * applied here.
     */
    public Node getNavView(java.lang.String reference,
            java.lang.String startingChildNavigateProperty, int startingRow,
            int numberOfItemsToReturn, java.lang.Boolean returnPathView,
            int pathLocation, java.lang.String filterExpression)
            throws CommandExecutionException {
        
        return ItemMonitoringAndCommandingWS.getNavView(
                reference, startingChildNavigateProperty, startingRow,
                numberOfItemsToReturn, returnPathView, pathLocation,
                filterExpression);
    }

}
