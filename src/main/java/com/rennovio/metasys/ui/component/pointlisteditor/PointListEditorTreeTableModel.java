package com.rennovio.metasys.ui.component.pointlisteditor;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.RootExpandableRow;
import com.jidesoft.grid.TreeTableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The <code>PointListEditorTreeTableModel</code> extends the base
 * <code>TreeTableModel</code> class.
 */
public class PointListEditorTreeTableModel extends TreeTableModel<PointListRow> {

   /**
    * Default ID for the Units data type.
    */
   public static final int DEFAULT_UNITS_ENUM_ID = 95;

   /**
    * Default number of states for a multi-state point
    */
   public static final int DEFAULT_MULTI_STATES_NUMBER_OF_STATES = 4;

   /**
    * Default number of states for a two-state point
    */
   public static final int DEFAULT_TWO_STATES_NUMBER_OF_STATES = 2;

   /**
    * <code>true</code> if this table is in edit mode; <code>false</code>
    * otherwise.
    */
   private boolean editMode;

   /**
    * The default ID of the alarm priority.
    */
   private int defaultAlarmPriority;

   /**
    * Constructor
    * 
    * @param rows
    *           The collection of rows.
    * @param defaultAlarmPriority
    *           The default alarm priority.
    */
   public PointListEditorTreeTableModel(List<PointListRow> rows,
         int defaultAlarmPriority) {
      super(rows);
      this.defaultAlarmPriority = defaultAlarmPriority;
   }

   /**
    * Create new alarm extension point properties.
    * 
    * @param row
    *           The point row that is the basis for the extension properties.
    * @param isBinaryPoint
    *           <code>true</code> to create binary alarm properties;
    *           <code>false</code> for analog alarm properties.
    * 
    * @return The collection of properties
    */
   private Collection<Property> createAlarmExtensionProperties(
         PointListRow row, boolean isBinaryPoint) {

      PropertiesBuilder properties = new PropertiesBuilder();

      String defaultAlarmName = LangStringResources
            .getString("AlarmWizard.DefaultBaseName")
            + " - "
            + row.getReference();

      List<PointListRow> pointChildren = row.getChildren();

      properties
            .addReference(
                  determineChildReference(row.getReference(), pointChildren,
                        LangStringResources
                              .getString("AlarmWizard.DefaultBaseName")))
            .addUserName(defaultAlarmName).addStandardName("").addDescription()
            .addAlarmMessageText().addAlarmPriority(this.defaultAlarmPriority);

      // Binary alarms take their normal state from the row's STATES cell, which must hold an
      // EnumDataType here or the cast fails.
      if (isBinaryPoint) {
         properties.addNormalState(((EnumDataType) row.getValueAt(
               PointListEditorColumns.STATES.getIndex())).getEnumItem());
         properties.addInputReference(172, row.getReference());
         properties.addGenericSetpointReference(2394);
      }
      else {
         // Analog alarms carry four generic setpoint references and the offset, limit and
         // differential properties that binary alarms do not.
         properties.addGenericSetpointReference(109)
               .addGenericSetpointReference(1417)
               .addGenericSetpointReference(1418)
               .addGenericSetpointReference(1419)
               .addUnoccupiedState().addHighWarningOffset().addWarningReference()
               .addLowWarningOffset().addHighAlarm().addLowAlarm().addDifferential();

         properties.addInputReference(156, row.getReference());
      }

      // Both alarm kinds end with the same delay properties, whatever branch ran above.
      properties.addReferenceDelayTime().addReportDelay();

      return properties.getProperties();
   }

