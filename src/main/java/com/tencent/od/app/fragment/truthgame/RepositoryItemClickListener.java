/*
 * Turns a tap on a preset-question row into a selection. It finds the row's adapter position
 * through the adapter's RecyclerView and passes the question text to the adapter's selectListener.
 */
package com.tencent.od.app.fragment.truthgame;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class RepositoryItemClickListener implements View.OnClickListener{

    final QuestionEditorDialog.RepositoryPopupWindow.RepositoryAdapter adapter;

    RepositoryItemClickListener(QuestionEditorDialog.RepositoryPopupWindow.RepositoryAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        // Nothing happens until the dialog assigns selectListener.
        if (adapter.selectListener != null) {
            int adapterPosition = adapter.recyclerView.getChildAdapterPosition(v);

            // NO_POSITION means the view no longer maps to a bound item, such as during a data
            // change, so the tap is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }

            String q = adapter.questions[adapterPosition];
            adapter.selectListener.onQuestionSelected(q);
        }
    }
}
