/*
 * Renders one table cell for each notification recipient, turning a recipient Struct into a single
 * text line. The struct must have exactly eleven elements; the choice element picks whether the
 * line shows an object id, a network:IP:port address or a network:IP address, and the process id
 * is added in brackets. Each helper returns null when an element or value is absent, and those
 * nulls lead to either the localized error text or no text. Values that are not Structs are shown
 * with their toString.
 */
package com.rennovio.metasys.ui.component.notification;

import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.ValueList;
import com.rennovio.framework.i18n.LangStringResources;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is used to display the recipient list items.
 *
 */
public class RecipientRenderer
    implements TableCellRenderer {

  private static final Logger logger = LogManager
      .getLogger(RecipientRenderer.class);

  /**
   * Static and shared by all instances; it is null until the first renderer is constructed, and
   * each construction reloads it from the resource bundle.
   */
  private static String ERROR_STRING = null;

  /**
   * Choice codes; getChoice compares the enum content against their string forms "0", "1" and "2".
   */
  private static final Integer NOTIFICATION_CHOICE_OID = Integer.valueOf(0);
  private static final Integer NOTIFICATION_CHOICE_ADDRESS = Integer
      .valueOf(1);

  private static final Integer NOTIFICATION_CHOICE_MSTP = Integer.valueOf(2);

  private static final String NOTIFICATION_CHOICE_OID_STRING =
      NOTIFICATION_CHOICE_OID.toString();
  private static final String NOTIFICATION_CHOICE_ADDRESS_STRING =
      NOTIFICATION_CHOICE_ADDRESS.toString();
  private static final String NOTIFICATION_CHOICE_MSTP_STRING =
      NOTIFICATION_CHOICE_MSTP.toString();

  /**
   * Positions within the struct's element collection, read through toArray, so they depend on the
   * collection's iteration order.
   */
  private static final int ELEMENT_VALIDDAYS = 0;
  private static final int ELEMENT_FROMTIME = 1;
  private static final int ELEMENT_TOTIME = 2;
  private static final int ELEMENT_CHOICE = 3;
  private static final int ELEMENT_OID = 4;
  private static final int ELEMENT_NET_NBR = 5;
  private static final int ELEMENT_IP_ADDRESS = 6;
  private static final int ELEMENT_UDP_PORT = 7;
  private static final int ELEMENT_PROCESS_ID = 8;
  private static final int ELEMENT_CONFIRMED = 9;
  private static final int ELEMENT_TRANSITIONS = 10;
  private static final int ELEMENT_COUNT = 11;

  public RecipientRenderer() {
    ERROR_STRING = LangStringResources.getString("NotificationWizard.BadRecipientData");
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    // Logs the null value and returns null instead of a component.
    if (value == null) {
      logger.error("Null input in renderer");
      return null;
    }
    // Plain label with default colors; selection is not shown.
    if (!(value instanceof Struct)) {
      return new JLabel(value.toString());
    }

    // Opaque is needed so the selection or table background set below is actually painted.
    JLabel label = new JLabel();
    label.setOpaque(true);

    if (isSelected) {
      label.setBackground(table.getSelectionBackground());
      label.setForeground(table.getSelectionForeground());
    }
    else {
      label.setBackground(table.getBackground());
      label.setForeground(table.getForeground());
    }

    label.setText(getRecipientDescription(((Struct) value)));

    return label;

  }

  private String getRecipientDescription(Struct recipientStruct) {

    if (recipientStruct == null) {
      return ERROR_STRING;
    }

    Collection ListOfElements = recipientStruct.getStructElement();

    if (ListOfElements == null) {
      return ERROR_STRING;
    }
    else {

      // Any size other than eleven is treated as malformed, before any index is read.
      if (ListOfElements.size() != ELEMENT_COUNT) {
        // incorrect composite
        return ERROR_STRING;
      }
      else {
        // correct number of elements make sure and get the ones we need

        Integer choice = getChoice((StructElement) ListOfElements.toArray()[ELEMENT_CHOICE]);
        // Null covers a missing choice element, a missing enum, or content other than "0", "1" or
        // "2".
        if (choice == null) {
          return ERROR_STRING;
        }

        // Stays null if a needed element is missing, and then null is returned rather than the
        // error text.
        String address = null;

        if (choice.equals(NOTIFICATION_CHOICE_OID)) {
          // OID
          address = getOid((StructElement) ListOfElements.toArray()[ELEMENT_OID]);

        }
        else if (choice.equals(NOTIFICATION_CHOICE_ADDRESS)) {
          // Address
          address = getAddressDescription(
              (StructElement) ListOfElements.toArray()[ELEMENT_NET_NBR],
              (StructElement) ListOfElements.toArray()[ELEMENT_IP_ADDRESS],
              (StructElement) ListOfElements.toArray()[ELEMENT_UDP_PORT]);

        }
        else if (choice.equals(NOTIFICATION_CHOICE_MSTP)) {
          // M/S/TP
          address = getMSTPDescription(
              (StructElement) ListOfElements.toArray()[ELEMENT_NET_NBR],
              (StructElement) ListOfElements.toArray()[ELEMENT_IP_ADDRESS]);
        }

        // Returns the error text if the process ID element or its value is missing.
        if (address != null) {
          // Appends the process id, e.g. OID "1234" with process id 5 becomes "1234 [5]".
          Long processId = getProcessId((StructElement) ListOfElements
             .toArray()[ELEMENT_PROCESS_ID]);
          if (processId == null) {
            return ERROR_STRING;
          }
          address = address + " [" + processId.toString() + "]";
        }

        return address;

      }
    }

  }

  /**
   * Returns the unsigned-long value as decimal text, or null when the element or its pointer is
   * absent.
   */
  private String getOid(StructElement element) {
    if (element == null) {
      return null;
    }

    LongPointer oidPtr = element.getUnsignedLong();
    if (oidPtr == null) {
      return null;
    }

    return oidPtr.getValue().toString();

  }

  private Long getProcessId(StructElement element) {
    if (element == null) {
      return null;
    }

    LongPointer processIdPtr = element.getUnsignedLong();
    if (processIdPtr == null) {
      return null;
    }
    return processIdPtr.getValue();
  }

  /**
   * The content checks run in the order address, object id, bus choice; unmatched content gives
   * null.
   */
  private Integer getChoice(StructElement element) {
    if (element == null) {
      return null;
    }

    com.rennovio.domain.core.Enum choice = element.getEnum();
    if (choice == null) {
      return null;
    }

    if (choice.getContent().equals(NOTIFICATION_CHOICE_ADDRESS_STRING)) {
      return NOTIFICATION_CHOICE_ADDRESS;
    }
    if (choice.getContent().equals(NOTIFICATION_CHOICE_OID_STRING)) {
      return NOTIFICATION_CHOICE_OID;
    }

    if (choice.getContent().equals(NOTIFICATION_CHOICE_MSTP_STRING)) {
      return NOTIFICATION_CHOICE_MSTP;
    }

    return null;

  }

  private String getAddressDescription(StructElement N2NetNbr,
      StructElement N2SysAddrStruct, StructElement N2UdpPort) {

    String ipAddress = getIPAddress(N2SysAddrStruct);
    Integer portNum = getUDPport(N2UdpPort);
    Integer net_nbr = getNetNum(N2NetNbr);

    if (ipAddress == null || portNum == null || net_nbr == null) {
      return null;
    }
    else {
      return net_nbr.toString() + ":" + ipAddress + ":" +
          portNum.toString();
    }
  }

  private String getMSTPDescription(StructElement N2NetNbr,
      StructElement N2SysAddrStruct) {

    String ipAddress = getIPAddress(N2SysAddrStruct);
    Integer net_nbr = getNetNum(N2NetNbr);

    if (ipAddress == null || net_nbr == null) {
      return null;
    }
    else {
      return net_nbr.toString() + ":" + ipAddress;
    }
  }

  /**
   * Port and network number are both read from the unsigned-short slot of their elements.
   */
  private Integer getUDPport(StructElement element) {
    if (element == null) {
      return null;
    }

    IntegerPointer portPtr = element.getUnsignedShort();
    if (portPtr == null) {
      return null;
    }
    else {
      return portPtr.getValue();
    }
  }

  private Integer getNetNum(StructElement element) {
    if (element == null) {
      return null;
    }

    IntegerPointer ptr = element.getUnsignedShort();
    if (ptr == null) {
      return null;
    }
    else {
      return ptr.getValue();
    }
  }

  /**
   * Requires an array of exactly four unsigned bytes, each with a value; anything else gives null.
   */
  private String getIPAddress(StructElement element) {
    if (element == null) {
      return null;
    }

    ValueList addressStructMembers = element.getArray();

    if (addressStructMembers == null) {
      return null;
    }

    IntegerPointer addressArray[] = addressStructMembers.getUnsignedByte();

    if (addressArray == null) {
      return null;
    }

    if (addressArray.length != 4) {
      return null;
    }

    String ipAddress = "";

    for (int i = 0; i < 4; i++) {

      IntegerPointer p = addressArray[i];

      if (p == null) {
        // invalid array
        return null;
      }

      Integer component = p.getValue();

      if (component == null) {
        return null;
      }
      else {
        ipAddress = ipAddress + component.toString();
        if (i < 3) {
          // not last so add . separator
          ipAddress = ipAddress + ".";
        }
      }
    }
    return ipAddress;

  }
}
