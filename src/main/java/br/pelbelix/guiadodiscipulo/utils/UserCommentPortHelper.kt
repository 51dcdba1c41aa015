/*
 * Copies user comments kept in the "Estudo" shared preferences into the comment database. It
 * parses data/Study.xml from the assets and walks each study in part 1, then each content element
 * of that study that has a numeric id and the type "scripture" or "item". For each such element it
 * builds a preference key from the two ids, and inserts a UserComment when a non-empty comment is
 * stored under that key. Any exception stops the walk and is logged. The database access is closed
 * afterwards whether or not the walk finished.
 */
package br.pelbelix.guiadodiscipulo.utils

import android.content.Context
import android.util.Log

import br.pelbelix.guiadodiscipulo.data.UserCommentDatabaseAccess
import br.pelbelix.guiadodiscipulo.models.UserComment

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory

import org.w3c.dom.NodeList

class UserCommentPortHelper {
    companion object {

        private val prefsName = "Estudo"

        fun portComments(context: Context) {
            val userCommentDatabaseAccess = UserCommentDatabaseAccess(context)

            val dbFactory = DocumentBuilderFactory.newInstance()
            val xPath = XPathFactory.newInstance().newXPath()
            try {
                val dBuilder = dbFactory.newDocumentBuilder()
                // use closes the asset stream once parsing ends, even if parse throws.
                val document = context.assets.open("data/Study.xml").use { dBuilder.parse(it) }

                // locate part and study
                val expr1 = xPath.compile("/resources/part[@id='1']/study")
                val studyNodes = expr1.evaluate(document, XPathConstants.NODESET) as NodeList
                for (k in 0 until studyNodes.length) {
                    val study = studyNodes.item(k)
                    // The study id is read with toInt, so a missing or non-numeric id throws and
                    // ends the whole port in the catch below.
                    val studyId = study.attributes.getNamedItem("id").nodeValue.toInt()
                    // searching for contents inside this study
                    val expr2 = xPath.compile("./content")
                    val contentNodes = expr2.evaluate(study, XPathConstants.NODESET) as NodeList
                    for (l in 0 until contentNodes.length) {
                        val content = contentNodes.item(l)
                        // Content ids use toIntOrNull, so a non-numeric id skips just that element
                        // instead of aborting.
                        val itemId = content.attributes.getNamedItem("id").nodeValue.toIntOrNull()
                        if (itemId != null) {
                            val itemType = content.attributes.getNamedItem("type").nodeValue
                            if (itemType == "scripture" || itemType == "item") {
                                // we have an item. is there comment for it?
                                val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                                // For study 3 and item 12 the key is "e3_c12"; the "" default
                                // makes a missing key and an empty comment both skip the insert.
                                val comment = prefs.getString("e" + studyId + "_c" + itemId, "")
                                if (comment != "") {
                                    // there is comment for this item
                                    Log.d("COMMENT_RESTORE", "Comment found in " + "e" + studyId + "_c" + itemId + ": " + comment)
                                    userCommentDatabaseAccess.insertComment(UserComment(1, studyId, itemId, comment))
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.d("XML_PARSE_ERROR", e.message)
            }
            // This runs after the try/catch, so the database access is closed after both a full
            // walk and a caught failure.
            userCommentDatabaseAccess.close()
        }
    }
}
