/*
 * Plain data holder with four public string fields and no behavior.
 */
package com.rentario.sdk.media.ali.bean;

public class AliTicket {

    public String RegionId;
    public String AppInstanceId;
    public String PersistentAppInstanceId;
    public String Ticket;
}
