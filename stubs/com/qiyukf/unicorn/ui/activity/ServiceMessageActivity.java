package com.qiyukf.unicorn.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.qiyukf.unicorn.api.ConsultSource;

/**
 * Stand-in for the customer chat SDK's chat screen: shows the chat's title and where it was
 * opened from.
 */
public class ServiceMessageActivity extends Activity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_USER = "user";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConsultSource source = (ConsultSource) getIntent().getSerializableExtra(EXTRA_SOURCE);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(EXTRA_TITLE) + (source == null ? "" : "\n" + source.title));
        setContentView(text);
    }
}
