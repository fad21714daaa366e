package de.rentalio.hrjob;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.rentalio.hrjob.stub.PortalStandIn;

import java.util.function.BooleanSupplier;

/**
 * Test helpers: the portal stand-in with fresh data, the stored token, and waiting for Volley.
 */
final class Portal {
    static final String ANNA = "anna-7f3k";

    static void start(String token) throws Exception {
        PortalStandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(AbstractActivity.SECURE_DATA, Context.MODE_PRIVATE).edit()
                .putString(AbstractActivity.TOKEN_KEY, token).commit();
    }

    /** Opens MainActivity with the intent and waits until its list shows that many jobs. */
    static MainActivity launch(Intent intent, int jobs) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        await(() -> list.getAdapter().getItemCount() == jobs);
        return activity;
    }

    /** Runs the main looper until the condition holds, as Volley answers on other threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Counts Volley's network threads that are running. */
    static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    /** Lays the list out and gives the text of the view with that id in each row. */
    static String[] rows(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        String[] texts = new String[list.getChildCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
        }
        return texts;
    }
}
