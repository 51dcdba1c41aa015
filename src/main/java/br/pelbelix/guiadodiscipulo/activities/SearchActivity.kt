/*
 * Lists the studies whose titles contain a search query, ignoring accents and letter case.
 * onCreate applies the saved theme, loads every study once into studyList and binds the adapter to
 * auxStudyList, which starts empty. A search intent, whether it starts the activity or reaches it
 * later through onNewIntent, goes through handleSearch. handleSearch sets the toolbar title and
 * refills auxStudyList in place, because the adapter holds that same list object. Tapping a row
 * opens DetailActivity with that Study and logs the choice to Flurry.
 */
package br.pelbelix.guiadodiscipulo.activities

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import br.pelbelix.guiadodiscipulo.R
import br.pelbelix.guiadodiscipulo.models.Study
import br.pelbelix.guiadodiscipulo.utils.StudyManager

import com.flurry.android.FlurryAgent

import java.text.Normalizer
import java.util.regex.Pattern

class SearchActivity : AppCompatActivity() {

    private lateinit var studyList: ArrayList<Study>
    private lateinit var auxStudyList: ArrayList<Study>
    private lateinit var adapter: SearchAdapter
    private lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        val selectedTheme: Boolean = sharedPref.getBoolean(getString(R.string.key_application_theme), false)
        // setTheme runs before super.onCreate and setContentView so the layout is inflated with
        // the chosen style; a missing preference reads as false, giving the light AppTheme.
        setTheme(if (selectedTheme) R.style.AppTheme_Dark else R.style.AppTheme)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        // studyList is the full set and is never changed by filtering; each search scans it again.
        studyList = StudyManager.getAllStudies(this)
        auxStudyList = ArrayList()

        // The adapter keeps a reference to auxStudyList, so filterStudies must clear and refill
        // that object; assigning a new list would leave the adapter showing the old rows.
        adapter = SearchAdapter(this, auxStudyList)

        recyclerView = findViewById(R.id.search_recycler_view)
        recyclerView.adapter = adapter

        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        linearLayoutManager.isAutoMeasureEnabled = false
        recyclerView.layoutManager = linearLayoutManager

        // verify the intent's action and get the query
        handleSearch(intent)
    }

    /**
     * A search sent to this already running instance reruns the filter over the studies loaded in
     * onCreate, without reloading them.
     */
    override fun onNewIntent(intent: Intent?) {
        // reset the intent so that later calls to getIntent() return the new one
        setIntent(intent)
        if (intent != null) {
            handleSearch(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The action bar's up arrow acts like the back button.
        if (item != null && item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun handleSearch(intent: Intent) {
        // Only ACTION_SEARCH intents filter, compared without case; a null or other action leaves
        // the list as it was, which is empty when coming from onCreate.
        if (Intent.ACTION_SEARCH.equals(intent.action, ignoreCase = true)) {
            val query = intent.getStringExtra(SearchManager.QUERY)
            // set the toolbar title to the query
            val actionBar = supportActionBar
            if (actionBar != null) {
                actionBar.title = getString(R.string.action_search_query, query)
            }
            filterStudies(query)
        }
    }

    /**
     * Both strings lose their accents before the case-insensitive contains, so a query like
     * "coração" reduces to "coracao" and matches a title "Coração de Jesus". An empty query
     * matches every title.
     */
    private fun filterStudies(query: String) {
        auxStudyList.clear()
        for (i in studyList.indices) {
            val title = removeDiacriticalMarks(studyList[i].title)
            val queryWithoutDiacriticalMarks = removeDiacriticalMarks(query)
            if (title.contains(queryWithoutDiacriticalMarks, ignoreCase = true)) {
                auxStudyList.add(studyList[i])
            }
        }
        // The whole contents may have changed, so a full refresh is signalled rather than
        // item-level changes.
        adapter.notifyDataSetChanged()
    }

    /**
     * NFD splits an accented letter into its base letter plus a combining mark, so "é" becomes "e"
     * followed by U+0301; the pattern then deletes those marks, leaving plain "e".
     */
    private fun removeDiacriticalMarks(string: String): String {
        val normalizedString = Normalizer.normalize(string, Normalizer.Form.NFD)
                .replace("\\p{InCombiningDiacriticalMarks}+", "")
        val pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
        return pattern.matcher(normalizedString).replaceAll("")
    }

    private class SearchAdapter (val context: Context, val studies: ArrayList<Study>)
        : RecyclerView.Adapter<SearchAdapter.SearchViewHolder>() {

        override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
            val currentStudy = studies[position]
            holder.titleTextView.text = currentStudy.title

            // The listener reads studies[position] when it is clicked, using the position captured
            // at bind time.
            holder.itemView.setOnClickListener {
                val intent = Intent(context, DetailActivity::class.java)
                // DetailActivity receives the selected Study under the "study" extra key.
                intent.putExtra("study", studies[position])
                context.startActivity(intent)

                // log study selected
                val eventMap = HashMap<String, String>()
                // The event records the study title under the "Study" key.
                eventMap["Study"] = studies[position].title
                FlurryAgent.logEvent("Study Selected From Search Results", eventMap)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
            // attachToRoot is false because the RecyclerView adds the row itself; parent is passed
            // only so the row's layout params are resolved.
            val itemView: View = LayoutInflater.from(context).inflate(R.layout.main_list_view_item, parent, false)
            return SearchViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return studies.size
        }

        /**
         * The holder looks up the title TextView once, so binding a recycled row only sets its
         * text.
         */
        class SearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleTextView: TextView = view.findViewById(R.id.main_list_text_view)
        }
    }
}
