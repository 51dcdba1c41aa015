/*
 * Shows one or more Bible passages passed in the launching intent as HTML in a text view, and lets
 * the user switch between three Bible versions from the options menu. onCreate applies the saved
 * theme, restores the saved version and font size, then builds the passage text with getScripture,
 * which reads from a database file chosen by version. Picking a version saves it, updates
 * currentBibleVersion, shows a snackbar and invalidates the menu, so onPrepareOptionsMenu can
 * disable the item for the active version. A timed analytics event is started in onCreate and
 * ended in onDestroy.
 */
package br.pelbelix.guiadodiscipulo.activities

import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.constraint.ConstraintLayout
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import br.pelbelix.guiadodiscipulo.R
import br.pelbelix.guiadodiscipulo.data.BibleDatabaseAccess
import br.pelbelix.guiadodiscipulo.utils.ColorHelper

import com.flurry.android.FlurryAgent

import kotlin.properties.Delegates

class ScriptureActivity : AppCompatActivity() {

    private lateinit var constraintLayout: ConstraintLayout
    private lateinit var scriptureTextView: TextView

    /**
     * Version and font size live in a private preferences file under prefsName, while the
     * night-mode flag is read from the default shared preferences in onCreate.
     */
    private val prefsName = "UserPreferences"
    private val prefBibleVersion = "bibleVersion"
    private val prefFontSize = "fontSize"

    private val titleIntentName = "title"
    private val scriptureIntentName = "scripture"

    private val bibleVersionDefault = "nvi"
    private val fontSizeDefault = 16

    private val bibleVersionNVI = "nvi"
    private val bibleVersionNTLH = "ntlh"
    private val bibleVersionARC = "arc"

    private lateinit var currentBibleVersion: String
    /**
     * The notNull delegate throws if this is read before restorePreferences assigns it.
     */
    private var currentFontSize by Delegates.notNull<Int>()

    private lateinit var scriptureData: String

