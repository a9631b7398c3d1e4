/*
 * Dagger factory: create returns a single shared factory, and each call to get builds a new
 * AppRestManager.
 */
package com.norrolio.rb.agentside.network.model;

import dagger.internal.Factory;

public final class AppRestManager_Factory implements Factory<AppRestManager> {
  private static final AppRestManager_Factory INSTANCE = new AppRestManager_Factory();

  @Override
  public AppRestManager get() {
    return new AppRestManager();
  }

  public static Factory<AppRestManager> create() {
    return INSTANCE;
  }
}
