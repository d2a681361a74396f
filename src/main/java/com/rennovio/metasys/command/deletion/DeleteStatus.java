package com.rennovio.metasys.command.deletion;

import com.rennovio.framework.i18n.LangStringResources;

/**
 * <p>The <code>DeleteStatus</code> enumeration models the processing stages of
 * deleting an item for an aggregate operation.</p>
 * <p>These stages can be seen as actionable or not actionable (for further
 * processing), as well as processed or not processed in the current series of
 * request.</p>
 */
public enum DeleteStatus
{
    /**
     * Arguments are display key, processed, actionable and phase. Every phase after INIT has an
     * in-progress status (not processed, actionable), a success (processed, actionable) and a
     * failure (processed, not actionable).
     */
    PENDING("pending", false, true, DeletePhase.INIT),
    VALIDATING("validating", false, true, DeletePhase.VALIDATION),
    VALID("valid", true, true, DeletePhase.VALIDATION),
    INVALID("invalid", true, false, DeletePhase.VALIDATION),
    AUTHORIZING("authorizing", false, true, DeletePhase.AUTHORIZATION),
    AUTHORIZED("authorized", true, true, DeletePhase.AUTHORIZATION),
    UNAUTHORIZED("unauthorized", true, false, DeletePhase.AUTHORIZATION),
    DELETING("deleting", false, true, DeletePhase.DELETION),
    DELETED("deleted", true, true, DeletePhase.DELETION),
    UNDELETED("undeleted", true, false, DeletePhase.DELETION);

    private static final String I18N_BASE = "metasys.command.delete.DeleteStatus";
    private String displayName;
    private boolean isProcessed;
    private boolean isActionable;
    private DeletePhase phase;

    private DeleteStatus(final String n, final boolean done, final boolean actionable,
        final DeletePhase phase)
    {
        // The display name is resolved once, when the enum class is initialized, and is never
        // looked up again afterwards.
        this.displayName = localize(n);
        this.isProcessed = done;
        this.isActionable = actionable;
        this.phase = phase;
    }

    /**
     * return true if the item of this state instance has been processed
     *
     * @return true if processing of this item is complete
     */
    boolean isProcessed()
    {
        return isProcessed;
    }

    /**
     * return true if the item of this state instance is still actionable
     *
     * @return true if further action can be taken on behalf of this item
     */
    boolean isActionable()
    {
        return isActionable;
    }

    /**
     * return the processing phase this status is associated with
     *
     * @return the phase
     */
    DeletePhase getPhase()
    {
        return phase;
    }

    /**
     * return a display-worthy name for this state
     *
     * @return a localized presentation name
     */
    String getDisplayName()
    {
        return displayName;
    }

    /**
     * localize the given key
     *
     * @param key the lookup to content
     * @return the localized message
     */
    private static String localize(final String key)
    {
        // For example, "pending" resolves the key "metasys.command.delete.DeleteStatus.pending".
        return LangStringResources.getString(I18N_BASE + "." + key);
    }
}
