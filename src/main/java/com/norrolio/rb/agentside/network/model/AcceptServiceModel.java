/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.norrolio.rb.agentside.network.model;

public class AcceptServiceModel
{
}
