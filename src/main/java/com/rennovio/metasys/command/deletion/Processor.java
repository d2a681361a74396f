/*
 * Contract for one phase step: processes items and reports their states to a monitor.
 */
package com.rennovio.metasys.command.deletion;

import java.util.List;

interface Processor<S, T>
{
    void process(Monitor<S> monitor, List<T> items, DeletePhase phase);
}