   /**
    * Create new analog totalization extension point properties.
    * 
    * @param row
    *           The point row that is the basis for the extension properties.
    * 
    * @return The collection of properties
    */
   public Collection<Property> createAnalogTotalizationExtensionProperties(
         PointListRow row) {
      PropertiesBuilder properties = new PropertiesBuilder();

      String defaultTotalizationName = LangStringResources
            .getString("TotWizard.DefaultBaseName")
            + " - "
            + row.getReference();

      List<PointListRow> pointChildren = row.getChildren();

      properties
            .addReference(
                  determineChildReference(row.getReference(), pointChildren,
                        LangStringResources
                              .getString("TotWizard.DefaultBaseName")))
            .addUserName(defaultTotalizationName).addStandardName("")
            .addDescription().addRollover().addTotalizationLimit().addTimebase()
            .addScaleFactor().addUnits()
            .addItemReference(85, row.getReference());

      return properties.getProperties();
   }

   /**
    * Create new runtime totalization extension point properties.
    * 
    * @param row
    *           The point row that is the basis for the extension properties.
    * 
    * @return The collection of properties
    */
   public Collection<Property> createRuntimeTotalizationExtensionProperties(
         PointListRow row) {
      PropertiesBuilder properties = new PropertiesBuilder();

      String defaultTotalizationName = LangStringResources
            .getString("TotWizard.DefaultBaseName")
            + " - "
            + row.getReference();

      List<PointListRow> pointChildren = row.getChildren();

      properties
            .addReference(
                  determineChildReference(row.getReference(), pointChildren,
                        LangStringResources
                              .getString("TotWizard.DefaultBaseName")))
            .addUserName(defaultTotalizationName).addStandardName("")
            .addDescription().addRollover().addTotalizationLimit().addTimebase()
            .addItemReference(85, row.getReference());

      // Runtime totalization reads the STATES cell as an EnumDataType, so the point row must
      // expose an enum there.
      properties.addTotalizationReference(((EnumDataType) row.getValueAt(
            PointListEditorColumns.STATES.getIndex())).getEnumItem());

      return properties.getProperties();
   }

   /**
    * Create a point extension with a default name.
    * 
    * @param pointRow
    *           The row to attach the extension to.
    * @param classId
    *           The class ID of the new extension.
    */
   public void createExtension(PointListRow pointRow, int classId) {
      com.rennovio.domain.getview.Object object = new com.rennovio.domain.getview.Object();
      object.setClassId(classId);

      Collection<Property> properties;

      // Class ids not listed here produce no extension and leave the model unchanged.
      switch (classId) {
         case 155:
            properties = createTrendExtensionProperties(pointRow);
            break;
         case 156:
            properties = createAlarmExtensionProperties(pointRow, false);
            break;
         case 172:
            properties = createAlarmExtensionProperties(pointRow, true);
            break;
         case 274:
            properties = createAnalogTotalizationExtensionProperties(pointRow);
            break;
         case 275:
            properties = createRuntimeTotalizationExtensionProperties(pointRow);
            break;
         default:
            return;
      }

      // A freshly constructed object has no reference yet, so the reference is copied from
      // property 32527 of the built list when that property carries one.
      if (object.getRef() == null || object.getRef().isEmpty()) {
         // Set the new object's reference based on the current reference in the
         // properties list
         String newRef = null;
         for (Property property : properties) {
            // The first property with this id wins; if none is present the object is left without
            // a reference.
            if (property.getId().intValue() == 32527) {
               newRef = property.getData().getString().getString();
               break;
            }
         }
         if (newRef != null) {
            object.setRef(newRef);
         }
      }

      object.setProperty(properties);

      PointListRow newRow = new PointListRow(object);

      List<PointListRow> newRows = new ArrayList<PointListRow>();
      newRows.add(newRow);
      // Adding the row before expanding the parent makes the new extension visible under its
      // point.
      addRows(pointRow, newRows);
      expandRow(pointRow, true);
   }

   /**
    * Adds a folder with default naming to the end of the model which is added to
    * the root.
    */
   public void createFolder() {
      PointListRow newRow = instantiateNewFolder("",
            ((RootExpandableRow) getRoot()).getChildren());
      addRow(newRow);
   }

