// Stand-in for the kbeanie image chooser library in this project: the chooser kinds, also used as
// the startActivityForResult request codes.
package com.kbeanie.imagechooser.api;

public final class ChooserType {
    public static final int REQUEST_PICK_PICTURE = 291;
    public static final int REQUEST_CAPTURE_PICTURE = 294;

    private ChooserType() {
    }
}
