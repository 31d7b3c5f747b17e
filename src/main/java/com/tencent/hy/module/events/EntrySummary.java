/*
 * Subclass of EntryBase that adds no members and carries only the inherited id.
 */
package com.tencent.hy.module.events;

public class EntrySummary extends EntryBase
{
}
