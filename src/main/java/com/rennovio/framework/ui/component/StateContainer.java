/*
 * Contract for components that store and return an arbitrary state object.
 */
package com.rennovio.framework.ui.component;

public interface StateContainer
{
  void setState(Object object);

  Object getState();
}
