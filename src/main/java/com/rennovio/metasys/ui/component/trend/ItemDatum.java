/*
 * Builds a trend item from a five-element struct, either directly or by first assembling that
 * struct from a picked navigation node and its parent. The element order is fixed: object
 * reference, host device reference string, aggregate function enum, aggregate interval unsigned
 * long, plotting method enum, and create(Struct) reads them by position. The struct is kept as
 * given, while the editors and interval type are derived from it; this class has no code that
 * writes their edits back into the struct.
 */
package com.rennovio.metasys.ui.component.trend;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.type.ULongDataType;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.type.DataTypeComboBox;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.ArrayList;

/**
 * <p/>
 * Holds one trend item built from its struct: the object reference, the host device
 * reference, the item name and the editors for aggregate function, aggregate interval
 * and plotting method.
 */
public class ItemDatum {

    private Struct originalStruct;
    private DataTypeComboBox aggregateFunction;
    private DataTypeComboBox plottingMethod;
    private ULongDataType aggregateInterval;
    private String reference = "", altReference = "", name = "";


    private ItemDatum() {
        // Do nothing.
    }


    public static ItemDatum create(NavNode itemNode) {

        String item = itemNode.getReference();
        // The node must have a parent that is itself a NavNode; its reference becomes the host
        // device reference.
        String host = ((NavNode) itemNode.getParent()).getReference();

        ArrayList<StructElement> sE = new ArrayList<StructElement>();

        StructElement objref = new StructElement();
        StructElement hostDeviceFullRef = new StructElement();
        StructElement aggregateFunction = new StructElement();
        StructElement aggregateInterval = new StructElement();
        StructElement plottingMethod = new StructElement();


        com.rennovio.domain.core.Enum enumBit = new com.rennovio.domain.core.Enum();
        com.rennovio.domain.core.Enum enumBit2 = new com.rennovio.domain.core.Enum();


        //set aggregate bit
        enumBit.setSet(new Integer(557));
        // Each enum starts at the first entry of its dictionary, with content "0" matching that
        // index.
        enumBit.setText(DictionaryUtil.getEnumDictionary(557).get(0));
        enumBit.setContent("0");


        //set plot bit
        enumBit2.setSet(new Integer(558));
        enumBit2.setText(DictionaryUtil.getEnumDictionary(558).get(0));
        enumBit2.setContent("0");


        plottingMethod.setEnum(enumBit2);
        aggregateFunction.setEnum(enumBit);

        // The item name is stored on the object reference so that create(Struct) can read it back
        // as the display name.
        objref.setObjref(item);
        objref.getObjref().setItemName(itemNode.getName());

        hostDeviceFullRef.setString(WizardUtil.getHostDeviceFullRef(host));

        aggregateInterval.setUnsignedLong(new LongPointer());
        // A new item starts with an aggregate interval of 0.
        aggregateInterval.getUnsignedLong().setValue(Long.valueOf("0"));

        // The add order must match the positions 0 to 4 that create(Struct) reads.
        sE.add(objref);
        sE.add(hostDeviceFullRef);
        sE.add(aggregateFunction);
        sE.add(aggregateInterval);
        sE.add(plottingMethod);

        Struct newEntry = new Struct();
        newEntry.setStructElement(sE);
        
        // Delegating means node-built and stored items derive their fields by the same code.
        return create(newEntry);
    }

    public static ItemDatum create(Struct s2) {

        ItemDatum newItem = new ItemDatum();

        newItem.setStructData(s2);

        // The struct needs at least five elements in the fixed order; fewer elements or a
        // different order make these reads fail.
        Object[] items = newItem.originalStruct.getStructElement().toArray();
        newItem.reference = ((StructElement) items[0]).getObjref().getObjRef();
        newItem.altReference = ((StructElement) items[1]).getString().getString();

        newItem.name = ((StructElement) items[0]).getObjref().getItemName();
        // Each enum is wrapped in a fresh Data so the factory yields an EnumDataType, which the
        // cast assumes.
        newItem.aggregateFunction = new DataTypeComboBox(true);
                Data t = new Data();
        t.setEnum(((StructElement) items[2]).getEnum());
        EnumDataType aggFun = (EnumDataType) DataTypeFactory.getDataType(t, null);
        newItem.aggregateFunction.setDataType(aggFun, false, false);

        newItem.plottingMethod = new DataTypeComboBox(true);
        Data pM = new Data();
        pM.setEnum(((StructElement) items[4]).getEnum());
        EnumDataType plM = (EnumDataType) DataTypeFactory.getDataType(pM, null);
        newItem.plottingMethod.setDataType(plM, false, false);

        Data aI = new Data();
        aI.setUnsignedLong(((StructElement) items[3]).getUnsignedLong());

        // The interval is kept as a data type, not a component; the item table builds a text field
        // around it only when the cell is edited.
        newItem.aggregateInterval = (ULongDataType) DataTypeFactory.getDataType(aI, null);

        return newItem;
    }

    /**
     * Replaces only the struct; the reference, name and editors derived in create(Struct) are not
     * recomputed.
     */
    public void setStructData(Struct s2) {
        originalStruct = s2;
    }

    public String getName() {
        return name;
    }

    public String getReference() {
        return reference;
    }

    public String getAltReference() {
        return altReference;
    }

    public Struct getStructData() {
        return originalStruct;
    }

    public DataTypeComboBox getAggregateFunction() {
        return aggregateFunction;
    }

    public ULongDataType getAggregateInterval() {
        return aggregateInterval;
    }

    public DataTypeComboBox getPlottingMethod() {
        return plottingMethod;
    }

}