   /**
    * Adds a folder with default naming to the end of the parent's children
    * 
    * @param parent
    *           The row to be the parent.
    */
   public void createFolder(PointListRow parent) {
      List<PointListRow> existingFolders = parent.getChildren();
      PointListRow newRow = instantiateNewFolder(parent.getReference(),
            existingFolders);
      List<PointListRow> newRows = new ArrayList<PointListRow>();
      newRows.add(newRow);
      addRows(parent, newRows);
      expandRow(parent, true);
   }

   /**
    * Adds a row with default naming to the end of the root.
    */
   public void createRow() {
      PointListRow newRow = instantiateNewPoint("",
            ((RootExpandableRow) getRoot()).getChildren());
      addRow(newRow);
   }

   /**
    * Adds a row with default naming to the end of the parent's children.
    * 
    * @param parent
    *           The parent row to add to.
    */
   public void createRow(PointListRow parent) {
      List<PointListRow> existingFolders = parent.getChildren();
      PointListRow newRow = instantiateNewPoint(parent.getReference(),
            existingFolders);
      List<PointListRow> newRows = new ArrayList<PointListRow>();
      newRows.add(newRow);
      addRows(parent, newRows);
      expandRow(parent, true);
   }

   /**
    * Create new trend extension point properties.
    * 
    * @param row
    *           The point row that is the basis for the extension properties.
    * 
    * @return The collection of properties
    */
   private Collection<Property> createTrendExtensionProperties(
         PointListRow row) {
      PropertiesBuilder properties = new PropertiesBuilder();

      String defaultTrendName = LangStringResources
            .getString("TrendWizard.DefaultBaseName")
            + " - " + row.getReference();

      List<PointListRow> pointChildren = row.getChildren();

      properties
            .addReference(
                  determineChildReference(row.getReference(), pointChildren,
                        LangStringResources
                              .getString("TrendWizard.DefaultBaseName")))
            .addUserName(defaultTrendName).addStandardName("")
            .addSampleInterval(isAnalogPoint(row.getClassId())).addBufferSize()
            .addSetpointReference().addRepositoryEnabled()
            .addClientCovIncrement()
            .addDescription()
            .addInputReference(155, row.getReference());

      return properties.getProperties();
   }

   /**
    * Determine the default child reference by looking at the other children for
    * a suitable name and encremeting the suffix if it is not avaialable.
    * 
    * @param parentReference
    *           the reference of the parent Example: If the parent Reference is
    *           parent.child.sibling and the naming convention is
    *           "nirExtension" The resulting default name will be
    *           parent.child.sibling.nirExtension1
    * @param children
    *           The children to compare names with, so dupliacte names are not
    *           generated
    * @param baseName
    *           The base name to apply the suffix to.
    * @return A new child name not currently in use
    */
   private String determineChildReference(String parentReference,
         List<PointListRow> children, String baseName) {
      boolean isTaken = true;
      // Builds the base as "parent.baseName", or just baseName at the root, so the result is
      // always baseName plus a numeric suffix starting at 1.
      String childReference = (parentReference.isEmpty() ? baseName
            : parentReference + "." + baseName);
      int suffix = 1;

      // Rescans every sibling after each bump, so the loop ends only when no sibling matches; with
      // siblings "a.X1" and "a.X2" and base "a.X" the result is "a.X3".
      while (isTaken) {
         isTaken = false;
         for (PointListRow row : children) {
            String tempChild = (childReference + suffix);
            // Matching ignores case, so an existing "A.x1" also blocks "a.X1"; only direct
            // children are compared, not deeper descendants.
            if (row.getReference().equalsIgnoreCase(tempChild)) {
               isTaken = true;
            }
         }
         if (isTaken) {
            suffix++;
         }
      }
      return childReference + suffix;
   }

   /**
    * Find a specific property within a list of properties.
    * 
    * @param properties
    *           The list of properties
    * @param id
    *           The attribute ID of the property requested.
    * 
    * @return The data for the requested property; <code>null</code> if the
    *         property couldn't be found.
    */
   private Data findData(List<Property> properties, int id) {
      for (Property property : properties) {
         if (property.getId() == id) {
            return property.getData();
         }
      }

      return null;
   }

