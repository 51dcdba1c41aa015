/*
 * Finds Bible references in text and wraps each one in a clickable TouchableSpan that opens
 * ScriptureActivity and logs a Flurry event. The constructor builds the full-reference pattern
 * from the book names in R.array.bible_books. getTextWithRecognizableScriptures first checks
 * cheaply for any digits:digits pair. It then scans the text after each full reference for
 * comma-separated continuations that share its book, and merges them into a single span. The
 * Context is kept for building intents and starting the activity.
 */
package br.pelbelix.guiadodiscipulo.utils;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import br.pelbelix.guiadodiscipulo.R;
import br.pelbelix.guiadodiscipulo.activities.ScriptureActivity;
import br.pelbelix.guiadodiscipulo.controls.TouchableSpan;
import br.pelbelix.guiadodiscipulo.models.Scripture;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.intellij.lang.annotations.RegExp;
import org.jetbrains.annotations.Contract;

public final class ScriptureHelper {
    private static final char COLON = ':', TRACE = '-';
    /**
     * REGEXP_SCRIPTURE takes the book alternation in %s and captures book, chapter, first verse
     * and an optional final verse. REGEXP_LOOSE_SCRIPTURE matches a continuation after a comma.
     * REGEXP_STOP_SEARCH marks where continuations end: a semicolon, parenthesis or period, a
     * space before a dash or a letter, or the end of text.
     */
    @RegExp private static final String REGEXP_TEST = "\\d+:\\d+", REGEXP_SCRIPTURE = "(%s) (\\d+):(\\d+)(?:-(\\d+))?", REGEXP_LOOSE_SCRIPTURE = ", (\\d+)(?:-(\\d+))?(?::(\\d+))?(?:-(\\d+))?", REGEXP_STOP_SEARCH = "[;).]| -| [a-zA-Z]|$";
    private static final int SCRIPTURE_GROUP_BOOK = 1, SCRIPTURE_GROUP_CHAPTER = 2, SCRIPTURE_GROUP_VERSE = 3, SCRIPTURE_GROUP_FINAL_VERSE = 4;
    private static final int LOOSE_GROUP_VERSE_OR_CHAPTER = 1, LOOSE_GROUP_ISOLATED_FINAL_VERSE = 2, LOOSE_GROUP_CHAPTER_VERSE = 3, LOOSE_GROUP_CHAPTER_FINAL_VERSE = 4;
    /**
     * Intent extra keys for the data string and the display title.
     */
    private static final String INTENT_NAME_SCRIPTURE = "scripture", INTENT_NAME_TITLE = "title";
    private final Context context;
    private final Pattern testPattern, scripturePattern, looseScripturePattern;

    public ScriptureHelper(final Context context) {
        this.context = context;
        final String[] booksArray = context.getResources().getStringArray(R.array.bible_books);

        StringBuilder bookBuilder = new StringBuilder();
        for (final String book : booksArray) {
            bookBuilder.append(book);
            bookBuilder.append("|");
        }
        // Drops the trailing pipe. Book names go into the pattern unescaped, so any regex syntax
        // in a name acts as syntax, and an empty array makes substring throw on a negative end
        // index.
        final String books = bookBuilder.substring(0, bookBuilder.length() - 1);

        testPattern = Pattern.compile(REGEXP_TEST);
        scripturePattern = Pattern.compile(String.format(REGEXP_SCRIPTURE, books));
        looseScripturePattern = Pattern.compile(REGEXP_LOOSE_SCRIPTURE);
    }

