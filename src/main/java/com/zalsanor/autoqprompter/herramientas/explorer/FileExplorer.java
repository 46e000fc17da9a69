package com.zalsanor.autoqprompter.herramientas.explorer;

import android.support.v7.app.AppCompatActivity;

// SKELETON: to be written (issue 6)
public class FileExplorer extends AppCompatActivity {
}
