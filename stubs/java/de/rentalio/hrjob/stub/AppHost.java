/*
 * Opens MainActivity under Robolectric through a login link for the token given as the token
 * property, idles the main looper until the list has rows or 20 seconds pass, then prints the
 * title and the shown rows and saves a PNG of the window.
 */
package de.rentalio.hrjob.stub;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.rentalio.hrjob.MainActivity;
import de.rentalio.hrjob.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's host here (Robolectric stands in for the device): starts the portal stand-in, opens
 * MainActivity by a login link for the token given as -Dtoken, waits for the job list, prints the
 * rows that are shown and writes a screenshot to target/app-start.png. Run by the README's start
 * command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void start() throws Exception {
        PortalStandIn.start();
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://service.hrportal.example/app/login?secret=" + System.getProperty("token", "anna-7f3k")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        long end = System.currentTimeMillis() + 20000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));

        View screen = activity.getWindow().getDecorView();
        System.out.println(activity.getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView counter = row.findViewById(R.id.counter);
            ImageView feedback = row.findViewById(R.id.feedback);
            int mark = feedback.getVisibility() == View.VISIBLE ? shadowOf(feedback.getDrawable()).getCreatedFromResId() : 0;
            System.out.println("- " + ((TextView) row.findViewById(R.id.content)).getText()
                    + (counter.getVisibility() == View.VISIBLE ? "  [" + counter.getText() + " ungelesen]" : "")
                    + (mark == R.drawable.ic_action_like ? "  (gefällt)" : mark == R.drawable.ic_action_dislike ? "  (gefällt nicht)" : ""));
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/app-start.png");
    }
}