    public SpannableString getTextWithRecognizableScriptures(@NonNull String tempText) {
        // Spans are added to this copy, and text with no recognized reference comes back without
        // any.
        SpannableString tempTextSpannable = new SpannableString(tempText);

        // If does not match the test strategy
        if(!testPattern.matcher(tempText).find())
            return tempTextSpannable;

        Matcher scriptureMatcher = scripturePattern.matcher(tempText);

        // for each scripture
        while(scriptureMatcher.find()) {
            // The final verse group is null when the reference has no range.
            Scripture scripture = new Scripture(scriptureMatcher.group(SCRIPTURE_GROUP_BOOK), scriptureMatcher.group(SCRIPTURE_GROUP_CHAPTER), scriptureMatcher.group(SCRIPTURE_GROUP_VERSE), scriptureMatcher.group(SCRIPTURE_GROUP_FINAL_VERSE));

            // Continuations are searched only in the text after this reference, cut at the first
            // stop match.
            String remainingText = tempText.substring(scriptureMatcher.end());
            Pattern stopSearchOnPattern = Pattern.compile(REGEXP_STOP_SEARCH);
            Matcher stopSearchOnMatcher = stopSearchOnPattern.matcher(remainingText);
            // Because end of input is one alternative, find succeeds at least there, so
            // remainingText is either cut at the earliest stop or kept whole.
            if(stopSearchOnMatcher.find()) {
                remainingText = remainingText.substring(0, stopSearchOnMatcher.start());

                int endPosition = 0;

                Matcher looseScriptureMatcher = looseScripturePattern.matcher(remainingText);
                // The span covers the full reference plus the whole cut remainder, not just up to
                // the last loose match. For "Jo 3:16, 18." with Jo among the books, the match "Jo
                // 3:16" is 7 characters and the remainder cut at the period is ", 18" (4), so the
                // span runs 11 characters.
                int endPositionToSave = scriptureMatcher.end() - scriptureMatcher.start() + remainingText.length();

                ArrayList<Scripture> scriptures = new ArrayList<>();
                scriptures.add(scripture);
                // lastChapter carries the chapter forward, so a bare verse after a comma belongs
                // to the most recent chapter.
                String lastChapter = scriptureMatcher.group(SCRIPTURE_GROUP_CHAPTER);
                while(looseScriptureMatcher.find()) {
                    // If neither a dash range nor a colon part was captured, group 1 is a lone
                    // verse in lastChapter. Otherwise the character right after group 1 decides: a
                    // dash means a verse range in lastChapter, and a colon means group 1 is a new
                    // chapter. After "Jo 3:16", the text ", 4:2-5" adds chapter 4, verses 2 to 5,
                    // and makes 4 the lastChapter, so a following ", 7" is verse 7 of chapter 4.
                    if (looseScriptureMatcher.group(LOOSE_GROUP_ISOLATED_FINAL_VERSE) == null && looseScriptureMatcher.group(LOOSE_GROUP_CHAPTER_VERSE) == null) {
                        scriptures.add(new Scripture(scriptureMatcher.group(SCRIPTURE_GROUP_BOOK), lastChapter, looseScriptureMatcher.group(LOOSE_GROUP_VERSE_OR_CHAPTER)));
                    } else if(remainingText.charAt(looseScriptureMatcher.end(LOOSE_GROUP_VERSE_OR_CHAPTER)) == TRACE) {
                        scriptures.add(new Scripture(scriptureMatcher.group(SCRIPTURE_GROUP_BOOK), lastChapter, looseScriptureMatcher.group(LOOSE_GROUP_VERSE_OR_CHAPTER), looseScriptureMatcher.group(LOOSE_GROUP_ISOLATED_FINAL_VERSE)));
                    } else if(remainingText.charAt(looseScriptureMatcher.end(LOOSE_GROUP_VERSE_OR_CHAPTER)) == COLON) {
                        scriptures.add(new Scripture(scriptureMatcher.group(SCRIPTURE_GROUP_BOOK), looseScriptureMatcher.group(LOOSE_GROUP_VERSE_OR_CHAPTER), looseScriptureMatcher.group(LOOSE_GROUP_CHAPTER_VERSE), looseScriptureMatcher.group(LOOSE_GROUP_CHAPTER_FINAL_VERSE)));
                        lastChapter = looseScriptureMatcher.group(LOOSE_GROUP_VERSE_OR_CHAPTER);
                    }
                    // A loose match starts with ", " and so ends past 0; a non-zero endPosition
                    // therefore only records that at least one continuation matched.
                    endPosition = looseScriptureMatcher.end();
                }
                // With continuations, the whole run becomes one span whose data and title come
                // from Scripture's multi-reference helpers; otherwise only the full reference is
                // linked.
                if(endPosition != 0) {
                    Scripture[] scripturesArray = scriptures.toArray(new Scripture[scriptures.size()]);

                    tempTextSpannable.setSpan(getClickableSpan(Scripture.getDataStringForMultipleScriptures(scripturesArray), Scripture.getCitationForMultipleScriptures(scripturesArray)), scriptureMatcher.start(), scriptureMatcher.start() + endPositionToSave, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    tempTextSpannable.setSpan(getClickableSpan(scripture), scriptureMatcher.start(), scriptureMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else { // else do not look for any loose scriptures
                tempTextSpannable.setSpan(getClickableSpan(scripture), scriptureMatcher.start(), scriptureMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return tempTextSpannable;
    }

    /**
     * The span keeps the scripture captured at creation. Each click starts ScriptureActivity from
     * the stored context with its data string and citation, then logs the citation under the
     * Scripture Selected event.
     */
    @NonNull
    @Contract(pure = true)
    private ClickableSpan getClickableSpan(@NonNull final Scripture scripture) {
        return new TouchableSpan(context) {
            @Override
            public void onClick(final View widget) {
                Intent intent = new Intent(context, ScriptureActivity.class);
                intent.putExtra(INTENT_NAME_SCRIPTURE, scripture.getDataString());
                intent.putExtra(INTENT_NAME_TITLE, scripture.getCitation());
                context.startActivity(intent);

                Map<String, String> params = new HashMap<>();
                params.put("Scripture", scripture.getCitation());
                FlurryAgent.logEvent("Scripture Selected", params);

            }
        };
    }

    /**
     * Works like the single-scripture span, but takes a data string and title already combined for
     * several references.
     */
    @NonNull
    @Contract(pure = true)
    private ClickableSpan getClickableSpan(@NonNull final String scripturePosition, @NonNull final String citation) {
        return new TouchableSpan(context) {
            @Override
            public void onClick(final View widget) {
                Intent intent = new Intent(context, ScriptureActivity.class);
                intent.putExtra(INTENT_NAME_SCRIPTURE, scripturePosition);
                intent.putExtra(INTENT_NAME_TITLE, citation);
                context.startActivity(intent);

                Map<String, String> params = new HashMap<>();
                params.put("Scripture", citation);
                FlurryAgent.logEvent("Scripture Selected", params);
            }
        };
    }
}
