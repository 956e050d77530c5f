// Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here): its content is one
// plain solid-colour view in place of the engine's GL surface.
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View surface = new View(this);
        surface.setBackgroundColor(Color.rgb(0x1E, 0x5A, 0x32));
        setContentView(surface);
    }
}
