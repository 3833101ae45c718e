/*
 * Starts the example activity with one front camera and the channel extra "demo", and runs it
 * through setup. It then checks the status text, found as the first child of the first child of
 * the content root. A later RtcEngine.destroy returning -1 shows that destroying the activity
 * already destroyed the engine.
 */
package org.ar.rtc.example;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.TextView;

import org.ar.rtc.RtcEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {
    @Test
    public void showsTheJoinedChannelAndDestroysTheEngine() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class).putExtra("channel", "demo");
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class, intent).setup();

        ViewGroup content = controller.get().findViewById(android.R.id.content);
        TextView status = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("Joined demo as example-user", status.getText().toString());
        controller.destroy();
        assertEquals(-1, RtcEngine.destroy());
    }
}
