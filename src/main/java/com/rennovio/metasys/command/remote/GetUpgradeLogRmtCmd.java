/*
 * Fetches the upgrade log and builds an UpgradeLogModel by hand from the DOM reply, without the
 * business object factory. execute walks the reply's child elements and passes each one to
 * createEntry. createEntry maps each element's own child elements to entry fields by
 * case-insensitive name, so "timestamp" and "TimeStamp" both match. A null reply still yields an
 * empty log rather than null, and the dispatcher is closed on every path.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.metasys.ui.component.upgradelog.models.UpgradeLogEntryModel;
import com.rennovio.metasys.ui.component.upgradelog.models.UpgradeLogModel;

import java.util.Properties;

import javax.xml.bind.DatatypeConverter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the upgrade log of the open archive: each child element of the reply is one entry whose
 * child elements carry the entry's fields.
 */
public class GetUpgradeLogRmtCmd extends AbstractRemoteCommand {

    /**
     * Assigned only after the whole reply has been parsed; if parsing throws, it keeps its earlier
     * value.
     */
    private UpgradeLogModel returnValue = null;

    public GetUpgradeLogRmtCmd(Properties properties) {
        super(properties);
    }

    @Override
    public void execute() throws CommandExecutionException {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try {
            Element response = dispatcher.dispatch(this);
            // Built locally and published at the end, so a half-filled log never reaches
            // getReturnValue.
            UpgradeLogModel log = new UpgradeLogModel();
            if (response != null) {
                for (Node n = response.getFirstChild(); n != null; n = n.getNextSibling()) {
                    // Text and comment nodes between entries, such as indentation whitespace, are
                    // skipped.
                    if (n instanceof Element) {
                        log.getEntries().add(createEntry((Element) n));
                    }
                }
            }
            returnValue = log;
        } finally {
            dispatcher.close();
        }
    }

    private static UpgradeLogEntryModel createEntry(Element element) {
        UpgradeLogEntryModel entry = new UpgradeLogEntryModel();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            // Uses the local name when the DOM is namespace-aware, so a prefixed tag like
            // ns:Archive still matches; otherwise the full node name is compared.
            String name = (n.getLocalName() != null) ? n.getLocalName() : n.getNodeName();
            // getTextContent joins all descendant text, so any nested markup inside a field is
            // flattened into one string.
            String value = n.getTextContent();
            // Names not in this chain fall through every branch and are ignored, so extra fields
            // in the reply leave the entry unchanged.
            if ("Archive".equalsIgnoreCase(name)) {
                entry.setArchive(value);
            } else if ("TimeStamp".equalsIgnoreCase(name)) {
                // Expects the xsd:dateTime lexical form; any other text makes parseDateTime throw
                // IllegalArgumentException, which leaves execute uncaught.
                entry.setTimeStamp(DatatypeConverter.parseDateTime(value));
            } else if ("EnglishMessage".equalsIgnoreCase(name)) {
                entry.setEnglishMessage(value);
            } else if ("EnglishSource".equalsIgnoreCase(name)) {
                entry.setEnglishSource(value);
            } else if ("InternationalMessage".equalsIgnoreCase(name)) {
                entry.setInternationalMessage(value);
            } else if ("InternationalSource".equalsIgnoreCase(name)) {
                entry.setInternationalSource(value);
            } else if ("Reference".equalsIgnoreCase(name)) {
                entry.setReference(value);
            } else if ("Type".equalsIgnoreCase(name)) {
                // The text is trimmed and upper-cased before the enum lookup, so " abc " is looked
                // up as ABC. An unknown name makes valueOf throw IllegalArgumentException, and an
                // absent Type element leaves the type unset.
                entry.setType(UpgradeLogEntryModel.Types.valueOf(value.trim().toUpperCase()));
            } else if ("Version".equalsIgnoreCase(name)) {
                entry.setVersion(value);
            }
        }
        return entry;
    }

    /**
     * @return the log read by execute; null before it ran
     */
    public UpgradeLogModel getReturnValue() {
        return returnValue;
    }
}
