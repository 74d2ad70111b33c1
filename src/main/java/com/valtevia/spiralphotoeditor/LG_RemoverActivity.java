package com.valtevia.spiralphotoeditor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ai.fritz.vision.imagesegmentation.SegmentationPredictor;

/**
 * Base of the editor: holds the person-segmentation predictor that cuts the person out of the
 * photo.
 */
public class LG_RemoverActivity extends AppCompatActivity {
    public SegmentationPredictor predictor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        predictor = SegmentationPredictor.create();
    }
}
