/*
 * Builds a drawable resource name from sex, rank and level and resolves it to a resource id in the
 * app's package.
 */
package com.tencent.od.app.fragment.vipseats;

import android.content.Context;

public class DatingRankResource {
  private static final String TAG = "a";

  public int type;
  public int rank;
  public int level;
  public int sex;

  /**
   * @return the drawable resource id, or 0 if there is none
   */
  public static int getRankBadgeResId(Context ctx, int sex, int rank, int level) {

    // sample: od_datingrank_boy_cap2_4
    StringBuilder builder = new StringBuilder();
    builder.append("od_datingrank_");
    // A sex other than 1 or 2 appends nothing, so rank 3 gives od_datingrank_3.
    switch (sex) {
      case 1:
        builder.append("boy_cap");
        break;
      case 2:
        builder.append("girl_cap");
        break;
    }
    builder.append(rank);

    if (rank <= 4) {
      builder.append("_");
      // Levels are grouped in threes: 1 to 3 give 1 and 4 to 6 give 2, so sex 1, rank 2, level 5
      // gives od_datingrank_boy_cap2_2; level 0 also gives 1. Ranks above 4 get no suffix.
      builder.append((level - 1) / 3 + 1);
    }

    String resName = builder.toString();

    if (ctx == null)
      return 0;

    int resId = ctx.getResources().getIdentifier(resName, "drawable",
      ctx.getPackageName());

    return resId;
  }
}
