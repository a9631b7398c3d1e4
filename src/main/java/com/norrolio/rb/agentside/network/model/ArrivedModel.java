/*
 * Carries only the status and message fields inherited from StatusModel.
 */
package com.norrolio.rb.agentside.network.model;

public class ArrivedModel extends StatusModel
{
}
