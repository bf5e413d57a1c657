/*
 * Shows a tapped notification as one TextView, built from two string extras of the launching
 * intent.
 */
package com.lanrinex.slg3d.sp.MNM;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows an opened notification: its title, then its text.
 */
public class PushActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        String content = getIntent().getStringExtra("cn.jpush.android.ALERT");
        TextView view = new TextView(this);
        // The title goes on the first line and the text on the next; a missing extra counts as
        // empty, so with neither extra only a line break is shown.
        view.setText((title == null ? "" : title) + "\n" + (content == null ? "" : content));
        setContentView(view);
    }
}
