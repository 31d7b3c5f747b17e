/*
 * An EditText built on the context held by ODCore instead of the one passed in. It turns off the
 * text selection action mode, long clicks and input suggestions. Each constructor ends by calling
 * disableSelectionMenu.
 */
package com.tencent.od.app.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.tencent.od.common.ODCore;

public class NoMenuEditText extends EditText {

    public NoMenuEditText(Context context) {
        // The passed context is ignored by every constructor.
        super(ODCore.getInstance().context);
        disableSelectionMenu();
    }

    public NoMenuEditText(Context context, AttributeSet set) {
        super(ODCore.getInstance().context, set);
        disableSelectionMenu();
    }

    public NoMenuEditText(Context context, AttributeSet set, int defStyle) {
        super(ODCore.getInstance().context, set, defStyle);
        disableSelectionMenu();
    }

    private void disableSelectionMenu() {
        // Returning false from onCreateActionMode cancels the action mode, so no selection menu
        // appears.
        setCustomSelectionActionModeCallback(new NoMenuCallback());
        setLongClickable(false);
    }

    //阻止文本选择对话框的弹出
    private final class NoMenuCallback implements ActionMode.Callback {
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

    }

    //阻止联想词的出现
    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }
}
