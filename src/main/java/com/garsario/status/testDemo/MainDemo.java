/*
 * Activity whose only behaviour is to show the text_main layout as its content when it is created.
 */
package com.garsario.status.testDemo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garsario.status.R;

public class MainDemo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_main);
    }

}
