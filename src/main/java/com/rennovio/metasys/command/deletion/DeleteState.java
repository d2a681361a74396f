package com.rennovio.metasys.command.deletion;

/**
 * This class holds the state of a deletion operation at a given point in
 * processing, including the <code>DeleteStatus</code> at its current point of
 * processing, as well as an optional message string that can be provided to
 * pass information about the operation to a user or developer.
 */
public class DeleteState
{
    /**
     * Final because hashCode is derived from it alone, so the hash of a state stays fixed even
     * when status or msg are changed later.
     */
    final String fqr;
    public DeleteStatus status;
    String msg;

    /**
     * creates a new <code>DeleteState</code> instance in the
     * {@link DeleteStatus#PENDING} state.
     *
     * @param fullyQualifiedRef the fully qualified reference of the browsable
     *            object in this state. this is a required parameter; state is
     *            meaningless without binding to an object's reference.
     */
    DeleteState(final String fullyQualifiedRef)
    {
        // An empty message rather than null lets equals call msg.equals on any state built by
        // these constructors.
        this(fullyQualifiedRef, DeleteStatus.PENDING, "");
    }

    /**
     * creates a new <code>DeleteState</code> instance in the given state.
     *
     * @param fullyQualifiedRef the fully qualified reference of the browsable
     *            object in this state. this is a required parameter; state is
     *            meaningless without binding to an object's reference.
     * @param status the state indicator.
     */
    public DeleteState(final String fullyQualifiedRef, final DeleteStatus status)
    {
        this(fullyQualifiedRef, status, "");
    }

    /**
     * creates a new <code>DeleteState</code> instance in the given state with
     * the given message.
     *
     * @param fullyQualifiedRef the fully qualified reference of the browsable
     *            object in this state.
     * @param status a member of {@link DeleteStatus}.
     * @param msg a state-related status message.
     */
    DeleteState(final String fullyQualifiedRef, final DeleteStatus status, final String msg)
    {
        this.fqr = fullyQualifiedRef;
        this.status = status;
        this.msg = msg;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(final Object that)
    {
        if (that instanceof DeleteState)
        {
            final DeleteState other = DeleteState.class.cast(that);
            // States are equal only when reference, status and message all match; status can use
            // == because enum constants are singletons.
            return other.fqr.equals(this.fqr) && other.status == this.status && other.msg.equals(this.msg);
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode()
    {
        // Hashing only the reference keeps this consistent with equals: equal states always share
        // a reference and therefore a hash.
        return this.fqr.hashCode();
    }

    /** {@inheritDoc} */
    @Override
    public String toString()
    {
        return "DeleteState[fqr=" + fqr + ",status=" + status + ",msg=" + msg + "]";
    }
}