   /**
    * (non-Javadoc)
    * 
    * @see javax.swing.table.TableModel#getColumnClass(int)
    */
   @Override
   public Class<?> getColumnClass(int columnIndex) {
      // The reference column holds the row itself, and every other column holds a DataType.
      int index = PointListEditorColumns.REFERENCE.getIndex();
      if (columnIndex == index) {
         return PointListRow.class;
      }
      else {
         return DataType.class;
      }
   }

   /**
    * (non-Javadoc)
    * 
    * @see javax.swing.table.TableModel#getColumnCount()
    */
   @Override
   public int getColumnCount() {
      return PointListEditorColumns.values().length;
   }

   /**
    * (non-Javadoc)
    * 
    * @see javax.swing.table.TableModel#getColumnName(int)
    */
   @Override
   public String getColumnName(int columnIndex) {
      return PointListEditorColumns.getColumn(columnIndex).getTitle();
   }

   /**
    * Get the list of domain objects that are used to represent the data.
    * 
    * @return The collection of objects.
    */
   @SuppressWarnings("unchecked")
   public Collection<com.rennovio.domain.getview.Object> getObjects() {
      // Includes rows from collapsed branches as well, so every object in the tree is returned.
      List<PointListRow> rows = (List<PointListRow>) (List) getRows(true);
      List<com.rennovio.domain.getview.Object> objects = new ArrayList<com.rennovio.domain.getview.Object>();

      for (PointListRow row : rows) {
         objects.add(row.getObject());
      }
      return objects;
   }

   /**
    * Create a new folder with default values.
    * 
    * @param parentReference
    *           The reference of the parent.
    * 
    * @param existingFolders
    *           The collection of exisitng folders
    * 
    * @return The new folder point list row.
    */
   public PointListRow instantiateNewFolder(String parentReference,
         List<PointListRow> existingFolders) {

      String newFolderName = determineChildReference(parentReference,
            existingFolders, LangStringResources
                  .getString("FolderWizard.DefaultBaseName"));
      String defaultName = "";
      // Keeps only the last segment as the user name; "a.b.Folder1" gives "Folder1", while a root
      // folder keeps its whole name.
      if (newFolderName.contains(".")) {
         defaultName = newFolderName.substring(
               newFolderName.lastIndexOf(".") + 1, newFolderName.length());
      }
      else {
         defaultName = newFolderName;
      }

      com.rennovio.domain.getview.Object object = new com.rennovio.domain.getview.Object();
      object.setClassId(176);
      object.setProperty(new PropertiesBuilder().addReference(newFolderName)
            .addUserName(defaultName).addDescription().getProperties());

      return new PointListRow(object);
   }

   /**
    * Instantiate a new point.
    * 
    * @param parentReference
    *           The reference of the parent.
    * @param existingFolders
    *           The collection of existing sibling rows.
    * @return A new row with the default new point properties.
    */
   private PointListRow instantiateNewPoint(String parentReference,
         List<PointListRow> existingFolders) {
      com.rennovio.domain.getview.Object object = new com.rennovio.domain.getview.Object();
      object.setClassId(599);

      PropertiesBuilder propertiesBuilder = new PropertiesBuilder();

      // The new point gets only the parent prefix with a trailing dot, or an empty reference at
      // the root, so the user must finish the name; isCellValid rejects both forms until then.
      String newChildReference = parentReference.isEmpty() ? "" : parentReference + ".";

      object.setProperty(propertiesBuilder.addReference(newChildReference)
            .addUserName().addStandardName("").addUnits().addInstanceNumber()
            .addDescription().getProperties());

      return new PointListRow(object);
   }

   /**
    * Is the Data Type a blank space fill item (true) otherwise false
    * 
    * @param dataType
    *           The type to determine if it is blank
    * @return true if the type is blank
    */
   public boolean isBlankDataType(DataType dataType) {
      // Compares by identity, so only the shared BLANK_DATA_TYPE instance counts as blank.
      if (dataType == PointListRow.BLANK_DATA_TYPE) {
         return true;
      }
      return false;

   }

