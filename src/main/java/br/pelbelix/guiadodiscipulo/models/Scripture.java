package br.pelbelix.guiadodiscipulo.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.jetbrains.annotations.Contract;

/**
 * A model for scriptures.
 * <p>
 * Example:
 * <code>
 * Scripture.getDataStringForMultipleScriptures(new Scripture("Genesis", "5", "20"), new Scripture("Luke", "2", "5", "10"));
 * </code>
 */
@SuppressWarnings("unused")
public final class Scripture {

    private static final String SEMICOLON = ";";
    private static final String COMMA = ",";
    private static final String COLON = ":";
    private static final String UNDERLINE = "_";
    private static final String TRACE = "-";
    private static final String SPACE = " ";
    @NonNull
    private String book;
    @NonNull
    private String chapter;
    @NonNull
    private String verse;
    @Nullable
    private String finalVerse;

    /**
     * Simple constructor for a single {@link Scripture} object.
     *
     * @param book    The name of the book.
     * @param chapter The number of the chapter.
     * @param verse   The number of the first verse.
     */
    @SuppressWarnings("SameParameterValue")
    public Scripture(@NonNull String book, @NonNull String chapter, @NonNull String verse) {

        this.book = book;
        this.chapter = chapter;
        this.verse = verse;
    }

    /**
     * Constructor for a {@link Scripture} object that amass several verses, in the sense with the second verse is the
     * last of the group.
     *
     * @param book       The name of the book.
     * @param chapter    The number of the chapter.
     * @param verse      The number of the first verse.
     * @param finalVerse The number of the last verse.
     */
    public Scripture(@NonNull String book, @NonNull String chapter, @NonNull String verse,
                     @Nullable String finalVerse) {

        this.book = book;
        this.chapter = chapter;
        this.verse = verse;
        this.finalVerse = finalVerse;
    }

    /**
     * Get the formatted {@link String} of the data that make up this {@link Scripture} object.
     *
     * @return A {@link String} following format required by the database.
     */
    @Contract(pure = true)
    public String getDataString() {

        // Example: ("Luke","2","5","10") gives "Luke_2_5_10"; without finalVerse it is "Luke_2_5".
        String dataString = this.book + UNDERLINE + this.chapter + UNDERLINE + this.verse;
        if (this.finalVerse != null) dataString = dataString + UNDERLINE + this.finalVerse;
        return dataString;
    }

    /**
     * Get the formatted {@link String} of the data that make up this {@link Scripture} object with added description.
     *
     * @return A {@link String} that is human-reader friendly.
     */
    @Contract(pure = true)
    public String getCitation() {

        // Example: ("Luke","2","5","10") gives "Luke 2:5-10".
        String citationString = this.book + SPACE + this.chapter + COLON + this.verse;
        if (this.finalVerse != null) citationString = citationString + TRACE + this.finalVerse;
        return citationString;
    }

    /**
     * <p>Get the formatted {@link String} of the data that make up several {@link Scripture} objects.</p> <p><b>The
     * book and chapter of each {@link Scripture} object are written every time.</b></p> Format:
     * <code>book_chap_ver1_ver2;book_chap_ver1_ver2;</code>
     *
     * @param scriptures An array of {@link Scripture} objects.
     * @return A {@link String} following format required by the database.
     */
    @NonNull
    public static String getDataStringForMultipleScriptures(@NonNull Scripture... scriptures) {

        StringBuilder dataStringBuilder = new StringBuilder();
        for (Scripture scripture : scriptures) {
            dataStringBuilder.append(scripture.book).append(UNDERLINE).append(scripture.chapter).append(UNDERLINE)
                    .append(scripture.verse);
            if (scripture.finalVerse != null) dataStringBuilder.append(UNDERLINE).append(scripture.finalVerse);
            // A single scripture gets no semicolon, but with two or more every entry, including
            // the last, ends with one; e.g. "Genesis_5_20;Luke_2_5_10;".
            if (scriptures.length != 1) dataStringBuilder.append(SEMICOLON);
        }
        return dataStringBuilder.toString();
    }

    /**
     * <p>Get the human-readable citation of several {@link Scripture} objects.</p> <p><b>The book is only written
     * once, and the chapter only when it differs from the preceding one.</b></p> Format:
     * <code>book chap:ver1, ver2-ver3, chap:ver1-ver2</code>
     *
     * @param scriptures An array of {@link Scripture} objects.
     * @return A {@link String} that is human-reader friendly.
     */
    @NonNull
    public static String getCitationForMultipleScriptures(@NonNull Scripture... scriptures) {

        // An empty array throws here, because the first element is read unconditionally. Only the
        // first book is ever written.
        StringBuilder citationStringBuilder = new StringBuilder(scriptures[0].book + SPACE + scriptures[0].chapter +
                COLON + scriptures[0].verse);
        if (scriptures[0].finalVerse != null) {
            citationStringBuilder.append(TRACE).append(scriptures[0].finalVerse);
        }
        // The length check is redundant with i starting at 1; one element just skips the loop.
        for (int i = 1; (scriptures.length != 1) && (i < scriptures.length); i++) {
            // The chapter is compared only with the previous entry. Example: Luke 2:5, 2:8-9, 3:1
            // gives "Luke 2:5, 8-9, 3:1".
            if (scriptures[i].chapter.equals(scriptures[i - 1].chapter)) {
                citationStringBuilder.append(COMMA).append(SPACE).append(scriptures[i].verse);
                if (scriptures[i].finalVerse != null) {
                    citationStringBuilder.append(TRACE).append(scriptures[i].finalVerse);
                }
            } else {
                citationStringBuilder.append(COMMA).append(SPACE).append(scriptures[i].chapter).append(COLON)
                        .append(scriptures[i].verse);
                if (scriptures[i].finalVerse != null) {
                    citationStringBuilder.append(TRACE).append(scriptures[i].finalVerse);
                }
            }
        }
        return citationStringBuilder.toString();
    }
}
