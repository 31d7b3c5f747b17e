/*
 * Pairs a gift id with a launcher: the tag identifies the dialog, and createDialog builds the
 * fragment through GiftFragment.newInstance with the stored id.
 */
package com.tencent.od.app.fragment.gift;

import android.app.Activity;
import android.app.DialogFragment;

public final class GiftDialog extends DialogLauncher
{
  private long giftId;

  public GiftDialog(Activity activity, long giftId)
  {
    super(activity);
    this.giftId = giftId;
  }

  @Override
  public final String getDialogTag()
  {
    return "ODGiftFragmentNeo";
  }

  @Override
  public final DialogFragment createDialog()
  {
    return GiftFragment.newInstance(this.giftId);
  }
}
