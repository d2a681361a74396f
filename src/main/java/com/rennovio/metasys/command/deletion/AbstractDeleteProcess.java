/*
 * Base for deletion processors that act only in the phases they were built with. process forwards
 * to doProcess when the given phase is among those phases and silently ignores every other phase.
 * A null context is replaced with a new NodeDeletionContext.
 */
package com.rennovio.metasys.command.deletion;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

abstract class AbstractDeleteProcess<S, T> implements Processor<S, T> {
  DeletionContext ctx;
  private List<DeletePhase> phases;
  
  AbstractDeleteProcess(DeletionContext context, DeletePhase... deletePhases) {
    this.ctx = context == null ? new NodeDeletionContext() : context;
    // The varargs array is kept as a fixed-size list, which serves only for the membership test in
    // process.
    this.phases = Arrays.asList(deletePhases);
  }
  
  void fireComponentChangedEvent(EventObject evt) {
    ctx.fireComponentChangedEvent(evt);
  }
  
  @Override
  public final void process(Monitor<S> monitor, List<T> elements, DeletePhase phase) {
    if (phases.contains(phase)) {
      doProcess(monitor, elements, phase);
    }
  }
  
  abstract void doProcess(Monitor<S> monitor, List<T> elements, DeletePhase phase);

}
