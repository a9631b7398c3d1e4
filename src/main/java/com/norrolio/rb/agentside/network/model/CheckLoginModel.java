package com.norrolio.rb.agentside.network.model;

/**
 * checkLogin answers with the same agent as getAgent.
 */
public class CheckLoginModel extends GetAgentModel
{
}