    override fun onCreate(savedInstanceState: Bundle?) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val nightMode = prefs.getBoolean(getString(R.string.key_application_theme), false)
        // The theme has to be set before super.onCreate and setContentView, so that the inflated
        // views take the chosen style.
        setTheme(if (nightMode) R.style.AppTheme_Dark else R.style.AppTheme)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scripture)

        constraintLayout = findViewById(R.id.constraint_layout)

        // Must run before the font size is applied and getScripture is called, because both read
        // fields that this call initializes.
        restorePreferences()

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = intent.getStringExtra(titleIntentName)
        }

        scriptureTextView = findViewById(R.id.scripture_activity_text_view)
        scriptureTextView.setTextColor(ColorHelper.resolveColorAttr(this, android.R.attr.textColorPrimary))
        scriptureTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentFontSize.toFloat())

        scriptureData = intent.getStringExtra(scriptureIntentName)
        getScripture(scriptureData, currentBibleVersion)

        val articleParams = HashMap<String, String>()
        articleParams["Scripture"] = intent.getStringExtra(titleIntentName)
        // Passing true makes this a timed event, which endTimedEvent in onDestroy closes.
        FlurryAgent.logEvent("Scripture Read", articleParams, true)
    }

    override fun onDestroy() {
        super.onDestroy()

        val versionParams = HashMap<String, String>()
        // Records the version in effect when the activity ends, upper-cased, so "nvi" is logged as
        // "NVI".
        versionParams["Version"] = currentBibleVersion.toUpperCase()
        FlurryAgent.logEvent("Last Bible Version Used", versionParams)

        FlurryAgent.endTimedEvent("Scripture Read")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.scripture_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {

        // If the stored version matches none of the three constants, no item is changed and the
        // menu keeps the states from its resource.
        if (currentBibleVersion == bibleVersionNVI) {
            menu?.findItem(R.id.action_bible_nvi)?.isEnabled = false
            menu?.findItem(R.id.action_bible_ntlh)?.isEnabled = true
            menu?.findItem(R.id.action_bible_arc)?.isEnabled = true
        } else if (currentBibleVersion == bibleVersionNTLH) {
            menu?.findItem(R.id.action_bible_nvi)?.isEnabled = true
            menu?.findItem(R.id.action_bible_ntlh)?.isEnabled = false
            menu?.findItem(R.id.action_bible_arc)?.isEnabled = true
        } else if (currentBibleVersion == bibleVersionARC) {
            menu?.findItem(R.id.action_bible_nvi)?.isEnabled = true
            menu?.findItem(R.id.action_bible_ntlh)?.isEnabled = true
            menu?.findItem(R.id.action_bible_arc)?.isEnabled = false
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The Up arrow in the action bar behaves like the back button.
            android.R.id.home -> onBackPressed()
            R.id.action_bible_nvi -> {
                // Saving first updates currentBibleVersion and the menu state, then the same
                // references are reloaded from the newly chosen database.
                saveBibleVersionPreference(bibleVersionNVI)
                getScripture(scriptureData, bibleVersionNVI)
            }
            R.id.action_bible_ntlh -> {
                saveBibleVersionPreference(bibleVersionNTLH)
                getScripture(scriptureData, bibleVersionNTLH)
            }
            R.id.action_bible_arc -> {
                saveBibleVersionPreference(bibleVersionARC)
                getScripture(scriptureData, bibleVersionARC)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun restorePreferences() {
        val sharedPreferences = getSharedPreferences(prefsName, MODE_PRIVATE)
        // Falls back to "nvi" when no version has been saved yet.
        currentBibleVersion = sharedPreferences.getString(prefBibleVersion, bibleVersionDefault)
        // The font size is only read here, and defaults to 16 sp.
        currentFontSize = sharedPreferences.getInt(prefFontSize, fontSizeDefault)
    }

    private fun saveBibleVersionPreference(value: String) {
        val sharedPreferences = getSharedPreferences(prefsName, MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString(prefBibleVersion, value)
        editor.apply()

        val versionParams = HashMap<String, String>()
        versionParams["Version"] = value.toUpperCase()
        FlurryAgent.logEvent("Bible Version Changed", versionParams)

        currentBibleVersion = value

        showCurrentBibleVersion()
        invalidateOptionsMenu()
    }

    private fun showCurrentBibleVersion() {
        var bibleVersion: String? = null

        if (currentBibleVersion == bibleVersionNVI) {
            bibleVersion = resources.getString(R.string.action_bible_nvi)
        } else if (currentBibleVersion == bibleVersionNTLH) {
            bibleVersion = resources.getString(R.string.action_bible_ntlh)
        } else if (currentBibleVersion == bibleVersionARC) {
            bibleVersion = resources.getString(R.string.action_bible_arc)
        }

        val message = String.format(resources.getString(R.string.toast_bible_version_changed), bibleVersion)

        val snackbar = Snackbar.make(constraintLayout, message, Snackbar.LENGTH_LONG)

        snackbar.setAction(R.string.action_dismiss) { snackbar.dismiss() }
        snackbar.show()
    }

    // data holds references separated by ';', each as book_chapter_verse or book_chapter_startVerse_endVerse
    private fun getScripture(data: String, bibleVersion: String) {
        var book: Int
        val builder = StringBuilder()

        // dropLastWhile removes trailing empty entries, so "a_3_16;b_1_1_3;" gives two references
        // rather than three.
        val words = data.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val num = words.size

        // The database file is named after the version, so "ntlh" opens "ntlh.db", and the
        // connection stays open for the whole loop.
        val bibleDB = BibleDatabaseAccess(this, "$bibleVersion.db")
        bibleDB.open()

        for (j in 0 until num) {
            val parts = words[j].split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // parts[0] is used both to look up the book id and, unchanged, as the label in the
            // heading.
            book = bibleDB.getBookId(parts[0])
            val chapter = Integer.valueOf(parts[1])
            var startVerse = Integer.valueOf(parts[2])
            // A value of 0 means the reference has three parts and names a single verse.
            var endVerse = 0
            if (parts.size == 4) {
                endVerse = Integer.valueOf(parts[3])
            }

            // Headings are added only when there is more than one reference. For example,
            // "b_1_1_3" becomes a centred bold "b 1:1-3".
            if (num > 1) {
                if (endVerse != 0) {
                    builder.append("<p style=\"text-align: center;\"><b>" + parts[0] + " " + chapter + ":" + startVerse + "-" + endVerse + "</b></p>")
                } else {
                    builder.append("<p style=\"text-align: center;\"><b>" + parts[0] + " " + chapter + ":" + startVerse + "</b></p>")
                }
            }

            if (endVerse == 0) {
                builder.append(bibleDB.getVerse(book, chapter, startVerse))
            } else if (startVerse <= endVerse) {
                do {
                    builder.append(bibleDB.getVerse(book, chapter, startVerse))
                    startVerse++
                } while (startVerse <= endVerse)
            }

            // Two line breaks go between references, and none are added after the last one.
            if (j + 1 < num) {
                builder.append("<br/><br/>")
            }
        }

        // The database is closed before rendering because the text is fully built by this point.
        bibleDB.close()

        // From API 24 the two-argument fromHtml is used with flags 0, the legacy mode. Older
        // devices use the deprecated one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            scriptureTextView.text = Html.fromHtml(builder.toString(), 0)
        } else {
            @Suppress("DEPRECATION") scriptureTextView.text = Html.fromHtml(builder.toString())
        }
    }
}
