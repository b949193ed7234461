/*
 * Main list screen. On create it puts a fresh, empty question list into the app state, builds
 * QuestionListAdapter on it, attaches the adapter as both the list's data source and its
 * item-click handler, and asks it to load questions. When the detail screen reports an added
 * answer, it redraws the list. The menu offers a rating dialog, and the back button exits only
 * when pressed twice within two seconds.
 */
package com.belsalix.odoq.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.belsalix.odoq.R;
import com.belsalix.odoq.util.Logger;
import com.belsalix.odoq.controller.AppController;
import com.belsalix.odoq.controller.QuestionListAdapter;

import java.util.ArrayList;

public class ListActivity extends ActionBarActivity {

    /**
     * True for two seconds after a first back press; a second press within that window exits.
     */
    boolean backPressed = false;

    private QuestionListAdapter questionAdapter;

    private void loadAd() {
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Yes opens the store address from the string resources with ACTION_VIEW; No only dismisses
     * the dialog.
     */
    private void showStarDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.star);
        alertDialogBuilder.setMessage(R.string.star_message);
        alertDialogBuilder.setIcon(R.drawable.star_inverse);
        alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getResources().getString(R.string.market_address)));
                startActivity(intent);
            }
        });
        alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The message view exists only after show(), so its line settings are applied afterwards.
        // They let the message wrap over up to 10 lines; setSingleLine(false) would reset the maximum,
        // so it comes first.
        AlertDialog alert = alertDialogBuilder.show();

        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setSingleLine(false);
        textView.setMaxLines(10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.log("onActivityResult(requestCode,resultCode): "+requestCode+","+resultCode);

        switch (requestCode) {
            // Detail screen: refresh the list if an answer was added
            case 9000:
                if (RESULT_OK == resultCode) {
                    // This only redraws from the adapter's current data and does not request a
                    // reload.
                    questionAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Exit only on a second back press within two seconds
        if (backPressed) {
            super.onBackPressed();
        } else {
            // The flag is set before the toast so that an immediate second press already exits.
            backPressed = true;
            Toast.makeText(this, R.string.message_one_more_tap_back_button, Toast.LENGTH_SHORT).show();
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressed = false;
                }
            }, 2000);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);

        // A new list on every create, so a recreated screen starts empty and the adapter is built
        // on this same list.
        AppController.getInstance().questionList = new ArrayList<>();
        questionAdapter = new QuestionListAdapter(this, R.layout.activity_item, AppController.getInstance().questionList);

        ListView list = (ListView) findViewById(R.id.listViewMain);
        list.setAdapter(questionAdapter);
        // The adapter also handles item clicks.
        list.setOnItemClickListener(questionAdapter);
        list.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        // Loading starts only after the adapter is attached to the list view.
        questionAdapter.loadQuestions();

        loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any item other than the star falls back to the superclass handler.
        boolean handled = false;

        int id = item.getItemId();

        if (id == R.id.action_star) {
            showStarDialog();
            handled = true;
        }

        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

}
