/*
 * Empty RestManager implementation that Dagger builds through its injectable constructor.
 */
package com.norrolio.rb.agentside.network.model;

import javax.inject.Inject;

public class AppRestManager implements RestManager {

  @Inject
  public AppRestManager() { }

}
