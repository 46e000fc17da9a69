package com.zalsanor.autoqprompter.archivos.video;

import android.support.v7.app.AppCompatActivity;

// SKELETON: to be written (issue 5)
public class EditorVideo extends AppCompatActivity {
}
