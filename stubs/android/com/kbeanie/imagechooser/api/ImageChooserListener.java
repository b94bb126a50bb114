// Stand-in for the kbeanie image chooser library in this project: receives the result of submit().
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
