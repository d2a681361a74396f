package com.rennovio.metasys.command.deletion;

/**
 * A <code>Monitor</code> provides notification of samples of the state being
 * analyzed.
 *
 * @param <S> the type that encapsulates state information at a sample point
 */
interface Monitor<S>
{
    /**
     * provide notification of a current reading of state
     *
     * @param sample the current state artifact
     */
    void notify(final S sample);
}
