/*
 * Shows one button built in code; a tap launches a single-image picker in folder mode. The
 * picker's answer comes back through onActivityResult, which starts the editor with the chosen
 * file's path under "extra_image_path". Each pick opens a new editor on top, and this screen stays
 * on the stack beneath it.
 */
package com.valtevia.spiralphotoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.valtevia.spiralphotoeditor.LG_MainActivity;

/**
 * The launcher: picks a photo and opens the editor on it.
 */
public class LG_StartActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button(this);
        button.setText("Pick photo");
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picker reports back to this activity's onActivityResult, which is where the
                // editor gets started.
                ImagePicker.create(LG_StartActivity.this).returnMode(ReturnMode.ALL).folderMode(true).single().start();
            }
        });
        setContentView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shouldHandle picks out the picker's own result, so results from other requests are left
        // to the super call.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            Intent intent = new Intent(this, LG_MainActivity.class);
            // With single() only one image can be chosen, so the first image is the chosen one.
            intent.putExtra("extra_image_path", ImagePicker.getFirstImageOrNull(data).getPath());
            startActivity(intent);
        }
    }
}
