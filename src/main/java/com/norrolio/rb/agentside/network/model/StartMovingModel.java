/*
 * Adds nothing to StatusModel; only status and message are available.
 */
package com.norrolio.rb.agentside.network.model;

public class StartMovingModel extends StatusModel
{
}
