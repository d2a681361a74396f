/*
 * Fetches a package and licence report for the open archive through the shared dispatcher and
 * keeps it for getResult. The command is configured by the Properties given to the constructor.
 * execute dispatches the command and builds the report from the reply's first child. It closes the
 * dispatcher on every path, including the throw.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.packages.PackageAndLicenseInformation;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.w3c.dom.Element;

/**
 * Reads which devices of the open archive have invalid packages and which licences are missing.
 */
public class GetPackageAndLicenseInfoForArchiveRmtCmd extends AbstractRemoteCommand {

    /**
     * Stays null until execute has built a report; getResult returns it as is.
     */
    private PackageAndLicenseInformation result = null;

    public GetPackageAndLicenseInfoForArchiveRmtCmd(Properties properties) {
        super(properties);
    }

    /**
     * A missing or unreadable reply is thrown, so no answer is never taken for "nothing missing".
     */
    @Override
    public void execute() throws CommandExecutionException {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try {
            Element response = dispatcher.dispatch(this);
            if (response != null && response.getFirstChild() != null) {
                // Only the first child of the reply is handed to the factory; any later siblings
                // are not read.
                result = (PackageAndLicenseInformation) BusinessObjectFactory.createBusinessObject(
                        PackageAndLicenseInformation.class, response.getFirstChild());
            }
            // The same exception covers both cases: a reply with no first child, and a factory
            // that yields null for a non-empty reply.
            if (result == null) {
                throw new CommandExecutionException("No package and license information returned");
            }
        } finally {
            // Runs after the throw as well, so the dispatcher is released whether or not a report
            // arrived.
            dispatcher.close();
        }
    }

    public PackageAndLicenseInformation getResult() {
        return result;
    }
}
