/*
 * Base type whose only member is a public numeric id, inherited by its subclasses.
 */
package com.tencent.hy.module.events;

public class EntryBase
{
  public long id;
}
