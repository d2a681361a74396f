/*
 * Hands out one MessagingManager, created when the class is initialized, so every caller shares
 * its request maps and transport.
 */
package com.rennovio.metasys.dataaccess.properties.messaging;

public final class MessagingManagerFactory
{
  private static final MessagingManager messageManager = new MessagingManager();

  private MessagingManagerFactory() // Singleton constructor
  {
    super();
  }

  public static final MessagingManagerIF getMessageManager()
  {
    return messageManager;
  }

}
