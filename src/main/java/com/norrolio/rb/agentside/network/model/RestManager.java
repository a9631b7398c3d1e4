/*
 * Empty interface; AppRestManager implements it as the injected type.
 */
package com.norrolio.rb.agentside.network.model;

public interface RestManager {

}
