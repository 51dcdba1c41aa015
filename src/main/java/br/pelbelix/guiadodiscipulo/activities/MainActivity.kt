/*
 * Main screen: three study tabs over a ViewPager, a search field in the action bar, a settings
 * entry and a one-time comment restore. The theme flag read in onCreate is kept in isDark.
 * onResume compares it with the current preference and recreates the activity when they differ, so
 * a theme changed in settings applies on return. Tabs and pager are linked both ways: swipes move
 * the tab indicator through TabLayoutOnPageChangeListener, and tab taps set the pager's current
 * item. onResume also reacts to a notification extra that opens the store page.
 */
package br.pelbelix.guiadodiscipulo.activities

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.design.widget.Snackbar
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.widget.SearchView
import br.pelbelix.guiadodiscipulo.R
import br.pelbelix.guiadodiscipulo.adapters.MainPagerAdapter
import br.pelbelix.guiadodiscipulo.utils.NotificationHelper
import br.pelbelix.guiadodiscipulo.utils.PortCommentTask

class MainActivity : AppCompatActivity() {

    /**
     * Theme in effect when this instance was created; only changed by recreation.
     */
    private var isDark: Boolean = false
    private lateinit var sharedPreferences: SharedPreferences

    private lateinit var tabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        isDark = sharedPreferences.getBoolean(getString(R.string.key_application_theme), false)
        setTheme(if (isDark) R.style.AppTheme_Dark else R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        supportActionBar?.apply {
            // Removes the action bar's shadow; the tab layout below gets elevation 6 instead on
            // Lollipop and later.
            elevation = 0F
            setTitle(R.string.biblical_studies)
        }

        // Unselected tab text uses the theme's light primary color; selected text uses colorIcons
        // in both themes.
        val textColor = ContextCompat.getColor(this, if (isDark) R.color.darkColorPrimaryLight else R.color.colorPrimaryLight)
        val selectedTextColor = ContextCompat.getColor(this, R.color.colorIcons)
        tabLayout = findViewById(R.id.main_tab_layout)
        tabLayout.run {
            setTabTextColors(textColor, selectedTextColor)
            addTab(newTab().setText(R.string.basic_studies))
            addTab(newTab().setText(R.string.compl_studies))
            addTab(newTab().setText(R.string.charac_studies))
            // View elevation only exists from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) elevation = 6F
        }
        val pager: ViewPager = findViewById(R.id.main_view_pager)
        pager.apply {
            // The tab count, 3 here, is read after the tabs are added; adding tabs after this line
            // would not reach the adapter.
            adapter = MainPagerAdapter(supportFragmentManager, tabLayout.tabCount)
            addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to page 0.
                pager.currentItem = tab?.position ?: 0
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // Called last because it anchors its Snackbar on tabLayout, which must already be
        // assigned.
        restoreComments()
    }

    override fun onResume() {
        super.onResume()
        val extras = intent.extras
        if (extras != null) {
            val channel = extras.getString("channel")
            // An intent carrying channel "channel_updates" opens the store page once; the extra is
            // then removed, so coming back from the store does not open it again.
            if (channel != null && channel == "channel_updates") {
                NotificationHelper.openGooglePlayAppPage(this@MainActivity)
                intent.removeExtra("channel")
            }
        }

        // Example: isDark was false at creation and the user turned the dark theme on in settings;
        // the preference now reads true, so recreate() runs and onCreate applies AppTheme_Dark.
        if (isDark != sharedPreferences.getBoolean(getString(R.string.key_application_theme), false))
            recreate()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)

        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        (menu.findItem(R.id.action_search).actionView as SearchView).apply {
            // The searchable configuration is looked up by this activity's own component name.
            setSearchableInfo(searchManager.getSearchableInfo(componentName))
            queryHint = getString(R.string.action_search_hint)
            // Not iconified, so the field shows expanded instead of as an icon.
            setIconifiedByDefault(false)
            isSubmitButtonEnabled = true
        }
        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Only settings is handled here; every item still goes to the base class.
            R.id.action_settings -> startActivity(Intent(this, SettingsActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    private fun restoreComments() {
        // Runs once per install's preferences: while the flag is false or missing, PortCommentTask
        // is started, the Snackbar shown and the flag set to true. The flag is stored right after
        // execute() returns, with no check of the task's result, so later launches skip the task.
        // The editor's apply() writes the preference asynchronously.
        if (!sharedPreferences.getBoolean(getString(R.string.key_restore_comments), false)) {
            PortCommentTask(this).execute()
            Snackbar.make(tabLayout, R.string.action_data_restore_complete, Snackbar.LENGTH_LONG).show()
            sharedPreferences.edit().apply {
                putBoolean(getString(R.string.key_restore_comments), true)
                apply()
            }
        }
    }
}
