package com.valtevia.spiralphotoeditor;

/**
 * The app's picture folders: saved edits and camera shots.
 */
public enum LG_DirType {
    GALLERY,
    CAMERA
}
