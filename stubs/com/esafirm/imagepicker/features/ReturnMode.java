// Replacement for the esafirm image picker (not served here): how the picked images come back.
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    ALL
}
