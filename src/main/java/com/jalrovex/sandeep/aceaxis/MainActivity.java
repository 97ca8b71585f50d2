/*
 * Hosts one screen at a time in its container, starting with the periodic test screen and swapping
 * fragments when an options-menu item is picked.
 */
package com.jalrovex.sandeep.aceaxis;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs only on a fresh start, because on recreation the fragment manager already restores
        // the shown fragment and replacing it would discard the restored one.
        if (savedInstanceState == null)
            show(new PeriodicTest());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as handled, and unknown ids fall through to the
        // superclass.
        if (item.getItemId() == R.id.nav_periodic_test)
            show(new PeriodicTest());
        else if (item.getItemId() == R.id.nav_suggestion_box)
            show(new Writetoprincipal());
        else if (item.getItemId() == R.id.nav_queries)
            show(new Queries());
        else
            return super.onOptionsItemSelected(item);
        return true;
    }

    private void show(Fragment fragment) {
        // The commit is asynchronous, so the new fragment's views exist only after the main looper
        // runs the transaction.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
