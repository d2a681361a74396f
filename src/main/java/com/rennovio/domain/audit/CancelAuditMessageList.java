/*
 * Adds nothing to AuditMessageList; only its distinct type sets it apart.
 */
package com.rennovio.domain.audit;

public class CancelAuditMessageList extends AuditMessageList
{
}
