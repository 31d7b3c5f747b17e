/*
 * Runs after the dialog's delay and shows the repository popup over the bottom part of the content
 * view.
 */
package com.tencent.od.app.fragment.truthgame;

final class ShowRepositoryTask implements Runnable {

    final QuestionEditorDialog dialog;

    ShowRepositoryTask(QuestionEditorDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // A y-offset of minus the popup height lifts it from below the anchor, so the popup's
        // bottom lines up with the content's bottom.
        dialog.repositoryPopup.showAsDropDown(dialog.contentView, 0, -dialog.repositoryPopup.getHeight());
    }
}