   /**
    * Is a cell blank
    * 
    * @param row
    *           The row to determine if blank
    * @param column
    *           The column to determine if blank
    * @return true if the cell blank
    */
   public boolean isCellBlank(int row, int column) {
      Object item = getValueAt(row, column);
      DataType dt = null;
      if (item instanceof DataType) {
         dt = (DataType) item;
         if (isBlankDataType(dt)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Can a cell be edited
    * 
    * @param row
    *           The row to determine if the cell can be edited
    * @param column
    *           The column to determine if the cell can be edited
    */
   @Override
   public boolean isCellEditable(int row, int column) {
      // Nothing is editable outside edit mode, and blank filler cells never are.
      if (!editMode) {
         return false;
      }
      if (isCellBlank(row, column)) {
         return false;
      }
      PointListEditorColumns columnType = PointListEditorColumns
            .getColumn(column);
      switch (columnType) {
         case REFERENCE:
            int classId = ((PointListRow) getRowAt(row)).getClassId();
            // Extension rows keep their generated reference and cannot be renamed.
            if (classId == 155
                  || classId == 156
                  || classId == 172
                  || classId == 276
                  || classId == 275
                  || classId == 274) {
               return false;
            }
            return true;
         case CLASS_ID:
            DataType type = (DataType) getValueAt(row, column);
            if (type != null) {
               Integer classID = (Integer) type.getOptionData().getValue();
               // The class id can change only on rows with no children and whose class is not an
               // extension or folder.
               return ((PointListRow) getValueAt(row,
                     PointListEditorColumns.REFERENCE.getIndex()))
                     .getChildrenCount() == 0 && isClassIdEditable(classID);
            }
            return false;

         default:
            break;
      }
      return true;
   }

   /**
    * Is a cell valid for the provided column
    * 
    * @param row
    *           The row
    * @param column
    *           The column
    * @return true if the cell is valid
    */
   public boolean isCellValid(PointListRow row, int column) {
      DataType type = row.getDataTypeForColumn(column);

      // Blank filler cells always count as valid so they never block the row.
      if (isBlankDataType(type)) {
         return true;
      }

      PointListEditorColumns columnType = PointListEditorColumns
            .getColumn(column);

      switch (columnType) {
         case REFERENCE:
            // A reference is rejected when empty, ending in a dot, or used by more than one row
            // ignoring case.
            if (type.getData().isEmpty() || isDuplicateReference(type.getData())
                  || type.getData().endsWith(".")) {
               return false;
            }
            break;
         case INSTANCE_NUMBER:
            // An empty instance number fails before parsing; a non-numeric value would make
            // Long.parseLong throw.
            if (type.getData().isEmpty()
                  || isDuplicateInstanceNumber(
                  Long.parseLong(type.getData()), row.getObject()
                        .getBacnetClassId())) {
               return false;
            }
            break;
         default:
            break;
      }

      // After the column checks pass, the data type's own validity decides the result.
      return type.isValid();
   }

   /**
    * Perform validation for the provided row and column
    * 
    * @param row
    *           The row to validate
    * @param column
    *           The column to valdiate
    * @return The list of validations
    */
   public List<ValidationError> performCellValidation(PointListRow row,
         int column) {

      PointListEditorColumns columnType = PointListEditorColumns
            .getColumn(column);
      Property property = row.getProperty(columnType.getAttributeId());

      if (property != null) {
         return Validations.validate(row.getObject(), property);
      }
      return new ArrayList<ValidationError>();

   }

   /**
    * Perform row validation
    * 
    * @param row
    *           The row to validate
    * @return The list of validation errors
    */
   public List<ValidationError> performRowValidation(PointListRow row) {
      return Validations.validateAll(row.getObject());
   }

   /**
    * Determines if the Class Id is editable. Extensions and folders are not.
    * 
    * @param classId
    *           The class ID for this row.
    * @return true if the class ID is editable; false otherwise.
    */
   public boolean isClassIdEditable(int classId) {
      // Class 275 is absent here, so isCellEditable still offers its class id for editing.
      if (classId == 155
            || classId == 156
            || classId == 176
            || classId == 172
            || classId == 274) {
         return false;
      }

      return true;
   }

   /**
    * Is a duplicate instance number
    * 
    * @param number
    *           The number to validate against
    * @param bacnetClassId
    *           The ID of the Bacnet Class that owns the reference.
    * @return true if the instance number is used more than once
    */
   @SuppressWarnings("unchecked")
   private boolean isDuplicateInstanceNumber(long number, Integer bacnetClassId) {
      boolean veto = false;

      int firstFoundIndex = 0;

      for (PointListRow rowObj : (List<PointListRow>) (List) getRows(true)) {
         com.rennovio.domain.getview.Object obj = rowObj.getObject();
         Data data = findData(new ArrayList<Property>(obj.getProperty()),
               PointListEditorColumns.INSTANCE_NUMBER.getAttributeId());
         // Rows without an instance number property are skipped.
         if (data == null) {
            continue;
         }

         LongPointer longPointer = (LongPointer) data.getCurrentValue();

         if (longPointer.getValue() != null) {
            if (longPointer.getValue().longValue() == number) {
               // Only compare object's within the same Bacnet Class.
               if (bacnetClassId == null
                     || bacnetClassId.equals(obj.getBacnetClassId())) {
                  // The row being checked is itself in the list, so one match is expected and only
                  // a second counts as a duplicate.
                  firstFoundIndex++;
                  if (firstFoundIndex > 1) {
                     veto = true;
                     break;
                  }
               }
            }
         }
      }

      return veto;
   }

   /**
    * Is a duplicate reference
    * 
    * @param reference
    *           The reference to validate
    * @return true if the reference is used more than once
    */
   @SuppressWarnings("unchecked")
   private boolean isDuplicateReference(String reference) {
      boolean veto = false;

      int firstFoundIndex = 0;

      for (PointListRow rowObj : (List<PointListRow>) (List) getRows(true)) {
         com.rennovio.domain.getview.Object obj = rowObj.getObject();
         Data data = findData(new ArrayList<Property>(obj.getProperty()),
               PointListEditorColumns.REFERENCE.getAttributeId());

         // Rows with a null or empty reference never count toward duplicates.
         if (data.getString().getString() == null
               || data.getString().getString().isEmpty()) {
            continue;
         }

         if (data.getString().getString().equalsIgnoreCase(reference)) {
            // As with instance numbers, the row's own reference is the first match; a second one
            // marks a duplicate.
            firstFoundIndex++;
            if (firstFoundIndex > 1) {
               veto = true;
               break;
            }
         }
      }

      return veto;
   }

   /**
    * Is the reference valid
    * 
    * @param row
    *           The row
    * @return true if valid
    */
   public boolean isReferenceValid(PointListRow row) {
      String parentReference = "";
      if (row.getParent() != null && row.getParent() instanceof PointListRow) {
         parentReference = ((PointListRow) row.getParent()).getReference();
      }

      String reference = row.getReference();
      // Strips the parent prefix and the joining dot so only the row's own segment is checked.
      if (reference.startsWith(parentReference)) {
         reference = reference.substring(parentReference.length());
      }
      if (reference.startsWith(".")) {
         reference = reference.substring(1);
      }

      int decimalCount = 0;
      // Extension references may hold at most one dot in their own segment; other rows may hold
      // none.
      if (PointListRow.getSupportedExtensions().contains(row.getClassId())) {
         String regex = "@,?*#:'\"\\/[]<>|";
         char[] referenceChars = reference.toCharArray();

         for (char k : referenceChars) {
            if (regex.contains(k + "")) {
               return false;
            }
            if (k == '.') {
               decimalCount++;
            }
         }
         if (decimalCount > 1) {
            return false;
         }

      }
      else {
         String regex = ".@,?*#:'\"\\/[]<>|";
         for (char k : reference.toCharArray()) {
            if (regex.contains(k + "")) {
               return false;
            }
         }

      }
      return true;
   }

   /**
    * Get the validity of the row
    * 
    * @param row
    *           The row
    * @return true if valid
    */
   private boolean isRowValid(PointListRow row) {
      if (!isReferenceValid(row)) {
         return false;
      }

      for (int j = 0; j < PointListEditorColumns.values().length; j++) {
         Object item = row.getValueAt(j);
         if (!(item instanceof DataType && isBlankDataType((DataType) item))) {
            if (!isCellValid(row, j)) {
               return false;
            }
            // Row-level validation runs once for each non-blank column, so any error fails the row
            // on the first such column.
            List<ValidationError> validations = performRowValidation(row);

            if (validations.size() > 0) {
               return false;
            }
         }
      }

      return true;
   }

   /**
    * Is this table valid
    * 
    * @return true if valid
    */
   @SuppressWarnings("unchecked")
   public boolean isValid() {

      boolean isInvalid = false;
      List<PointListRow> rows = (List<PointListRow>) (List) getRows(true);

      for (int i = 0; i < rows.size(); i++) {
         PointListRow row = rows.get(i);
         boolean isRowInvalid = !isRowValid(row);
         // Once any row is invalid the flag stays set, but the loop goes on so every invalid row
         // gets expanded.
         isInvalid = (!isInvalid && !isRowInvalid) ? false : true;

         if (isRowInvalid) {
            // expand so user can see the invalid row
            expandToChild(row);
         }
      }

      return !isInvalid;
   }

   /**
    * Open the tree row of its parent recursively so the user can see the
    * invalid row
    * 
    * @param row
    *           The row to open its parent
    */
   private void expandToChild(ExpandableRow row) {
      ExpandableRow parent = null;
      // Climbs to the top before expanding, so ancestors open from the root downward and each
      // child is shown inside an already open parent.
      if (row.getParent() != null && row.getParent() instanceof ExpandableRow
            && row.getParent().isExpandable()) {
         parent = (ExpandableRow) row.getParent();
         // look recursively
         expandToChild(parent);
         // expand after recursion in case we hit the root node
         expandRow(parent, true);
      }
   }

   public void removeRows(int[] rowIndexes) {
      List<PointListRow> rowsToReMove = new ArrayList<PointListRow>();
      // Rows are collected by index first, because removing one row would shift the indexes of the
      // rest.
      for (int index : rowIndexes) {
         rowsToReMove.add((PointListRow) getRowAt(index));
      }

      for (PointListRow point : rowsToReMove) {
         removeRow(point);
      }
   }

   /**
    * Reset the data.
    * 
    * @param list
    *           The collection of point list rows.
    */
   public void resetData(List<PointListRow> list) {
      setOriginalRows(list);
   }

   /**
    * Set the edit mode for the table.
    * 
    * @param isEditMode
    *           <code>true</code> if this table is in edit mode;
    *           <code>false</code> otherwise.
    */
   public void setEditMode(boolean isEditMode) {
      this.editMode = isEditMode;
   }

   /**
    * Is the class id a point extension class id.
    * 
    * @param classId
    *           The class id to check against.
    * @return true if the class id is a point extension;Otherwise false.
    */
   public boolean isPointExtension(int classId) {
      switch (classId) {
         case 155:
         case 156:
         case 172:
         case 274:
         case 275:
         case 276:
            return true;
         default:
            return false;
      }
   }
   
   /**
    * Is the class id a analog point class id.
    * 
    * @param classId
    *           The class id to check against.
    * @return true if the class id is a analog point;Otherwise false.
    */
   public boolean isAnalogPoint(int classId) {
      return PointListRow.getAnalogPointClasses.contains(classId);
   }
}
