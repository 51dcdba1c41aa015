/*
 * Shows the credits as a local HTML page in a WebView. The flag for the dark theme is read once
 * from the default shared preferences, before super.onCreate. That one value picks both the
 * activity theme and which of two asset pages is loaded, so text and page colors match.
 */
package br.pelbelix.guiadodiscipulo.activities

import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.webkit.WebView
import br.pelbelix.guiadodiscipulo.R

class CreditsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val isDarkTheme = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.key_application_theme), false)
        setTheme(if (isDarkTheme) R.style.AppTheme_Dark else R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credits)

        // With isDarkTheme true this loads CreditsDark.html from the app's assets, otherwise
        // CreditsLight.html.
        findViewById<WebView>(R.id.credits_web_view).loadUrl(if (isDarkTheme) "file:///android_asset/credits/CreditsDark.html" else "file:///android_asset/credits/CreditsLight.html")

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.pref_title_credits)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow behaves like the back button, as on the church list screen.
        if (item.itemId == android.R.id.home)
            onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
