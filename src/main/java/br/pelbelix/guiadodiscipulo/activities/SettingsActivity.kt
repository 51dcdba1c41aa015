/*
 * Sets the light or dark theme from the default shared preferences before the activity builds its
 * views, then shows the preference screen inflated from R.xml.preferences in the content area. The
 * activity also listens for preference changes while it exists, and it recreates itself when the
 * theme key changes. The up arrow in the action bar acts like the Back key.
 */
package br.pelbelix.guiadodiscipulo.activities

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceFragment
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import br.pelbelix.guiadodiscipulo.R

/**
 * The dark-theme switch, stored under key_application_theme, and the entries that open the
 * churches, the credits and the privacy policy (res/xml/preferences.xml).
 */
class SettingsActivity : AppCompatActivity(), SharedPreferences.OnSharedPreferenceChangeListener {

    private lateinit var sharedPreferences: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // setTheme has to run before super.onCreate so that the views are inflated with the chosen
        // theme; a missing key reads as false, which gives the light AppTheme.
        setTheme(if (sharedPreferences.getBoolean(getString(R.string.key_application_theme), false)) R.style.AppTheme_Dark else R.style.AppTheme)
        super.onCreate(savedInstanceState)
        // After a recreate, the fragment manager restores the earlier fragment itself, so a new
        // fragment is placed only on the first creation.
        if (savedInstanceState == null)
            fragmentManager.beginTransaction().replace(android.R.id.content, SettingsFragment()).commit()

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.action_settings)
        }
        // This is paired with the unregister in onDestroy, so an instance that has been destroyed,
        // such as the one that recreate() replaces, stops reacting to changes.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    // A new theme shows at once on this screen; the main screen recreates itself on resume.
    override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
        if (key == getString(R.string.key_application_theme)) recreate()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home)
            onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    class SettingsFragment : PreferenceFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A PreferenceFragment writes to the default shared preferences, the same store that
            // onCreate reads, so toggling the switch reaches the change listener.
            addPreferencesFromResource(R.xml.preferences)
        }
    }
}
