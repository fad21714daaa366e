package de.rentalio.hrjob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheStoredTokensJobs() throws Exception {
        Portal.start(Portal.ANNA);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        Portal.await(() -> list.getAdapter().getItemCount() == 3);

        assertArrayEquals(new String[]{"Fachkraft Lagerlogistik", "Verkäufer/in Bäckerei", "Elektroniker/in Betriebstechnik"},
                Portal.rows(list, R.id.content));
        View first = list.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.counter).getVisibility());
        assertEquals("2", Portal.rows(list, R.id.counter)[0]);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.counter).getVisibility());
        assertEquals(R.drawable.ic_action_like, shadowOf(((ImageView) first.findViewById(R.id.feedback)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_action_dislike, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.feedback)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.feedback).getVisibility());
    }
}
