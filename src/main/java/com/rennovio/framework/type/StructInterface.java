/*
 * Container data type whose member DataTypes are looked up by name.
 */
package com.rennovio.framework.type;

public interface StructInterface extends ContainerDataType {

    public DataType getDataType(String memberName);

    public void clearStructMap();
}
