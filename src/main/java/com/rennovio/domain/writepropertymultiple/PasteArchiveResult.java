/*
 * Adds no members; carries the status and failure fields of WritePropertyMultipleResponseData.
 */
package com.rennovio.domain.writepropertymultiple;

public class PasteArchiveResult extends WritePropertyMultipleResponseData
{

}
