/*
 * Shows a bundled HTML privacy policy in a scrolling text view, with tappable links and colors
 * picked from the light or dark theme preference. The asset is read line by line, parsed with
 * Html.fromHtml and set as the text. A fixed message replaces it if anything goes wrong.
 */
package br.pelbelix.guiadodiscipulo.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;

import br.pelbelix.guiadodiscipulo.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class PrivacyPolicyActivity extends AppCompatActivity {

    private static final String
        FILE_NAME = "privacy/PrivacyPolicy.html"
    ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isDark = preferences.getBoolean(getString(R.string.key_application_theme), false);
        // The theme must be set before super.onCreate and setContentView so the layout inflates
        // with it.
        setTheme(isDark ? R.style.AppTheme_Dark : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.pref_title_privacy_policy);
        }
        ScrollView scrollView = findViewById(R.id.privacyPolicyScrollView);
        // Only the light theme forces a white background; the dark theme keeps the theme's own
        // background.
        if (!isDark)
            scrollView.setBackgroundColor(getResources().getColor(android.R.color.white));
        TextView textView = findViewById(R.id.privacyPolicyTextView);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setTextColor(isDark ? getResources().getColor(android.R.color.primary_text_dark) : getResources().getColor(android.R.color.primary_text_light));
        textView.setLinkTextColor(isDark ? getResources().getColor(R.color.colorAccent) : getResources().getColor(R.color.colorPrimary));
        try (InputStream inputStream = getResources().getAssets().open(FILE_NAME)) {
            // readLine drops line breaks, so each line is put back with a line break, which
            // Html.fromHtml reads as a space: "privacy\npolicy" stays two words.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF8"));
            StringBuilder policyString = new StringBuilder();
            String policyLine;
            while ((policyLine = reader.readLine()) != null) {
                policyString.append(policyLine).append('\n');
            }
            textView.setText(Html.fromHtml(policyString.toString()));
        } catch (Exception e) {
            Log.d("PRIVACY_POLICY_ERROR", e.getLocalizedMessage());
            textView.setText("Couldn't load Privacy Policy.");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
