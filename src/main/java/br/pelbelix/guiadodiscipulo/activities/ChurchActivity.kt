/*
 * Shows the list of churches on a screen whose up arrow acts as back. The theme is read from the
 * default shared preferences before the base onCreate runs. The list from
 * ChurchManager.getChurches is then passed to a ChurchListViewAdapter on the ListView.
 */
package br.pelbelix.guiadodiscipulo.activities

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.MenuItem
import android.widget.ListView
import android.support.v7.app.AppCompatActivity
import br.pelbelix.guiadodiscipulo.R
import br.pelbelix.guiadodiscipulo.adapters.ChurchListViewAdapter
import br.pelbelix.guiadodiscipulo.utils.ChurchManager

class ChurchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme must come before super.onCreate and setContentView, or the views are inflated
        // with the default theme; a missing preference reads as false, giving the light AppTheme.
        setTheme(if (PreferenceManager.getDefaultSharedPreferences(this)
                        .getBoolean(getString(R.string.key_application_theme), false)) R.style.AppTheme_Dark else R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_church)

        val arrayList = ChurchManager.getChurches(this)

        findViewById<ListView>(R.id.church_list_view).apply {
            // A divider height of 0 removes the lines between rows.
            dividerHeight = 0
            adapter = ChurchListViewAdapter(this@ChurchActivity, arrayList)
        }

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = resources.getString(R.string.pref_title_churches)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow is handled as a back press, then the base class still gets the
        // item.
        if (item.itemId == android.R.id.home)
            onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
