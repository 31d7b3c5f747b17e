package com.tencent.od.common.commonview;

import android.content.res.Resources;

// Resources whose string lookups return an empty string instead of failing.
public final class SafeResources extends Resources
{
  Resources baseResources;

  public SafeResources(Resources paramResources)
  {
    super(paramResources.getAssets(), paramResources.getDisplayMetrics(), paramResources.getConfiguration());
    this.baseResources = paramResources;
  }

  @Override
  public final String getString(int paramInt)
    throws Resources.NotFoundException
  {
      try {
          return super.getString(paramInt);
      } catch (Exception e) {
          e.printStackTrace();
          return "";
      }
  }

  @Override
  public final String getString(int paramInt, Object... paramArrayOfObject)
    throws Resources.NotFoundException
  {
      try {
          return super.getString(paramInt, paramArrayOfObject);
      } catch (Exception e) {
          return "";
      }
  }
}
