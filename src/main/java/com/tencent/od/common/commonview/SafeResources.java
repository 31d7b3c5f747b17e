/*
 * Builds a second Resources from the base object's assets, display metrics and configuration. Only
 * the two getString overloads are guarded; every other lookup behaves as normal Resources.
 */
package com.tencent.od.common.commonview;

import android.content.res.Resources;

// Resources whose string lookups return an empty string instead of failing.
public final class SafeResources extends Resources
{
  Resources baseResources;

  public SafeResources(Resources base)
  {
    super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
    this.baseResources = base;
  }

  @Override
  public final String getString(int id)
    throws Resources.NotFoundException
  {
      try {
          return super.getString(id);
      } catch (Exception e) {
          // Only this overload prints the stack trace; the formatted one fails silently.
          e.printStackTrace();
          return "";
      }
  }

  @Override
  public final String getString(int id, Object... formatArgs)
    throws Resources.NotFoundException
  {
      try {
          return super.getString(id, formatArgs);
      } catch (Exception e) {
          return "";
      }
  }
}
