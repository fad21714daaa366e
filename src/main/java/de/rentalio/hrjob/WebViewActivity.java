package de.rentalio.hrjob;

import android.os.Bundle;

import de.rentalio.hrjob.model.Job;

/**
 * Shows the page of the job passed under JOB_KEY, with the job's title as the screen title.
 */
public class WebViewActivity extends AbstractActivity {
    public static final String JOB_KEY = "job_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatview);

        Job job = (Job) getIntent().getSerializableExtra(JOB_KEY);
        JobWebFragment fragment = new JobWebFragment();
        fragment.setJob(job);
        setFragment(fragment, R.id.layout_fragment, job.getAnzTitel());
    }
}
