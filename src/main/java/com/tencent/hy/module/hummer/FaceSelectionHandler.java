/*
 * Forwards face picks to insertFace and clears to deleteChar on the fragment's faceInputListener.
 * The listener is read at each call, so one set later is used, and while it is null both calls do
 * nothing.
 */
package com.tencent.hy.module.hummer;

/**
 * Hands the faces picked on a page to the panel's faceInputListener.
 */
final class FaceSelectionHandler implements SystemFacesFragment.FaceSelectionListener {
    final SystemFacesFragment fragment;

    FaceSelectionHandler(SystemFacesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFaceSelected(FaceCatalog.EmoticonItem item) {
        if (fragment.faceInputListener != null) {
            fragment.faceInputListener.insertFace(item);
        }
    }

    @Override
    public void onSelectionCleared() {
        if (fragment.faceInputListener != null) {
            fragment.faceInputListener.deleteChar();
        }
    }
}
